/* Stand-in for androidx.recyclerview's RecyclerView (an AAR not served here): a ViewGroup that keeps
 * one row per adapter position, created and bound through its Adapter, measured and placed by its
 * LayoutManager, and scrolled by offsetting its content (by a drag, or when asked). Rows are not
 * recycled. */
package androidx.recyclerview.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import kotlin.math.abs
import kotlin.math.max

/**
 * Keeps one view for every adapter position as long as that position exists, and creates, binds,
 * measures and places all of them on each pass, never recycling a row. The library's RecyclerView
 * creates and lays out only the rows near the visible area and reuses the others through a pool,
 * so here a long list holds every one of its views at once.
 */
open class RecyclerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ViewGroup(context, attrs, defStyleAttr) {

    private var currentAdapter: Adapter<*>? = null
    private var currentLayout: LayoutManager? = null

    /** One entry per adapter position; null while that row is still to be created. */
    private val holders = ArrayList<ViewHolder?>()
    private val scrollListeners = ArrayList<OnScrollListener>()
    private var pendingPosition = NO_POSITION
    private var inLayout = false
    private var scrollState = SCROLL_STATE_IDLE
    private var maxScroll = 0
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private var downX = 0f
    private var downY = 0f
    private var lastX = 0f
    private var lastY = 0f

    /** Length of all rows along the scrolling axis, set by the layout manager when it measures. */
    internal var contentLength = 0
    internal var snapHelper: PagerSnapHelper? = null

    // Kotlin callers use the properties, Java-style callers the get/set functions below.
    var adapter: Adapter<*>?
        @JvmName("adapterProperty") get() = currentAdapter
        @JvmName("adapterProperty") set(value) = setAdapter(value)

    var layoutManager: LayoutManager?
        @JvmName("layoutManagerProperty") get() = currentLayout
        @JvmName("layoutManagerProperty") set(value) = setLayoutManager(value)

    /** Kept for callers that switch animations off; this list does not animate its changes. */
    var itemAnimator: ItemAnimator? = null

    fun getAdapter(): Adapter<*>? = currentAdapter

    fun setAdapter(adapter: Adapter<*>?) {
        currentAdapter?.let {
            it.hosts.remove(this)
            it.onDetachedFromRecyclerView(this)
        }
        holders.forEach { it?.let(::drop) }
        holders.clear()
        removeAllViews()
        scrollTo(0, 0)
        currentAdapter = adapter
        adapter?.let {
            it.hosts.add(this)
            it.onAttachedToRecyclerView(this)
        }
        onDataSetChanged()
    }

    fun getLayoutManager(): LayoutManager? = currentLayout

    fun setLayoutManager(layout: LayoutManager?) {
        if (layout === currentLayout) return
        currentLayout?.host = null
        currentLayout = layout
        layout?.host = this
        if (layout == null) removeAllViews()
        scrollTo(0, 0)
        requestLayout()
    }

    /** Scrolls as little as needed to show [position] whole, at the next layout. */
    fun scrollToPosition(position: Int) {
        pendingPosition = position
        requestLayout()
    }

    fun addOnScrollListener(listener: OnScrollListener) {
        scrollListeners.add(listener)
    }

    fun getChildAdapterPosition(child: View): Int = holderOf(child)?.adapterPosition ?: NO_POSITION

    fun getChildViewHolder(child: View): ViewHolder =
        holderOf(child) ?: throw IllegalArgumentException("View $child is not a direct child of $this")

    private fun holderOf(child: View): ViewHolder? = holders.firstOrNull { it?.row === child }

    /** The view added as this list's child for [holder]; subclasses may wrap the item view. */
    internal open fun wrapItemView(holder: ViewHolder): View = holder.itemView

    /** Called each time [holder] has been bound at its position. */
    internal open fun onRowBound(holder: ViewHolder) {}

    // Adapter notifications.

    internal fun onDataSetChanged() {
        val count = currentAdapter?.getItemCount() ?: 0
        while (holders.size > count) holders.removeAt(holders.size - 1)?.let(::drop)
        while (holders.size < count) holders.add(null)
        holders.forEach { it?.stale = true }
        renumber()
        requestLayout()
    }

