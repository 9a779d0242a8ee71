/* Stand-in for SwipeRecyclerView's SwipeMenu (com.yanzhenjie.recyclerview, not served here): the
 * items of one side's menu of a row, filled by a SwipeMenuCreator. */
package com.yanzhenjie.recyclerview

class SwipeMenu internal constructor() {
    val menuItems: MutableList<SwipeMenuItem> = ArrayList()
}
