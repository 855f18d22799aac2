/*
 * Callback with a single no-argument method, named for loading more items; it carries no data.
 */
package com.syvetor.store.wooteamkalaco;

public interface OnLoadMoreListener{
    void onLoadMore();
}
