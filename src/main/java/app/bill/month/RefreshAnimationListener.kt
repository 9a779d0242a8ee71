/*
 * Turns pull-to-refresh and load-more back on in the fragment's SmartRefreshLayout once an
 * animation ends. Animation start and repeat are ignored.
 */
package app.bill.month

import android.view.animation.Animation
import app.callshow.bill.month.MonthBillFragment
import com.dh.callshow.zicai.R
import com.scwang.smartrefresh.layout.SmartRefreshLayout

class RefreshAnimationListener(private val page: MonthBillFragment) : Animation.AnimationListener {

    override fun onAnimationStart(animation: Animation) {

    }

    override fun onAnimationRepeat(animation: Animation) {

    }

    override fun onAnimationEnd(animation: Animation) {
        // Once the animation is over, update the refresh layout's settings
        page.requireView().findViewById<SmartRefreshLayout>(R.id.refresh).setEnableLoadMore(true)
        // requireView throws IllegalStateException if the animation ends after the fragment's view
        // is destroyed, and the view is looked up again here.
        page.requireView().findViewById<SmartRefreshLayout>(R.id.refresh).setEnableRefresh(true)
    }
}
