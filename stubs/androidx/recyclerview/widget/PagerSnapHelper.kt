/* Stand-in for androidx.recyclerview's PagerSnapHelper (an AAR not served here): when a drag of
 * its RecyclerView ends, the row nearest the middle is scrolled to the middle. */
package androidx.recyclerview.widget

import android.view.View
import kotlin.math.abs

open class PagerSnapHelper {

    private var recyclerView: RecyclerView? = null

    open fun attachToRecyclerView(recyclerView: RecyclerView?) {
        this.recyclerView?.snapHelper = null
        this.recyclerView = recyclerView
        recyclerView?.snapHelper = this
    }

    /** The row of [layoutManager]'s list whose centre is nearest the centre of the visible area. */
    open fun findSnapView(layoutManager: RecyclerView.LayoutManager?): View? {
        val list = layoutManager?.host ?: return null
        var best: View? = null
        for (i in 0 until list.childCount) {
            val child = list.getChildAt(i)
            if (child.visibility == View.GONE) continue
            if (best == null || abs(list.centerOffsetOf(child)) < abs(list.centerOffsetOf(best))) best = child
        }
        return best
    }

    internal fun snap(list: RecyclerView) {
        val view = findSnapView(list.layoutManager) ?: return
        val scroll = if (list.layoutManager?.isVertical() != false) list.scrollY else list.scrollX
        list.scrollMainTo(scroll + list.centerOffsetOf(view))
    }
}