    internal fun onItemRangeChanged(start: Int, count: Int) {
        for (i in max(0, start) until minOf(start + count, holders.size)) holders[i]?.stale = true
        requestLayout()
    }

    internal fun onItemRangeInserted(start: Int, count: Int) {
        if (start < 0 || start > holders.size || holders.size + count != currentAdapter?.getItemCount()) {
            onDataSetChanged()
            return
        }
        repeat(count) { holders.add(start, null) }
        renumber()
        requestLayout()
    }

    private fun renumber() {
        holders.forEachIndexed { i, holder -> holder?.position = i }
    }

    private fun drop(holder: ViewHolder) {
        holder.owner = null
        holder.position = NO_POSITION
        if (holder.row.parent === this) {
            if (inLayout) removeViewInLayout(holder.row) else removeView(holder.row)
        }
    }

    /** Creates the missing rows, binds the changed ones and puts the rows in adapter order. */
    private fun fill() {
        val adapter = currentAdapter ?: return
        for (i in holders.indices) {
            var holder = holders[i]
            val type = adapter.getItemViewType(i)
            if (holder != null && holder.viewType != type) {
                drop(holder)
                holder = null
            }
            if (holder == null) {
                holder = adapter.createHolder(this, type)
                holder.owner = this
                holder.viewType = type
                holder.row = wrapItemView(holder)
                holders[i] = holder
            }
            holder.position = i
            if (holder.stale) {
                holder.stale = false
                adapter.bindHolder(holder, i)
                onRowBound(holder)
            }
        }
        val inOrder = childCount == holders.size && holders.indices.all { getChildAt(it) === holders[it]!!.row }
        if (!inOrder) {
            removeAllViewsInLayout()
            for (holder in holders) {
                val row = holder!!.row
                val params = row.layoutParams
                val lp = when {
                    params == null -> generateDefaultLayoutParams()
                    checkLayoutParams(params) -> params
                    else -> generateLayoutParams(params)
                }
                addViewInLayout(row, -1, lp, true)
            }
        }
    }

