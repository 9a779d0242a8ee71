/* Stand-in for androidx.recyclerview's GridLayoutManager (an AAR not served here), the work of
 * GridLayoutManager.java: lines of
 * spanCount equal cells across the scrolling axis; a SpanSizeLookup says how many cells a row takes. */
package androidx.recyclerview.widget

import android.content.Context

open class GridLayoutManagerBase : LinearLayoutManager {

    val spanCount: Int

    var spanSizeLookup: GridLayoutManager.SpanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
        override fun getSpanSize(position: Int): Int = 1
    }

    constructor(context: Context?, spanCount: Int) : super(context) {
        this.spanCount = spanCount
    }

    constructor(context: Context?, spanCount: Int, orientation: Int, reverseLayout: Boolean) :
        super(context, orientation, reverseLayout) {
        this.spanCount = spanCount
    }

    override fun spans(): Int = spanCount

    override fun spanOf(position: Int): Int = spanSizeLookup.getSpanSize(position)

}
