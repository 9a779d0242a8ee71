/* Stand-in for SmartRefreshLayout (v1): a FrameLayout around one content view (its first child).
 * Dragging down while the content is at its top pulls it down, up to the header height; released
 * there, it refreshes. Dragging up while the content is at its end loads more: at once when auto
 * load-more is on, else once pulled up by the footer height. The content stays pulled until the
 * matching finish call. */
package com.scwang.smartrefresh.layout

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.FrameLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener

open class SmartRefreshLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs), RefreshLayout {

    private var refreshListener: OnRefreshListener? = null
    private var loadMoreListener: OnLoadMoreListener? = null
    private var enableRefresh = true
    private var enableLoadMore = true
    private var enableAutoLoadMore = true
    private var headerHeight = 100f
    private var footerHeight = 100f
    private var refreshing = false
    private var loading = false
    private var noMoreData = false
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private var downY = 0f
    /** 1 while a pull-down is dragged, -1 while a pull-up is, else 0. */
    private var pull = 0
    /** Whether this gesture has already loaded more by itself. */
    private var autoLoaded = false

    private val content: View? get() = if (childCount > 0) getChildAt(0) else null

    /** Whether a pull-down may refresh. */
    fun setEnableRefresh(enabled: Boolean): RefreshLayout {
        enableRefresh = enabled
        return this
    }

    /** Whether reaching the end of the content loads more at once, without pulling the footer out. */
    fun setEnableAutoLoadMore(enabled: Boolean): RefreshLayout {
        enableAutoLoadMore = enabled
        return this
    }

    fun setOnRefreshLoadMoreListener(listener: OnRefreshLoadMoreListener): RefreshLayout {
        refreshListener = listener
        loadMoreListener = listener
        return this
    }

    fun setOnLoadMoreListener(listener: OnLoadMoreListener): RefreshLayout {
        loadMoreListener = listener
        return this
    }

    override fun setEnableLoadMore(enabled: Boolean): RefreshLayout {
        enableLoadMore = enabled
        return this
    }

    /** The header height in dp: how far a pull-down goes, and must go to refresh; 0 allows no refresh. */
    fun setHeaderHeight(height: Float): RefreshLayout {
        headerHeight = height
        return this
    }

    /** The footer height in dp: how far a pull-up goes, and must go to load more; 0 allows no pull-up. */
    fun setFooterHeight(height: Float): RefreshLayout {
        footerHeight = height
        return this
    }

    override fun finishRefresh(): RefreshLayout {
        refreshing = false
        settle()
        return this
    }

    override fun finishLoadMore(): RefreshLayout {
        loading = false
        settle()
        return this
    }

    /** Ends the load-more and allows no more until the next refresh. */
    override fun finishLoadMoreWithNoMoreData(): RefreshLayout {
        noMoreData = true
        return finishLoadMore()
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        track(ev)
        return pull != 0
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        track(ev)
        return true
    }

    private fun track(ev: MotionEvent) {
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downY = ev.y
                pull = 0
                autoLoaded = false
            }
            MotionEvent.ACTION_MOVE -> {
                val dy = ev.y - downY
                if (pull == 0) pull = startPull(dy)
                if (pull == 1) content?.translationY = dy.coerceIn(0f, px(headerHeight))
                if (pull == -1) content?.translationY = dy.coerceIn(-px(footerHeight), 0f)
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> release(ev.actionMasked == MotionEvent.ACTION_UP)
        }
    }

    private fun startPull(dy: Float): Int {
        val view = content ?: return 0
        if (refreshing || loading) return 0
        if (dy > touchSlop && enableRefresh && !view.canScrollVertically(-1)) return 1
        if (dy < -touchSlop && enableLoadMore && !noMoreData && !view.canScrollVertically(1)) {
            if (!enableAutoLoadMore) return -1
            if (!autoLoaded) {
                autoLoaded = true
                loadMore()
            }
        }
        return 0
    }

    private fun release(up: Boolean) {
        val offset = content?.translationY ?: 0f
        when {
            up && pull == 1 && headerHeight > 0f && offset >= px(headerHeight) -> refresh()
            up && pull == -1 && footerHeight > 0f && -offset >= px(footerHeight) -> loadMore()
            else -> settle()
        }
        pull = 0
    }

    private fun refresh() {
        refreshing = true
        noMoreData = false
        content?.translationY = px(headerHeight)
        refreshListener?.onRefresh(this)
    }

    private fun loadMore() {
        loading = true
        content?.translationY = -px(footerHeight)
        loadMoreListener?.onLoadMore(this)
    }

    /** Puts the content back unless a refresh or load-more is still running. */
    private fun settle() {
        if (!refreshing && !loading) content?.translationY = 0f
    }

    private fun px(dp: Float): Float = dp * resources.displayMetrics.density
}
