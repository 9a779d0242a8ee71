/* Stand-in for SwipeRecyclerView's SwipeMenuLayout (com.yanzhenjie.recyclerview, not served here): a
 * row holding the item's view, with its left menu laid out before it and its right menu after it,
 * out of sight; a sideways drag scrolls a menu into view, and it settles open or closed with an
 * animation. */
package com.yanzhenjie.recyclerview

import android.animation.ValueAnimator
import android.content.Context
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import kotlin.math.abs

open class SwipeMenuLayout(context: Context) : ViewGroup(context) {

    /** How long, in milliseconds, this row's menu takes to open or close. */
    val scrollerDuration: Int = 200

    private var content: View? = null
    private val leftMenuView = LinearLayout(context)
    private val rightMenuView = LinearLayout(context)
    private var animator: ValueAnimator? = null
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private var downX = 0f
    private var downY = 0f
    private var lastX = 0f
    private var dragging = false

    init {
        addView(leftMenuView)
        addView(rightMenuView)
    }

    /** Closes the menu that shows, scrolling the row back over [duration] milliseconds. */
    fun smoothCloseMenu(duration: Int) {
        smoothScrollTo(0, duration)
    }

    internal fun setContent(view: View) {
        content?.let { removeView(it) }
        content = view
        addView(view, 0)
    }

    internal fun setMenus(left: SwipeMenu, right: SwipeMenu, onItemClick: (index: Int) -> Unit) {
        fillMenu(leftMenuView, left.menuItems, onItemClick)
        fillMenu(rightMenuView, right.menuItems, onItemClick)
    }

    private fun fillMenu(menuView: LinearLayout, items: List<SwipeMenuItem>, onItemClick: (index: Int) -> Unit) {
        menuView.removeAllViews()
        items.forEachIndexed { index, item ->
            val button = TextView(context)
            button.id = item.id
            button.background = item.background
            button.text = item.text
            item.textColor?.let { button.setTextColor(it) }
            button.gravity = Gravity.CENTER
            button.setOnClickListener { onItemClick(index) }
            menuView.addView(button, LinearLayout.LayoutParams(item.width, LayoutParams.MATCH_PARENT))
        }
    }

    private fun hasMenu(): Boolean = leftMenuView.childCount > 0 || rightMenuView.childCount > 0

    private fun smoothScrollTo(target: Int, duration: Int) {
        animator?.cancel()
        if (scrollX == target) return
        animator = ValueAnimator.ofInt(scrollX, target).apply {
            this.duration = duration.toLong()
            addUpdateListener { scrollTo(it.animatedValue as Int, 0) }
            start()
        }
    }

    /**
     * Open or closed is decided only by how far the row was dragged, past half the menu's width.
     * Fling speed is ignored, though the library's layout also takes it into account.
     */
    private fun settle() {
        val target = when {
            scrollX > rightMenuView.measuredWidth / 2 -> rightMenuView.measuredWidth
            scrollX < -leftMenuView.measuredWidth / 2 -> -leftMenuView.measuredWidth
            else -> 0
        }
        smoothScrollTo(target, scrollerDuration)
        if (target != 0) (parent as? SwipeRecyclerView)?.onMenuOpened(this)
    }

    private fun startDragIfNeeded(ev: MotionEvent): Boolean {
        val dx = abs(ev.x - downX)
        if (!dragging && hasMenu() && dx > touchSlop && dx > abs(ev.y - downY)) {
            dragging = true
            lastX = ev.x
            parent?.requestDisallowInterceptTouchEvent(true)
        }
        return dragging
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downX = ev.x
                downY = ev.y
                dragging = false
                animator?.cancel()
                // While a menu shows, a touch on the item itself closes the menu instead.
                val x = ev.x + scrollX
                return scrollX != 0 && x >= 0 && x < width
            }
            MotionEvent.ACTION_MOVE -> return startDragIfNeeded(ev)
        }
        return dragging
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        if (!hasMenu()) return super.onTouchEvent(ev)
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downX = ev.x
                downY = ev.y
            }
            MotionEvent.ACTION_MOVE -> {
                startDragIfNeeded(ev)
                if (dragging) {
                    val x = (scrollX + lastX - ev.x).toInt()
                    scrollTo(x.coerceIn(-leftMenuView.measuredWidth, rightMenuView.measuredWidth), 0)
                    lastX = ev.x
                }
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                if (dragging) settle() else if (scrollX != 0) smoothCloseMenu(scrollerDuration)
                dragging = false
            }
        }
        return true
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val item = content
        if (item == null) {
            setMeasuredDimension(
                View.getDefaultSize(0, widthMeasureSpec),
                View.getDefaultSize(0, heightMeasureSpec)
            )
            return
        }
        measureChild(item, widthMeasureSpec, heightMeasureSpec)
        val width = View.resolveSize(item.measuredWidth, widthMeasureSpec)
        val height = View.resolveSize(item.measuredHeight, heightMeasureSpec)
        setMeasuredDimension(width, height)
        val menuWidth = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
        val menuHeight = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY)
        leftMenuView.measure(menuWidth, menuHeight)
        rightMenuView.measure(menuWidth, menuHeight)
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        val width = r - l
        val height = b - t
        content?.let { it.layout(0, 0, it.measuredWidth, it.measuredHeight) }
        leftMenuView.layout(-leftMenuView.measuredWidth, 0, 0, height)
        rightMenuView.layout(width, 0, width + rightMenuView.measuredWidth, height)
        val x = scrollX.coerceIn(-leftMenuView.measuredWidth, rightMenuView.measuredWidth)
        if (x != scrollX) scrollTo(x, 0)
    }

    override fun generateDefaultLayoutParams(): LayoutParams =
        LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
}
