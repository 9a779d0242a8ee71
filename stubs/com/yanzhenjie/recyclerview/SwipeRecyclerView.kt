/* Stand-in for SwipeRecyclerView (com.yanzhenjie.recyclerview, not served here): a RecyclerView
 * whose rows are each wrapped in a SwipeMenuLayout, with the menus a SwipeMenuCreator builds for
 * the row's position; tapping a menu button calls the OnItemMenuClickListener. */
package com.yanzhenjie.recyclerview

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.recyclerview.widget.RecyclerView

fun interface SwipeMenuCreator {
    fun onCreateMenu(leftMenu: SwipeMenu, rightMenu: SwipeMenu, position: Int)
}

fun interface OnItemMenuClickListener {
    fun onItemClick(menuBridge: SwipeMenuBridge, adapterPosition: Int)
}

open class SwipeRecyclerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RecyclerView(context, attrs, defStyleAttr) {

    private var menuCreator: SwipeMenuCreator? = null
    private var menuClickListener: OnItemMenuClickListener? = null
    private var openRow: SwipeMenuLayout? = null

    /** Builds each row's menus when the row is bound; set it before the adapter. */
    fun setSwipeMenuCreator(creator: SwipeMenuCreator?) {
        menuCreator = creator
    }

    fun setOnItemMenuClickListener(listener: OnItemMenuClickListener?) {
        menuClickListener = listener
    }

    override fun wrapItemView(holder: ViewHolder): View {
        val row = SwipeMenuLayout(context)
        val params = holder.itemView.layoutParams
        row.layoutParams = when (params) {
            null -> generateDefaultLayoutParams()
            is MarginLayoutParams -> LayoutParams(params)
            else -> LayoutParams(params)
        }
        row.setContent(holder.itemView)
        return row
    }

    override fun onRowBound(holder: ViewHolder) {
        val row = holder.row as SwipeMenuLayout
        val leftMenu = SwipeMenu()
        val rightMenu = SwipeMenu()
        menuCreator?.onCreateMenu(leftMenu, rightMenu, holder.adapterPosition)
        row.setMenus(leftMenu, rightMenu) { index ->
            menuClickListener?.onItemClick(SwipeMenuBridge(row, index), holder.adapterPosition)
        }
    }

    /** Only one row shows its menu at a time. */
    internal fun onMenuOpened(row: SwipeMenuLayout) {
        openRow?.let { if (it !== row && it.parent === this) it.smoothCloseMenu(it.scrollerDuration) }
        openRow = row
    }
}