    private fun rows(): List<View> = holders.map { it!!.row }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val layout = currentLayout
        if (layout == null) {
            setMeasuredDimension(
                View.getDefaultSize(suggestedMinimumWidth, widthMeasureSpec),
                View.getDefaultSize(suggestedMinimumHeight, heightMeasureSpec)
            )
            return
        }
        inLayout = true
        try {
            fill()
            val size = layout.measureRows(this, rows(), widthMeasureSpec, heightMeasureSpec)
            setMeasuredDimension(size[0], size[1])
        } finally {
            inLayout = false
        }
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        val layout = currentLayout ?: return
        inLayout = true
        try {
            layout.layoutRows(this, rows())
        } finally {
            inLayout = false
        }
        maxScroll = max(0, contentLength - viewport())
        var offset = mainScroll()
        val target = pendingPosition
        pendingPosition = NO_POSITION
        if (target in holders.indices) {
            val row = holders[target]!!.row
            val start = if (isVertical()) row.top - paddingTop else row.left - paddingLeft
            val end = start + if (isVertical()) row.height else row.width
            if (start < offset) offset = start else if (end > offset + viewport()) offset = end - viewport()
        }
        scrollMainTo(offset)
    }

    override fun requestLayout() {
        // Binding rows while measuring asks for layouts that this pass already does.
        if (!inLayout) super.requestLayout()
    }

    // Scrolling.

    private fun isVertical(): Boolean = currentLayout?.isVertical() ?: true

    private fun viewport(): Int =
        if (isVertical()) height - paddingTop - paddingBottom else width - paddingLeft - paddingRight

    private fun mainScroll(): Int = if (isVertical()) scrollY else scrollX

    /**
     * Moves the content with View.scrollTo, so scrollX or scrollY holds the offset; the library's
     * RecyclerView moves its children instead, ignores scrollTo and keeps both at zero.
     */
    internal fun scrollMainTo(offset: Int) {
        val clamped = offset.coerceIn(0, maxScroll)
        if (isVertical()) scrollTo(0, clamped) else scrollTo(clamped, 0)
    }

    /** How far [child]'s centre lies past the centre of the visible area, along the scrolling axis. */
    internal fun centerOffsetOf(child: View): Int =
        if (isVertical()) child.top + child.height / 2 - scrollY - (paddingTop + viewport() / 2)
        else child.left + child.width / 2 - scrollX - (paddingLeft + viewport() / 2)

    private fun setScrollState(state: Int) {
        if (state == scrollState) return
        scrollState = state
        scrollListeners.toList().forEach { it.onScrollStateChanged(this, state) }
    }

    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)
        scrollListeners.toList().forEach { it.onScrolled(this, l - oldl, t - oldt) }
    }

    override fun computeVerticalScrollRange(): Int = if (isVertical()) contentLength else super.computeVerticalScrollRange()

    override fun computeVerticalScrollOffset(): Int = if (isVertical()) scrollY else super.computeVerticalScrollOffset()

    override fun computeVerticalScrollExtent(): Int = if (isVertical()) viewport() else super.computeVerticalScrollExtent()

    override fun computeHorizontalScrollRange(): Int = if (isVertical()) super.computeHorizontalScrollRange() else contentLength

    override fun computeHorizontalScrollOffset(): Int = if (isVertical()) super.computeHorizontalScrollOffset() else scrollX

    override fun computeHorizontalScrollExtent(): Int = if (isVertical()) super.computeHorizontalScrollExtent() else viewport()

    private fun startDragIfNeeded(e: MotionEvent): Boolean {
        val layout = currentLayout ?: return false
        val dx = abs(e.x - downX)
        val dy = abs(e.y - downY)
        val drag = if (layout.isVertical()) layout.canScrollVertically() && dy > touchSlop && dy > dx
        else layout.canScrollHorizontally() && dx > touchSlop && dx > dy
        if (drag) {
            lastX = e.x
            lastY = e.y
            parent?.requestDisallowInterceptTouchEvent(true)
            setScrollState(SCROLL_STATE_DRAGGING)
        }
        return drag
    }

    /**
     * Releasing a drag either stops the content where it is, with no fling, or lets the snap
     * helper jump it to its target at once. Listeners therefore see SETTLING and then IDLE
     * straight away. The library flings at the release velocity, and its snap helper
     * smooth-scrolls, settling over several frames.
     */
    private fun endDrag() {
        if (scrollState != SCROLL_STATE_DRAGGING) return
        snapHelper?.let {
            setScrollState(SCROLL_STATE_SETTLING)
            it.snap(this)
        }
        setScrollState(SCROLL_STATE_IDLE)
    }

    override fun onInterceptTouchEvent(e: MotionEvent): Boolean {
        when (e.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downX = e.x
                downY = e.y
            }
            MotionEvent.ACTION_MOVE -> if (scrollState != SCROLL_STATE_DRAGGING) startDragIfNeeded(e)
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> endDrag()
        }
        return scrollState == SCROLL_STATE_DRAGGING
    }

    override fun onTouchEvent(e: MotionEvent): Boolean {
        val layout = currentLayout ?: return false
        if (!layout.canScrollVertically() && !layout.canScrollHorizontally()) return false
        when (e.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downX = e.x
                downY = e.y
            }
            MotionEvent.ACTION_MOVE -> {
                if (scrollState != SCROLL_STATE_DRAGGING) startDragIfNeeded(e)
                if (scrollState == SCROLL_STATE_DRAGGING) {
                    val delta = if (layout.isVertical()) lastY - e.y else lastX - e.x
                    scrollMainTo(mainScroll() + delta.toInt())
                    lastX = e.x
                    lastY = e.y
                }
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> endDrag()
        }
        return true
    }

    // Layout params.

    override fun generateDefaultLayoutParams(): ViewGroup.LayoutParams =
        LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)

    override fun generateLayoutParams(attrs: AttributeSet?): ViewGroup.LayoutParams = LayoutParams(context, attrs)

    override fun generateLayoutParams(p: ViewGroup.LayoutParams): ViewGroup.LayoutParams =
        if (p is MarginLayoutParams) LayoutParams(p) else LayoutParams(p)

    override fun checkLayoutParams(p: ViewGroup.LayoutParams?): Boolean = p is LayoutParams

    open class LayoutParams : MarginLayoutParams {
        constructor(width: Int, height: Int) : super(width, height)
        constructor(c: Context, attrs: AttributeSet?) : super(c, attrs)
        constructor(source: MarginLayoutParams) : super(source)
        constructor(source: ViewGroup.LayoutParams) : super(source)

        // Kotlin does not reach Java statics through a Kotlin subclass, so they are repeated here.
        companion object {
            const val MATCH_PARENT = ViewGroup.LayoutParams.MATCH_PARENT
            const val WRAP_CONTENT = ViewGroup.LayoutParams.WRAP_CONTENT
        }
    }

    /**
     * Offers only the four notifications below, and each one refreshes rows in place; the
     * library's Adapter also has removal, move and range-insert notifications, stable ids and
     * view-recycled callbacks.
     */
    abstract class Adapter<VH : ViewHolder> {

        internal val hosts = ArrayList<RecyclerView>()

        abstract fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH

        abstract fun onBindViewHolder(holder: VH, position: Int)

        open fun onBindViewHolder(holder: VH, position: Int, payloads: MutableList<Any>) {
            onBindViewHolder(holder, position)
        }

        abstract fun getItemCount(): Int

        open fun getItemViewType(position: Int): Int = 0

        open fun onAttachedToRecyclerView(recyclerView: RecyclerView) {}

        open fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {}

        fun notifyDataSetChanged() {
            hosts.toList().forEach { it.onDataSetChanged() }
        }

        fun notifyItemChanged(position: Int) {
            notifyItemRangeChanged(position, 1)
        }

        fun notifyItemRangeChanged(positionStart: Int, itemCount: Int) {
            hosts.toList().forEach { it.onItemRangeChanged(positionStart, itemCount) }
        }

        fun notifyItemInserted(position: Int) {
            hosts.toList().forEach { it.onItemRangeInserted(position, 1) }
        }

        internal fun createHolder(parent: ViewGroup, viewType: Int): ViewHolder = onCreateViewHolder(parent, viewType)

        @Suppress("UNCHECKED_CAST")
        internal fun bindHolder(holder: ViewHolder, position: Int) {
            // Binding always passes an empty payload list, since no notification here carries a
            // payload; in the library, payloads given to notifyItemChanged(position, payload)
            // reach this list.
            onBindViewHolder(holder as VH, position, ArrayList())
        }
    }

    abstract class ViewHolder(@JvmField val itemView: View) {

        internal var owner: RecyclerView? = null
        internal var position = NO_POSITION
        internal var viewType = 0
        internal var stale = true
        internal var row: View = itemView

        /** The position this row shows, or [NO_POSITION] once it has left its list. */
        val adapterPosition: Int
            get() = if (owner == null) NO_POSITION else position

        val itemViewType: Int
            get() = viewType
    }

    abstract class LayoutManager {

        internal var host: RecyclerView? = null

        open fun canScrollHorizontally(): Boolean = false

        open fun canScrollVertically(): Boolean = false

        internal abstract fun isVertical(): Boolean

        /** Measures [rows] and returns the list's own measured width and height. */
        internal abstract fun measureRows(parent: RecyclerView, rows: List<View>, widthSpec: Int, heightSpec: Int): IntArray

        internal abstract fun layoutRows(parent: RecyclerView, rows: List<View>)
    }

    abstract class ItemAnimator

    abstract class OnScrollListener {
        open fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {}
        open fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {}
    }

    companion object {
        const val HORIZONTAL = 0
        const val VERTICAL = 1
        const val NO_POSITION = -1
        const val SCROLL_STATE_IDLE = 0
        const val SCROLL_STATE_DRAGGING = 1
        const val SCROLL_STATE_SETTLING = 2
    }
}
