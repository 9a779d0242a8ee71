/* Stand-in for SwipeRecyclerView's SwipeMenuBridge (com.yanzhenjie.recyclerview, not served here):
 * tells a menu click listener which row layout and which button of its menu were tapped. */
package com.yanzhenjie.recyclerview

class SwipeMenuBridge internal constructor(
    /** The row whose menu was tapped; it can close the menu. */
    val controller: SwipeMenuLayout,
    /** Index of the tapped button in its menu. */
    val position: Int
)
