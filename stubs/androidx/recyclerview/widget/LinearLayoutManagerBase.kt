/* Stand-in for androidx.recyclerview's LinearLayoutManager (an AAR not served here), the work of
 * LinearLayoutManager.java: stacks a RecyclerView's rows one after another, vertically or horizontally; GridLayoutManager reuses it
 * to put several rows side by side. */
package androidx.recyclerview.widget

import android.content.Context
import android.view.View
import android.view.View.MeasureSpec
import android.view.ViewGroup
import kotlin.math.max

/**
 * Measures every row of the list in one pass and records where each goes, then places them all in
 * layoutRows, whereas the library's LinearLayoutManager lays out only the rows that fill the
 * visible area and recycles the rest. reverseLayout is fixed at construction here, with no setter
 * such as the library's setReverseLayout.
 */
open class LinearLayoutManagerBase(
    @Suppress("UNUSED_PARAMETER") context: Context?,
    orientation: Int,
    private val reverseLayout: Boolean
) : RecyclerView.LayoutManager() {

    var orientation: Int = orientation
        set(value) {
            require(value == RecyclerView.HORIZONTAL || value == RecyclerView.VERTICAL) { "invalid orientation: $value" }
            field = value
            host?.requestLayout()
        }

    // Where each row goes, relative to the list's padded content area, from the last measure.
    private var mainStarts = IntArray(0)
    private var crossStarts = IntArray(0)

    override fun canScrollHorizontally(): Boolean = orientation == RecyclerView.HORIZONTAL

    override fun canScrollVertically(): Boolean = orientation == RecyclerView.VERTICAL

    override fun isVertical(): Boolean = orientation == RecyclerView.VERTICAL

    /** How many rows sit side by side across the scrolling axis. */
    internal open fun spans(): Int = 1

    /** How many of those places the row at [position] takes. */
    internal open fun spanOf(position: Int): Int = 1

    override fun measureRows(parent: RecyclerView, rows: List<View>, widthSpec: Int, heightSpec: Int): IntArray {
        val vertical = isVertical()
        val mainSpec = if (vertical) heightSpec else widthSpec
        val crossSpec = if (vertical) widthSpec else heightSpec
        val mainPadding = if (vertical) parent.paddingTop + parent.paddingBottom else parent.paddingLeft + parent.paddingRight
        val crossPadding = if (vertical) parent.paddingLeft + parent.paddingRight else parent.paddingTop + parent.paddingBottom
        val spanCount = max(1, spans())
        val crossSpace = max(0, MeasureSpec.getSize(crossSpec) - crossPadding)
        val crossKnown = MeasureSpec.getMode(crossSpec) != MeasureSpec.UNSPECIFIED

        mainStarts = IntArray(rows.size)
        crossStarts = IntArray(rows.size)
        var lineStart = 0
        var lineSize = 0
        var used = 0
        var crossEnd = 0
        // Only the order in which rows are stacked is reversed, still from the top or left of the
        // content, so the last position comes first; the library instead lays out from the end,
        // anchoring position 0 at the bottom or right.
        val order = if (reverseLayout) rows.indices.reversed() else rows.indices
        for (i in order) {
            val row = rows[i]
            if (row.visibility == View.GONE) {
                mainStarts[i] = lineStart
                continue
            }
            val lp = row.layoutParams as ViewGroup.MarginLayoutParams
            val mainMargins = if (vertical) lp.topMargin + lp.bottomMargin else lp.leftMargin + lp.rightMargin
            val crossMargins = if (vertical) lp.leftMargin + lp.rightMargin else lp.topMargin + lp.bottomMargin
            val span = spanOf(i).coerceIn(1, spanCount)
            if (used + span > spanCount) {
                lineStart += lineSize
                lineSize = 0
                used = 0
            }
            val cellStart = crossSpace * used / spanCount
            val cellEnd = crossSpace * (used + span) / spanCount
            val crossChildSpec = if (spanCount == 1 || !crossKnown) {
                ViewGroup.getChildMeasureSpec(crossSpec, crossPadding + crossMargins, if (vertical) lp.width else lp.height)
            } else {
                ViewGroup.getChildMeasureSpec(
                    MeasureSpec.makeMeasureSpec(cellEnd - cellStart, MeasureSpec.EXACTLY),
                    crossMargins,
                    if (vertical) lp.width else lp.height
                )
            }
            val mainChildSpec = scrollingChildSpec(mainSpec, mainPadding + mainMargins, if (vertical) lp.height else lp.width)
            if (vertical) row.measure(crossChildSpec, mainChildSpec) else row.measure(mainChildSpec, crossChildSpec)

            val rowMain = (if (vertical) row.measuredHeight else row.measuredWidth) + mainMargins
            val rowCross = (if (vertical) row.measuredWidth else row.measuredHeight) + crossMargins
            val cellOffset = if (spanCount == 1) 0 else cellStart
            mainStarts[i] = lineStart + if (vertical) lp.topMargin else lp.leftMargin
            crossStarts[i] = cellOffset + if (vertical) lp.leftMargin else lp.topMargin
            lineSize = max(lineSize, rowMain)
            crossEnd = max(crossEnd, cellOffset + rowCross)
            used += span
        }
        parent.contentLength = lineStart + lineSize

        val main = View.resolveSize(parent.contentLength + mainPadding, mainSpec)
        val cross = View.resolveSize(crossEnd + crossPadding, crossSpec)
        return if (vertical) intArrayOf(cross, main) else intArrayOf(main, cross)
    }

    override fun layoutRows(parent: RecyclerView, rows: List<View>) {
        val vertical = isVertical()
        for (i in rows.indices) {
            val row = rows[i]
            if (row.visibility == View.GONE || i >= mainStarts.size) continue
            val left = parent.paddingLeft + if (vertical) crossStarts[i] else mainStarts[i]
            val top = parent.paddingTop + if (vertical) mainStarts[i] else crossStarts[i]
            row.layout(left, top, left + row.measuredWidth, top + row.measuredHeight)
        }
    }

    /** A row's measure spec along the scrolling axis: a fixed size, the list's size, or unbounded. */
    private fun scrollingChildSpec(parentSpec: Int, padding: Int, childDimension: Int): Int {
        val size = max(0, MeasureSpec.getSize(parentSpec) - padding)
        val mode = MeasureSpec.getMode(parentSpec)
        return when {
            childDimension >= 0 -> MeasureSpec.makeMeasureSpec(childDimension, MeasureSpec.EXACTLY)
            childDimension == ViewGroup.LayoutParams.MATCH_PARENT && mode != MeasureSpec.UNSPECIFIED ->
                MeasureSpec.makeMeasureSpec(size, mode)
            else -> MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
        }
    }
}
