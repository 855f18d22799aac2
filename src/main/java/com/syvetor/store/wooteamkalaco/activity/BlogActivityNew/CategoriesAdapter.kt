/*
 * Binds blog categories to card rows, showing each name and passing taps on the whole row to the
 * callback given at construction.
 */
package com.syvetor.store.wooteamkalaco.activity.BlogActivityNew

import androidx.recyclerview.widget.RecyclerView

import com.syvetor.store.wooteamkalaco.R
import com.syvetor.store.wooteamkalaco.apiModels.BlogCategoriesResponse
import com.syvetor.store.wooteamkalaco.utils.Saied.BaseAdapter
import com.syvetor.store.wooteamkalaco.widgets.StyledTextView

class CategoriesAdapter(val clickListener: (category: BlogCategoriesResponse.Data.Category) -> Unit):
    BaseAdapter<BlogCategoriesResponse.Data.Category>(R.layout.category_card_item) {

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        with(holder.itemView){
            // Captured per bind, so a recycled row's listener reports the category it now shows.
            val category = listData[position]
            findViewById<StyledTextView>(R.id.lbl1).text = category.name
            setOnClickListener {
                clickListener.invoke(category)
            }
        }
    }
}
