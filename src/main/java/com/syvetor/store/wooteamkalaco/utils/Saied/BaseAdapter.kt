/*
 * Keeps the rows of a RecyclerView adapter in listData and tells the view about each change.
 * Subclasses do the binding, and every row is inflated from the single layoutResourceId into a
 * plain RecyclerViewHolder.
 */
package com.syvetor.store.wooteamkalaco.utils.Saied

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

abstract class BaseAdapter<D>(val layoutResourceId: Int, data: List<D>? = null) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * The adapter owns its own list, and the given list's elements are copied into it.
     */
    val listData = arrayListOf<D>().apply { if(data!=null) addAll(data) }

    fun setData(data: List<D>) {
        listData.clear()
        listData.addAll(data)
        notifyDataSetChanged()
    }
    fun clearData() {
        listData.clear()
        notifyDataSetChanged()
    }
    fun addData(data: List<D>) {
        val start = listData.size
        listData.addAll(data)
        // Only the appended range is announced. For example, 3 existing rows plus 2 new ones gives
        // positions 3 and 4.
        notifyItemRangeInserted(start, data.size)
    }
    fun addData(datum: D) {
        listData.add(datum)
        notifyItemInserted(listData.size - 1)
    }

    override fun getItemCount(): Int = listData.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return RecyclerViewHolder(inflater.inflate(layoutResourceId, parent, false))
    }

}
