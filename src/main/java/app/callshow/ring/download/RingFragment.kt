/*
 * Shows ringtone catalogues in one fragment: a rotating banner, a hot grid, a paged list of new
 * rings, keyword search with saved history and tag chips, one shared MediaPlayer for previews, and
 * a flow that sets the chosen ring as the ringtone. Loading runs loadData, then fetchData, which
 * gets appKey, then getData, which reads the columns, starts the banner and fills the sub ids,
 * then getDataList. getDataList needs hotSubId and newSubId to be set first. The panels yc1, yc2,
 * yc3, refreshLayout2 and ll_no_network are switched as one set by several methods. playingType
 * and the three index fields tell onCompletion which list row to clear.
 */
package app.callshow.ring.download

import android.content.Context
import android.content.Intent
import android.media.MediaPlayer
import android.net.Uri
import android.os.Handler
import android.provider.Settings
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import com.dh.callshow.zicai.R
import com.ny.key.KeyInfro
import com.psldws.qakdfd.RingColumnBean as ColumnResponse
import com.psldws.qakdfd.RingListBean as RingResponse
import com.ringapp.ui.page.FlowLayout
import com.garmelio.dgfhvc.hgjjjf.ZICAIOPY as RingListActivity
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.umeng.analytics.MobclickAgent

import java.io.IOException
import java.util.Collections
import java.util.HashMap
import java.util.UUID
import java.util.concurrent.TimeoutException


import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import app.ad.helper.AdHelper
import app.callshow.base.BaseFragment
import app.common.util.SearchHistoryHelper
import app.core.utils.AdHelper as StatusBarUtils
import app.permission.core.setClick as bind
import app.recycler.adapter.base.core.SimpleListAdapter as ListAdapterBase
import app.network.api.RetrofitHelper
import app.ui.list.SongListAdapter
import app.ui.list.SearchHistoryAdapter
import app.ui.list.ShowItemProvider
import app.ui.list.SongAdapter
import app.widget.dialog.CallbackDialog
import app.dialog.PermissionResultDialog
import common.utils.ToastUtils.getBoolean as getSpBoolean
import common.utils.ToastUtils.getString as getSpString
import common.utils.ToastUtils.isNetworkAvailable as isNetworkConnected
import common.utils.ToastUtils.log as logD
import common.utils.ToastUtils.putValue as putSp
import common.pager.widget.BasePagerAdapter

/**
 * Implements OnCompletionListener so that playUrl can register this fragment as the end-of-track
 * callback. onPause, onHiddenChanged and closeSearch also reuse it to reset the playing row.
 */
class RingFragment : BaseFragment(), MediaPlayer.OnCompletionListener {

     /**
      * Holds the trimmed search word. The text watcher resets it to empty when the field is
      * cleared, and onSearchAction or a history click fills it.
      */
     var searchText:String? = null
    /**
     * Page index shared by both requests in getDataList. Pull-to-refresh resets it to 0 and
     * load-more increments it before the reload.
     */
    var pageIndex = 0
    /**
     * Created in initView, reused for every preview and released and nulled in onDestroyView.
     * After that, isMediaPlaying returns false.
     */
    var mediaPlayer:MediaPlayer?= null
    var hotSubId: String? = null
    var searchHistory: SearchHistoryHelper?= null
    var currentTab = "ring"
    private val requestCode: Int = 10000
    var newSubId: String? = null
    var otherSubId: String? = null
    var popularSubId: String? = null
    /**
     * Page index for the search list. It is reset to 0 on search refresh and whenever the search
     * field becomes empty.
     */
    var searchPageIndex = 0
    var searchAdapter: SearchHistoryAdapter?= null
    private var bannerRunnable: Runnable? = null
    var selectedData: RingResponse.Data? = null

    var searchResultAdapter: SongAdapter? = null
    var newRingAdapter: SongListAdapter? = null
    var columns: List<ColumnResponse.Data.Col>? = null
    var hotRingAdapter: ShowItemProvider? = null
    var appKey: String? = null
    var searchResults: MutableList<RingResponse.Data> = mutableListOf()
    /**
     * Starts at -1. onCompletion indexes searchResults with it when playingType is 1.
     */
    var searchResultIndex = -1
    var hotList: MutableList<RingResponse.Data> = mutableListOf()
    var newRingList: MutableList<RingResponse.Data> = mutableListOf()
    /**
     * Starts at -1. onCompletion reads hotIndex for playingType 2 and newIndex for playingType 0.
     */
    var hotIndex = -1
    var newIndex = -1
    var isPreparing = false
    /**
     * Carries only the banner runnable. onDestroyView clears every callback and message on it.
     */
    var handler = Handler()
    var playingType = 0 // 0: 最新 1: 搜索 2: 最热
    /**
     * isPreparing is true only while an asynchronous prepare is pending. This callback clears it
     * just before start(), and pausePlayback relies on that to leave a still-preparing player
     * alone.
     */
    private val onPreparedListener = MediaPlayer.OnPreparedListener {
        isPreparing = false
        mediaPlayer?.start()
    }

