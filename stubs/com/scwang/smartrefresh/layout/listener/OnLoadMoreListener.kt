/* Stand-in for SmartRefreshLayout's OnLoadMoreListener: called when a pull-up at the end loads more. */
package com.scwang.smartrefresh.layout.listener

import com.scwang.smartrefresh.layout.api.RefreshLayout

fun interface OnLoadMoreListener {
    fun onLoadMore(refreshLayout: RefreshLayout)
}
