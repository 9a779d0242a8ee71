/* Stand-in for androidx.viewpager's PagerAdapter (an AAR not served here). */
package androidx.viewpager.widget

import android.view.View
import android.view.ViewGroup

abstract class PagerAdapter {
    abstract fun getCount(): Int
    abstract fun isViewFromObject(view: View, obj: Any): Boolean
    open fun instantiateItem(container: ViewGroup, position: Int): Any = throw UnsupportedOperationException()
    open fun destroyItem(container: ViewGroup, position: Int, obj: Any) {}
}
