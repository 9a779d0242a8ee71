/*
 * Turns the refresh view back on once an animation finishes. Pull-to-refresh and load-more are
 * enabled again, and header and footer heights are set to 100. The repeat and start callbacks do
 * nothing.
 */
package app.main.ui.bill

import android.view.animation.Animation
import app.callshow.bill.month.MonthBillFragment
import com.dh.callshow.zicai.R
import com.scwang.smartrefresh.layout.SmartRefreshLayout

class RefreshAnimationListener(val fragment: MonthBillFragment) : Animation.AnimationListener {
    override fun onAnimationRepeat(animation: Animation?) {

    }

    /**
     * Each call looks up the view again, but all four calls act on the same R.id.refresh view.
     */
    override fun onAnimationEnd(animation: Animation?) {
        // 动画结束后重新配置刷新控件
        (fragment.findCachedViewById(R.id.refresh) as SmartRefreshLayout).setEnableRefresh(true)
        (fragment.findCachedViewById(R.id.refresh) as SmartRefreshLayout)
            .setEnableLoadMore(true)
        (fragment.findCachedViewById(R.id.refresh) as SmartRefreshLayout)
            .setHeaderHeight(100f)
        (fragment.findCachedViewById(R.id.refresh) as SmartRefreshLayout)
            .setFooterHeight(100f)
    }

    override fun onAnimationStart(animation: Animation?) {
    }
}
