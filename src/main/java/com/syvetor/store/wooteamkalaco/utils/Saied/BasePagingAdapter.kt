package com.syvetor.store.wooteamkalaco.utils.Saied

import androidx.recyclerview.widget.RecyclerView

/*
 * pageAdapterListener is invoked when the last item is bound,
 * no page is loading and more pages are available.
 */
abstract class BasePagingAdapter<D>(layoutResourceId: Int, val pageAdapterListener: () -> Unit, data: List<D>? = null) :
    BaseAdapter<D>(layoutResourceId, data) {
    var isLoading = false
    var tillPage = 0
    var hasMore = true

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // On an empty list no position equals -1, so the listener never fires until data exists.
        val displayingLastItemNow = listData.size - 1 == position
        if (displayingLastItemNow) {
            // Both flags are kept by the caller; if isLoading is not set before loading, rebinding
            // the last row can request the same page twice.
            if (!isLoading && hasMore) {
                pageAdapterListener()
            }
        }
    }
}