    /**
     * 播放 URL 音频
     *
     * @param url
     */
    fun playUrl(url: String?) {
        // Only IOException is caught. The trace is printed, prepareAsync is skipped and
        // isPreparing keeps its previous value.
        try {
            // reset returns the single player to its idle state, so a new source can be set even
            // while a previous preview is playing.
            mediaPlayer?.reset()
            mediaPlayer?.setDataSource(url?.let { RetrofitHelper.localUrl(it) })
            mediaPlayer?.prepareAsync()
            // Set straight after prepareAsync. pausePlayback then leaves the player alone until
            // onPreparedListener clears the flag and starts playback.
            isPreparing = true
            mediaPlayer?.setOnPreparedListener(onPreparedListener)
            mediaPlayer?.setOnCompletionListener(this)
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    /**
     * 处理播放完毕
     */
    override fun onCompletion(player: MediaPlayer?) {
        // The player calls this when a track ends. The lifecycle methods and closeSearch also call
        // it directly after pausing, so the row no longer shows as playing.
        logD("MediaPlayer onCompletion")
        // playingType selects the list and index of the track that finished: 0 uses
        // newRingList/newIndex, 1 uses searchResults/searchResultIndex, 2 uses hotList/hotIndex. The
        // matching index must point into that list before this runs.
        when(playingType){
            0->{
                newRingList[newIndex].isPlaying = false
                newRingAdapter?.notifyDataSetChanged()
            }

            1->{
                searchResults[searchResultIndex].isPlaying = false
                searchResultAdapter?.notifyDataSetChanged()
            }

            2->{
                hotList[hotIndex].isPlaying = false
                hotRingAdapter?.notifyDataSetChanged()
            }
        }
    }

    /**
     * 视图销毁时释放资源
     */
    override fun onDestroyView() {
        // The player is paused before it is released, and the field is then nulled so later
        // isMediaPlaying calls return false.
        if (isMediaPlaying()) {
            pausePlayback()
        }
        mediaPlayer?.release()
        mediaPlayer = null
        // The banner runnable reposts itself. Removing it, and then every handler message, before
        // super stops the chain from touching a destroyed view.
        bannerRunnable?.let { handler.removeCallbacks(it) }
        handler.removeCallbacksAndMessages(null)
        super.onDestroyView()
    }

    /**
     * 当 fragment 隐藏状态改变时调用
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        logD("ringFragment onHiddenChanged $hidden")
        // When hidden, this pauses playback and clears the playing row through onCompletion.
        // closeSearch then returns from search to the main page and clears the search field.
        if (hidden) {
            if (isMediaPlaying()) {
                pausePlayback()
                onCompletion(mediaPlayer)
            }
            closeSearch()
        }
    }

    /**
     * 当 fragment 暂停时调用
     */
    override fun onPause() {
        super.onPause()
        logD("ringFragment onPause")
        // A paused preview cannot resume on its own. Calling onCompletion clears the isPlaying
        // flag of the row in the list picked by playingType.
        if (isMediaPlaying()) {
            pausePlayback()
            onCompletion(mediaPlayer)
        }
    }

    /**
     * 当 fragment 恢复时调用
     */
    override fun onResume() {
        super.onResume()
        // initView writes isFirst2 as true. The first onResume that reads it true clears it and
        // shows the ad in fl_a_container, so the ad appears once per initView.
        val isFirst = getSpBoolean("isFirst2")
        if (isFirst) {
            putSp("isFirst2", false)
            AdHelper.showAd(requireActivity(), requireView().findViewById<FrameLayout>(R.id.fl_a_container))
        }
    }

    /**
     * Hides the soft keyboard from the current window.
     *
     * @see InputMethodManager.hideSoftInputFromWindow
     */
    fun hideKeyboard() {
        // The keyboard is hidden through the window token of the activity's decor view. This is
        // used after a search is submitted and when search is closed.
        val view = requireActivity().window.peekDecorView()
        val imm = requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }

    override fun initView() {
        // Arms the one-shot ad flag that onResume reads and clears.
        putSp("isFirst2", true)

        // Both top bars are passed to StatusBarUtils.adjustTopLayout, the main page bar and the
        // search bar.
        StatusBarUtils.adjustTopLayout(requireActivity(), requireView().findViewById<RelativeLayout>(R.id.rl_new_ring_top))
        StatusBarUtils.adjustTopLayout(requireActivity(), requireView().findViewById<RelativeLayout>(R.id.rl_ring))

        // 初始化 MediaPlayer
        mediaPlayer = MediaPlayer()

        // 设置热门铃声列表
        requireView().findViewById<RecyclerView>(R.id.rcv_hot_ring).layoutManager =
            GridLayoutManager(requireContext(), 3, GridLayoutManager.VERTICAL, false)
        // Hot rings use a three-column grid. getDataList asks for three hot items per page.
        hotRingAdapter = ShowItemProvider()
        requireView().findViewById<RecyclerView>(R.id.rcv_hot_ring).adapter = hotRingAdapter

        // 设置新铃声列表
        requireView().findViewById<RecyclerView>(R.id.rcv_new_ring).layoutManager =
            LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)
        newRingAdapter = SongListAdapter()
        requireView().findViewById<RecyclerView>(R.id.rcv_new_ring).adapter = newRingAdapter

        // 设置搜索结果列表
        requireView().findViewById<RecyclerView>(R.id.re_ring_sslb).layoutManager =
            LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)
        searchResultAdapter = SongAdapter()
        requireView().findViewById<RecyclerView>(R.id.re_ring_sslb).adapter = searchResultAdapter

        // 设置按钮点击事件
        requireView().findViewById<TextView>(R.id.ll_ring_new).bind {
            startActivity(
                Intent(requireContext(), RingListActivity::class.java).apply {
                    putExtra("subid", newSubId)
                    putExtra("name", "最新")
                }
            )
        }
        requireView().findViewById<TextView>(R.id.tv_new_song).bind {
            startActivity(
                Intent(requireContext(), RingListActivity::class.java).apply {
                    putExtra("subid", newSubId)
                    putExtra("name", "最新铃声")
                }
            )
        }
        requireView().findViewById<TextView>(R.id.ll_ring_hot).bind {
            startActivity(
                Intent(requireContext(), RingListActivity::class.java).apply {
                    putExtra("subid", hotSubId)
                    putExtra("name", "最热")
                }
            )
        }
        requireView().findViewById<TextView>(R.id.tv_recommend_song).bind {
            startActivity(
                Intent(requireContext(), RingListActivity::class.java).apply {
                    putExtra("subid", hotSubId)
                    putExtra("name", "推荐歌曲")
                }
            )
        }
        requireView().findViewById<TextView>(R.id.ll_ring_lx).bind {
            startActivity(
                Intent(requireContext(), RingListActivity::class.java).apply {
                    putExtra("subid", popularSubId)
                    putExtra("name", "网络流行")
                }
            )
        }
        // Unlike the other entries, this one sends only a name extra and no subid.
        requireView().findViewById<TextView>(R.id.ll_ring_more).bind {
            startActivity(
                Intent(requireContext(), RingListActivity::class.java).apply {
                    putExtra("name", "分类")
                }
            )
        }
        // The retry button repeats whichever load matches currentTab. "ring" refetches everything
        // with a toast if still offline, and the four search states rerun the search.
        requireView().findViewById<TextView>(R.id.tv_try_again).bind {
            when (currentTab) {
                "ring" -> {
                    fetchData(true)
                }

                "editText", "search", "history", "flow" -> {
                    showSearchList(true)
                }
            }
        }

        // The listener for yc1, the main list, drives the new-ring paging through pageIndex.
        requireView().findViewById<SmartRefreshLayout>(R.id.yc1)?.setOnRefreshLoadMoreListener(object: OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                // A refresh restarts at page 0, so getDataList replaces newRingList instead of
                // appending to it.
                pageIndex = 0
                currentTab = "ring"
                if (isMediaPlaying()) {
                    pausePlayback()
                }
                updateViewByNetwork(this@RingFragment, false)
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // pageIndex is incremented before the request, so getDataList appends the next
                // page. For example, after the first load-more, pageIndex 1 is sent as px.
                pageIndex++
                currentTab = "ring"
                updateViewByNetwork(this@RingFragment, false)
            }
        })
        // The listener for refreshLayout2, the search list, pages through searchPageIndex in the
        // same way as the main list.
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout2)?.setOnRefreshLoadMoreListener(object: OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                searchPageIndex = 0
                currentTab = "search"
                if (isMediaPlaying()) {
                    pausePlayback()
                }
                showSearchList()
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                searchPageIndex++
                currentTab = "search"
                showSearchList(false)
            }

        })
        // Switches to the search-entry state, showing yc2 and yc3 and hiding both refresh layouts.
        requireView().findViewById<TextView>(R.id.rr_ring).bind {
            requireView().findViewById<SmartRefreshLayout>(R.id.yc1).visibility = View.GONE
            requireView().findViewById<RelativeLayout>(R.id.yc2).visibility = View.VISIBLE
            requireView().findViewById<NestedScrollView>(R.id.yc3).visibility = View.VISIBLE
            requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout2)?.visibility = View.GONE
        }

        // Logs the analytics event "qx" before returning to the main page.
        requireView().findViewById<TextView>(R.id.tv_cancel).bind {
            MobclickAgent.onEvent(requireActivity(), "qx")
            currentTab = "ring"
            closeSearch()
        }

        searchHistory = SearchHistoryHelper()
        searchAdapter = SearchHistoryAdapter()
        // The delete callback removes the entry from stored history and then refreshes the history
        // panel.
        searchAdapter!!.listener = object : SearchHistoryAdapter.Listener {
            override fun onDelete(name: String) {
                logD("delete name $name")
                val history = searchHistory!!.getHistory()
                val iterator = history.iterator()
                // Every stored entry equal to name is removed, so duplicates go too.
                while (iterator.hasNext()) {
                    if (iterator.next() == name) {
                        iterator.remove()
                    }
                }
                searchHistory!!.setHistory(history)
                // An empty history hides the ll_no_search_history panel. Otherwise the list is
                // redrawn newest-first.
                if(history.isEmpty()){
                    requireView().findViewById<LinearLayout>(R.id.ll_no_search_history).visibility = View.GONE
                }else{
                    requireView().findViewById<LinearLayout>(R.id.ll_no_search_history).visibility = View.VISIBLE
                    searchAdapter?.setData(history.reversed().toMutableList())
                    searchAdapter?.notifyDataSetChanged()
                }
            }

        }

        // Any exception while building the history list is swallowed, which leaves the list as it
        // was.
        try {
            requireView().findViewById<RecyclerView>(R.id.re_ring_ssls).layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)
            val history = searchHistory!!.getHistory()
            if(history.isEmpty()){
                requireView().findViewById<LinearLayout>(R.id.ll_no_search_history).visibility = View.GONE
            }else{
                requireView().findViewById<LinearLayout>(R.id.ll_no_search_history).visibility = View.VISIBLE
            }
            requireView().findViewById<RecyclerView>(R.id.re_ring_ssls).adapter = searchAdapter
            searchAdapter?.setData(history.reversed().toMutableList())
            // The history list is shown newest-first, so a position is read from a reversed copy
            // of the stored history. For example, stored [a, b, c] is shown as [c, b, a], and position
            // 0 picks c. The key is then saved again, and the list is re-read and reversed for
            // display.
            searchAdapter?.onItemClickListener = ListAdapterBase.Listener { _, _, position ->
                val reversedHistory = searchHistory!!.getHistory()
                Collections.reverse(reversedHistory)
                val searchKey = reversedHistory[position].toString()
                requireView().findViewById<EditText>(R.id.ring_r).setText(Editable.Factory.getInstance().newEditable(searchKey))
                searchText = searchKey
                searchHistory!!.saveHistory(searchKey)
                val newHistory = searchHistory!!.getHistory()
                Collections.reverse(newHistory)
                searchAdapter?.setData(newHistory.toMutableList())
                searchAdapter?.notifyDataSetChanged()
                currentTab = "history"
                if (isMediaPlaying()) {
                    pausePlayback()
                }
                showSearchList(false)
            }
        } catch (e: Exception) {
        }

        // 清空搜索历史
        AdHelper.setOnClick(requireView().findViewById<LinearLayout>(R.id.ll_ring_qkls)) {
            // Writes an empty value under ssls_lb. The history is then re-read and the panel is
            // shown or hidden by what getHistory returns.
            putSp("ssls_lb", "")
            val history = searchHistory!!.getHistory()
            if(history.isEmpty()){
                requireView().findViewById<LinearLayout>(R.id.ll_no_search_history).visibility = View.GONE
            }else{
                requireView().findViewById<LinearLayout>(R.id.ll_no_search_history).visibility = View.VISIBLE
                searchAdapter?.setData(history.toMutableList())
                searchAdapter?.notifyDataSetChanged()
            }
        }

        requireView().findViewById<EditText>(R.id.ring_r)!!.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {
                // The text is read back from the field. When it is empty, the search state is
                // reset, so the next search starts at page 0.
                if (requireView().findViewById<EditText>(R.id.ring_r).text.isEmpty()) {
                    searchPageIndex = 0
                    searchText = ""
                }
            }

            override fun afterTextChanged(editable: Editable) {
            }
        })
        // Only the IME action is handled here. onSearchAction decides whether the key event is
        // consumed.
        requireView().findViewById<EditText>(R.id.ring_r).setOnEditorActionListener { v, actionId, event ->
            onSearchAction(v, actionId, event)
        }
    }


    /**
     * 根据网络状态更新视图
     */
    fun updateViewByNetwork(fragment:RingFragment, showToast: Boolean? = false) {
        // Either shows the main panel and loads, or shows only ll_no_network. onRefresh and
        // onLoadMore both come here with showToast false.
        val networkConnected = isNetworkConnected()
        if (networkConnected) {
            fragment.requireView().findViewById<SmartRefreshLayout>(R.id.yc1).visibility = View.VISIBLE
            fragment.requireView().findViewById<RelativeLayout>(R.id.yc2).visibility = View.GONE
            fragment.requireView().findViewById<NestedScrollView>(R.id.yc3).visibility = View.GONE
            fragment.requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout2)?.visibility = View.GONE
            fragment.requireView().findViewById<LinearLayout>(R.id.ll_no_network).visibility = View.GONE
            // No hotSubId means getData has not yet succeeded, so the full chain reruns. Otherwise
            // only the two lists are reloaded.
            if (fragment.hotSubId.isNullOrEmpty()) {
                fragment.fetchData(false)
            } else{
                fragment.getDataList()
            }
        } else {
            fragment.requireView().findViewById<SmartRefreshLayout>(R.id.yc1).visibility = View.GONE
            fragment.requireView().findViewById<RelativeLayout>(R.id.yc2).visibility = View.GONE
            fragment.requireView().findViewById<NestedScrollView>(R.id.yc3).visibility = View.GONE
            fragment.requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout2)?.visibility = View.GONE
            fragment.requireView().findViewById<LinearLayout>(R.id.ll_no_network).visibility = View.VISIBLE
            // Stops whichever spinner is running: the refresh spinner on page 0, the load-more
            // spinner on later pages.
            if (fragment.pageIndex == 0) {
                fragment.requireView().findViewById<SmartRefreshLayout>(R.id.yc1)?.finishRefresh()
            } else {
                fragment.requireView().findViewById<SmartRefreshLayout>(R.id.yc1)?.finishLoadMore()
            }
            if (showToast!!) {
                Toast.makeText(fragment.requireContext(), "请检查网络是否连接!", Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * 获取数据列表
     */
    fun getDataList() {
        // The hot and new requests run in two separate coroutines on the main dispatcher, so
        // either can finish first and neither waits for the other.
        CoroutineScope(Dispatchers.Main).launch {
            try {
                val params = HashMap<String, Any>()
                params["a"] = appKey ?: ""
                // If getData has not set hotSubId, !! throws inside the try. handleLoadError then
                // ignores it, because it reacts only to timeouts and I/O errors.
                params["id"] = hotSubId!!
                params["px"] = pageIndex
                // ps is the page size: three hot items per pageIndex, so load-more replaces the
                // hot grid with the next three items instead of appending.
                params["ps"] = 3
                params["tc"] = UUID.randomUUID().toString().replace("-", "")
                val hotResponse = RetrofitHelper(4).getService().getRingList(params)
                // A null data field leaves the hot grid and its listener as they were.
                if (hotResponse.data == null) return@launch
                hotList = hotResponse.data!!.toMutableList()
                hotRingAdapter?.setData(hotList)
                hotRingAdapter!!.listener = RingShowItemListener(this@RingFragment)
            } catch (e: Exception) {
                handleLoadError(e)
            }
        }
        // The second coroutine loads the new list in pages of ten and also ends the yc1 spinner.
        CoroutineScope(Dispatchers.Main).launch {
            try {
                val params = HashMap<String, Any>()
                params["a"] = appKey ?: ""
                params["id"] = newSubId!!
                params["px"] = pageIndex
                params["ps"] = 10
                params["tc"] = UUID.randomUUID().toString().replace("-", "")
                val newResponse = RetrofitHelper(4).getService().getRingList(params)
                // The spinner is stopped before the null-data check, so it stops even when nothing
                // comes back.
                if (pageIndex == 0) {
                    requireView().findViewById<SmartRefreshLayout>(R.id.yc1)?.finishRefresh()
                } else {
                    requireView().findViewById<SmartRefreshLayout>(R.id.yc1)?.finishLoadMore()
                }
                if (newResponse.data == null) return@launch
                val dataList = newResponse.data!!
                // A short page means the list has ended. For example, 7 items returned disables
                // load-more, and 10 keeps it enabled.
                if (dataList.size < 10) {
                    requireView().findViewById<SmartRefreshLayout>(R.id.yc1)?.setEnableLoadMore(false)
                } else {
                    requireView().findViewById<SmartRefreshLayout>(R.id.yc1)?.setEnableLoadMore(true)
                }
                // Page 0 replaces the list and later pages append to it. Indexes saved in newIndex
                // stay valid while pages are appended.
                if (pageIndex == 0) {
                    newRingList = dataList.toMutableList()
                    newRingAdapter?.setData(newRingList)
                } else {
                    newRingList.addAll(dataList.toMutableList())
                    newRingAdapter?.refreshData(newRingList)
                }
                newRingAdapter?.listener = RingSongItemListener(this@RingFragment)
            } catch (e: Exception) {
                // The spinner is stopped here too, through the nullable view, because the view may
                // be gone when the request fails.
                if (pageIndex == 0) {
                    view?.findViewById<SmartRefreshLayout>(R.id.yc1)?.finishRefresh()
                } else {
                    view?.findViewById<SmartRefreshLayout>(R.id.yc1)?.finishLoadMore()
                }
                handleLoadError(e)
            }
        }
    }

    /**
     * 处理加载错误
     */
    fun handleLoadError(e: Exception) {
        // Timeouts and I/O errors (a socket timeout, an unreachable host, a failed SSL handshake)
        // switch to the no-network panel. Any other exception, or a view that is already gone,
        // leaves the screen as it is.
        if (view != null && (e is TimeoutException || e is IOException)) {
            requireView().findViewById<SmartRefreshLayout>(R.id.yc1).visibility = View.GONE
            requireView().findViewById<RelativeLayout>(R.id.yc2).visibility = View.GONE
            requireView().findViewById<NestedScrollView>(R.id.yc3).visibility = View.GONE
            requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout2)?.visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.ll_no_network).visibility = View.VISIBLE
        }
    }

    /**
     * Shows the search result panel and loads results when online. When offline it shows only
     * ll_no_network, with a toast if showToast is true.
     */
    fun showSearchList(showToast: Boolean? = false) {
        // Both branches write all five panels, so nothing from the previous state stays visible.
        if (isNetworkConnected()) {
            requireView().findViewById<SmartRefreshLayout>(R.id.yc1).visibility = View.GONE
            requireView().findViewById<RelativeLayout>(R.id.yc2).visibility = View.VISIBLE
            requireView().findViewById<NestedScrollView>(R.id.yc3).visibility = View.GONE
            requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout2)?.visibility = View.VISIBLE
            requireView().findViewById<RecyclerView>(R.id.re_ring_sslb).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.wss).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.ll_no_network).visibility = View.GONE

            // The typed word is searched for; getSearchList sends it as w.
            getSearchList()
        } else {
            requireView().findViewById<SmartRefreshLayout>(R.id.yc1).visibility = View.GONE
            requireView().findViewById<RelativeLayout>(R.id.yc2).visibility = View.GONE
            requireView().findViewById<NestedScrollView>(R.id.yc3).visibility = View.GONE
            requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout2)?.visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.ll_no_network).visibility = View.VISIBLE
            if (showToast!!) {
                Toast.makeText(requireContext(), "请检查网络是否连接!", Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * The entry point for a full reload, called from loadData with no toast and from the retry
     * button with a toast.
     */
    fun fetchData(showToast: Boolean?) {
        if (isNetworkConnected()) {
            requireView().findViewById<SmartRefreshLayout>(R.id.yc1).visibility = View.VISIBLE
            requireView().findViewById<RelativeLayout>(R.id.yc2).visibility = View.GONE
            requireView().findViewById<NestedScrollView>(R.id.yc3).visibility = View.GONE
            requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout2)?.visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.ll_no_network).visibility = View.GONE
            // appKey is cached in shared preferences. When it is missing, KeyInfro is asked for
            // it, with AppKeyCallback receiving this fragment.
            appKey = getSpString("callshow_appkey")
            if (appKey.isNullOrEmpty()) {
                KeyInfro.getAcccount("YOUR_ACCOUNT_ID", false, "YOUR_ACCOUNT_SECRET", AppKeyCallback(this))
            } else {
                // With a key, the column request and the tag request start together. getData then
                // starts getDataList.
                getData()
                getSearchTags()
            }
        } else {
            requireView().findViewById<SmartRefreshLayout>(R.id.yc1).visibility = View.GONE
            requireView().findViewById<RelativeLayout>(R.id.yc2).visibility = View.GONE
            requireView().findViewById<NestedScrollView>(R.id.yc3).visibility = View.GONE
            requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout2)?.visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.ll_no_network).visibility = View.VISIBLE
            if (showToast!!) {
                Toast.makeText(requireContext(), "请检查网络是否连接!", Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * Builds one tag chip per tag string returned by getTags.
     */
    fun getSearchTags() {
        CoroutineScope(Dispatchers.Main).launch {
            try {
                val params = HashMap<String, Any>()
                params["a"] = appKey ?: ""
                params["tc"] = UUID.randomUUID().toString().replace("-", "")
                val response = RetrofitHelper(4).getService().getTags(params)
                // Old chips are removed first, so a reload does not add duplicates.
                requireView().findViewById<FlowLayout>(R.id.fl_jishenyiqu).removeAllViews()
                // A null data field throws here. handleLoadError ignores that, because it is
                // neither a timeout nor an I/O error.
                for ((i, item) in response.data!!.withIndex()) {
                    val itemView = LayoutInflater.from(requireActivity())
                        .inflate(R.layout.item_ring_tag, null, false)
                    val textView = itemView.findViewById<TextView>(R.id.tv_title).apply {
                        text = item
                    }
                    requireView().findViewById<FlowLayout>(R.id.fl_jishenyiqu).addView(itemView)
                    // Each chip gets the whole response and its own index i, so RingSearchAction
                    // can tell which tag was tapped.
                    AdHelper.setOnClick(textView, RingSearchAction(this@RingFragment, response, i))
                }
            } catch (e: Exception) {
                handleLoadError(e)
            }
        }
    }

    override fun loadData() {
        fetchData(false)
    }

    fun getData() {
        CoroutineScope(Dispatchers.Main).launch {
            try {
                val params = HashMap<String, Any>()
                params["a"] = appKey ?: ""
                // Requests the fixed column id 324821 with up to 20 columns on page 0.
                params["id"] = "324821"
                params["px"] = 0
                params["ps"] = 20
                params["tc"] = UUID.randomUUID().toString().replace("-", "")
                val response = RetrofitHelper(4).getService().getColumns(params)
                val columnData = response.data
                // A response without cols ends here, with no banner and no list load.
                if (columnData?.cols != null) {
                    // filteredCols[0] needs at least one column with this name. Otherwise the
                    // exception reaches handleLoadError and, not being I/O, leaves the screen
                    // unchanged.
                    val filteredCols = columnData.cols!!.filter { it.name == "轮播图" }
                    // The sub-columns of that column become the banner source that initBanner
                    // reads.
                    columns = filteredCols[0].cols as List<ColumnResponse.Data.Col>
                    initBanner()

                    val otherCols = response.data!!.cols!!.filter { it.name != "轮播图" }
                    for (col in otherCols) {
                        // A sub id is set only when a column id matches one of the four fixed ids,
                        // and the field then holds that same id. Ids that do not match leave the
                        // fields untouched.
                        when (col.id) {
                            "310301" -> newSubId = col.id
                            "315497" -> hotSubId = col.id
                            "317133" -> otherSubId = col.id
                            "317137" -> popularSubId = col.id
                        }
                    }
                    // Runs after the sub ids are assigned, because getDataList dereferences
                    // hotSubId and newSubId with !!.
                    getDataList()
                }
            } catch (e: Exception) {
                handleLoadError(e)
            }
        }
    }

    /**
     * 初始化轮播图，每 3 秒自动翻到下一页
     */
    private fun initBanner() {
        // Pages come from each column's simg, and columns without one are dropped. No columns
        // gives an empty image list.
        requireView().findViewById<ViewPager>(R.id.vpager).adapter = BannerAdapter().apply { images = columns?.mapNotNull { it.simg }.orEmpty() }
        requireView().findViewById<ViewPager>(R.id.vpager).currentItem = 0
        // The runnable moves the pager one page forward and reposts itself every 3000 ms. The
        // chain stops when onDestroyView removes the handler's callbacks, or when a reload starts
        // a new one in its place.
        bannerRunnable?.let { handler.removeCallbacks(it) }
        // Each run reads the current page, sets it to one more, and then schedules itself again.
        bannerRunnable = Runnable {
            requireView().findViewById<ViewPager>(R.id.vpager).currentItem =
                requireView().findViewById<ViewPager>(R.id.vpager).currentItem + 1
            handler.postDelayed(bannerRunnable!!, 3000L)
        }
        handler.postDelayed(bannerRunnable!!, 3000L)
    }

    // 铃声页面布局
    override fun getLayoutId(): Int {
        return R.layout.fragment_ring
    }

    /**
     * The null check comes first, so calls made after onDestroyView return false.
     */
    fun isMediaPlaying(): Boolean {
        // This stays false during prepareAsync and only turns true once start() has run in
        // onPreparedListener, so it and the isPreparing field are never both true.
        return mediaPlayer != null && mediaPlayer!!.isPlaying
    }

    /**
     * Pausing is skipped in two cases: while a prepare is pending and when nothing is playing.
     * Otherwise the player is paused.
     */
    fun pausePlayback() {
        if (mediaPlayer != null && isPreparing) {
            // 正在准备播放，不进行暂停
            return
        }
        if (!isMediaPlaying()) {
            // 当前未播放，不进行暂停
            return
        }
        mediaPlayer?.pause()
    }

    /**
     * Returns to the main page, or to the no-network panel when offline, and resets the search
     * field.
     */
    fun closeSearch() {
        if (isNetworkConnected()) {
            requireView().findViewById<SmartRefreshLayout>(R.id.yc1).visibility = View.VISIBLE
            requireView().findViewById<RelativeLayout>(R.id.yc2).visibility = View.GONE
            requireView().findViewById<NestedScrollView>(R.id.yc3).visibility = View.GONE
            requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout2)?.visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.ll_no_network).visibility = View.GONE
        } else {
            requireView().findViewById<SmartRefreshLayout>(R.id.yc1).visibility = View.GONE
            requireView().findViewById<RelativeLayout>(R.id.yc2).visibility = View.GONE
            requireView().findViewById<NestedScrollView>(R.id.yc3).visibility = View.GONE
            requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout2)?.visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.ll_no_network).visibility = View.VISIBLE
        }
        // Clearing the text fires the watcher, which also resets searchPageIndex and searchText.
        requireView().findViewById<EditText>(R.id.ring_r).setText("")
        hideKeyboard()
        // Only a search-result preview is stopped here. That is the list this page hides, and
        // every search row flag is cleared.
        if (playingType == 1) {
            if (isMediaPlaying()) {
                pausePlayback()
                searchResults.forEach { it.isPlaying = false }
                searchResultAdapter?.notifyDataSetChanged()
            }
        }
    }

    private fun onSearchAction(
        view: TextView?,
        actionId: Int,
        event: KeyEvent?
    ): Boolean {
        // Only the search action is handled. Other IME actions return false, so the system applies
        // its default handling.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            // For example, text made only of spaces passes this check but trims to empty, so the
            // search is skipped, no toast is shown, and true is still returned.
            if (requireView().findViewById<EditText>(R.id.ring_r).text.isNotEmpty()) {
                hideKeyboard()
                searchText = requireView().findViewById<EditText>(R.id.ring_r).text.toString().trim()
                requireView().findViewById<EditText>(R.id.ring_r)
                    .setSelection(requireView().findViewById<EditText>(R.id.ring_r).text.length)

                if (!TextUtils.isEmpty(searchText)) {
                    searchHistory!!.saveHistory(searchText!!)
                    val history = searchHistory!!.getHistory()
                    if(history.isEmpty()){
                        requireView().findViewById<LinearLayout>(R.id.ll_no_search_history).visibility = View.GONE
                    }else{
                        requireView().findViewById<LinearLayout>(R.id.ll_no_search_history).visibility = View.VISIBLE
                        // Stored history is oldest-first and is reversed here, so the newest
                        // search shows at the top.
                        history.reverse()
                        searchAdapter?.setData(history.toMutableList())
                        searchAdapter?.notifyDataSetChanged()
                        requireView().findViewById<RecyclerView>(R.id.re_ring_ssls).adapter = searchAdapter
                    }
                    currentTab = "editText"
                    if (isMediaPlaying()) {
                        pausePlayback()
                    }
                    showSearchList(false)
                }
                // Returns true to consume the action, so the IME does not handle it again.
                return true
            }
            // Reached only when the field is empty. It warns and returns false.
            Toast.makeText(requireContext(),"搜索内容不能为空！",Toast.LENGTH_SHORT).show()
        }
        return false
    }

    /**
     * Handles the return from the system write-settings screen that requestWriteSettings opened
     * with the same request code.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // canWrite is checked again because the user may have left the screen without granting the
        // permission.
        if (requestCode == this.requestCode) {
            // 检查是否已授予 WRITE_SETTINGS 权限
            if (Settings.System.canWrite(requireActivity())) {
                setSelectedRingtone()
            } else {
                // Shows PermissionResultDialog type 1 with a NoOpRunnable confirm listener.
                PermissionResultDialog(requireActivity(), 1).apply {
                    this.setOnConfirmListener = NoOpRunnable()
                    show()
                }
            }
        }
    }

    /**
     * Writing the ringtone needs WRITE_SETTINGS. When it is already granted the ring is set at
     * once. Otherwise the result arrives later in onActivityResult.
     */
    fun requestWriteSettings() {
        if (Settings.System.canWrite(requireActivity())) {
            setSelectedRingtone()
        } else {
            // Opens the system manage-write-settings screen for this package through its action
            // string and a package: URI.
            val intent = Intent("android.settings.action.MANAGE_WRITE_SETTINGS")
            intent.data = Uri.parse("package:" + requireActivity().packageName)
            startActivityForResult(intent, requestCode)
        }
    }

    /**
     * Opens CallbackDialog for the ring. RingtoneSetupHandler gets the fragment and the same data.
     */
    fun showRingDialog(data: RingResponse.Data?) {
        // The selection is kept so setSelectedRingtone can still use it after the permission round
        // trip.
        selectedData = data
        CallbackDialog(requireActivity(), data).apply {
            this.listener = RingtoneSetupHandler(this@RingFragment, data)
            show()
        }
    }

    /**
     * Uses selectedData from showRingDialog. When nothing was selected, the audio url, title and
     * singer are all passed as null.
     */
    fun setSelectedRingtone() {
        RingtoneUtils.setRingtone(
            requireActivity(),
            selectedData?.audiourl,
            selectedData?.title,
            selectedData?.singer,
            object : RingtoneUtils.Callback {
                // When RingtoneUtils reports a result, the type 0 result dialog follows.
                override fun onResult() {
                    showPermissionResultDialog()
                }

            }
        )
    }

    /**
     * Shows PermissionResultDialog type 0, whose confirm listener is a RingPlayEventSender for
     * this fragment.
     */
    fun showPermissionResultDialog() {
        PermissionResultDialog(requireActivity(), 0).apply {
            this.setOnConfirmListener = RingPlayEventSender(this@RingFragment)
            show()
        }
    }

    /**
     * Asks AdHelper.checkPermission for TYPE_AUDIO with the value 2. AudioPermissionCallback
     * receives this fragment and is given the outcome.
     */
    fun checkAudioPermission() {
        AdHelper.checkPermission(requireActivity(), AdHelper.TYPE_AUDIO, 2, AudioPermissionCallback(this))
    }

    /**
     * Inner pager adapter for the banner. initBanner sets its images, and destroyItem removes the
     * page view that the base class created for a position.
     */
    inner class BannerAdapter : BasePagerAdapter() {
        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            container.removeView(obj as View)
        }
    }

}
