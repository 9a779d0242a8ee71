/* Stand-in for SmartRefreshLayout's RefreshLayout: the layout as its listeners see it. */
package com.scwang.smartrefresh.layout.api

interface RefreshLayout {

    fun finishRefresh(): RefreshLayout

    fun finishLoadMore(): RefreshLayout

    fun finishLoadMoreWithNoMoreData(): RefreshLayout

    fun setEnableLoadMore(enabled: Boolean): RefreshLayout
}
