/* Stand-in for SmartRefreshLayout's OnRefreshListener: called when a pull-down is released past the header. */
package com.scwang.smartrefresh.layout.listener

import com.scwang.smartrefresh.layout.api.RefreshLayout

fun interface OnRefreshListener {
    fun onRefresh(refreshLayout: RefreshLayout)
}
