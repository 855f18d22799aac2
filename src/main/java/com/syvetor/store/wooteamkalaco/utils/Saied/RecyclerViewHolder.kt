/*
 * Plain ViewHolder that BaseAdapter creates for every inflated row view.
 */
package com.syvetor.store.wooteamkalaco.utils.Saied

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class RecyclerViewHolder(itemView: View): RecyclerView.ViewHolder(itemView)
