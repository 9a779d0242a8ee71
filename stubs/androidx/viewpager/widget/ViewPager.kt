/* Stand-in for androidx.viewpager's ViewPager (an AAR not served here): shows the adapter's page at
 * currentItem, making it when it is shown and destroying the page it replaces. */
package androidx.viewpager.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

open class ViewPager @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    private var page: Any? = null
    private var pagePosition = -1

    var adapter: PagerAdapter? = null
        set(value) {
            clearPage()
            field = value
            show(currentItem)
        }

    var currentItem: Int = 0
        set(value) {
            field = value
            show(value)
        }

    private fun clearPage() {
        page?.let { adapter?.destroyItem(this, pagePosition, it) }
        page = null
        pagePosition = -1
    }

    private fun show(position: Int) {
        val pages = adapter ?: return
        if (position == pagePosition || position !in 0 until pages.getCount()) return
        clearPage()
        page = pages.instantiateItem(this, position)
        pagePosition = position
    }
}
