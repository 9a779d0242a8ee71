/*
 * Drives a home screen with a horizontal strip of sub-category tabs above a two-column video grid
 * with pull-to-refresh. initData calls loadData, which checks connectivity and reads the stored
 * account. It then either hands off to KeyInfro or calls loadSubTabs, which fetches the tabs,
 * selects the first one and calls loadVideoList for it. Both requests run in Main-dispatcher
 * coroutines whose jobs are cancelled in onDestroyView. The shared fields page, selectedSubId,
 * videos and account tie tab clicks, refresh and load-more to the same video request, and the page
 * value 4 marks the first page throughout.
 */
package app.callshow.ui.account

import android.graphics.Paint
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dh.callshow.zicai.R
import com.brirovio.callvideo.VideoListActivity as VideoDetailActivity
import com.ny.key.KeyInfro
import com.data.model.VideoListResponse as VideoListBean
import com.data.bean.CategoryBean
import com.app.bean.CallEvent as MessageEvent
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.telderix.ui.setting.SettingActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import app.callshow.base.BaseFragment
import app.core.utils.ActionHolder
import app.core.utils.AdHelper as StatusBarUtils
import app.network.api.RetrofitHelper
import app.permission.dialog.DialogUtils
import app.ui.list.ColorItemProvider
import app.ui.list.VideoAdapter
import app.main.ui.account.ItemClickListener
import common.utils.ToastUtils as SpUtils
import android.text.TextUtils as StringUtils
import common.utils.ToastUtils
import lib.ui.util.activity.ActivityUtils
import java.util.UUID
import java.util.concurrent.TimeoutException
import java.io.IOException

internal class HomeFragment : BaseFragment() {

    private var subAdapter: ColorItemProvider? = null
    private var videoAdapter: VideoAdapter? = null

    /**
     * Page index sent as "px". Every first-page check compares against 4, so refresh and tab
     * clicks reset it to 4 and load-more increments it, e.g. 4, 5, 6.
     */
    private var page = 4
    /**
     * The same list is handed to subAdapter, so positions from its click callback index straight
     * into it.
     */
    private var subTabs : MutableList<CategoryBean.DataDTO.ColsDTO> = mutableListOf()
    /**
     * Replaced on the first page, appended to on later ones, and passed whole to the detail screen
     * on an item click.
     */
    private var videos : MutableList<VideoListBean.DataDTO> = mutableListOf()

    /**
     * Sent as "a" in both requests; a null value is sent as an empty string.
     */
    var account: String? = null

    /**
     * Kept so onDestroyView can cancel the request; each launch overwrites the reference.
     */
    private var subTabsJob: Job? = null
    private var listJob: Job? = null
    /**
     * Sent as "id" for videos; it stays null until loadSubTabs succeeds.
     */
    private var selectedSubId: String? = null

    /**
     * Undoes the EventBus registration from initView and cancels both requests, whose scopes are
     * created separately rather than taken from the fragment.
     */
    override fun onDestroyView() {
        EventBus.getDefault().unregister(this)
        subTabsJob?.cancel()
        listJob?.cancel()
        super.onDestroyView()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: MessageEvent) {
        // Only this message causes a redraw; the adapter data is not reloaded, so the visible rows
        // just rebind.
        if (event.message == "setCallPhone") {
            ToastUtils.log("update list ${event.message}")
            videoAdapter?.notifyDataSetChanged()
        }
    }

    override fun onResume() {
        super.onResume()
        // initView sets this flag to true, so the banner appears on the next resume and is then
        // suppressed until the flag is set again.
        if (SpUtils.getBoolean("isFirst1")) {
            SpUtils.putBoolean("isFirst1", false)
            DialogUtils.showBanner(requireActivity(), requireView().findViewById<FrameLayout>(R.id.fl_a_container))
        }
    }

    // layout resource id
    override fun getLayoutId() = R.layout.fragment_home

    override fun initView() {

        SpUtils.putBoolean("isFirst1", true)
        // loadSubTabs refills subTabs; clearing here too keeps a recreated view from showing
        // the old tabs.
        subTabs.clear()

        // subscribe EventBus event
        EventBus.getDefault().register(this)

        StatusBarUtils.fitStatusBar(requireActivity(), requireView().findViewById<RelativeLayout>(R.id.rl_home_top))

        // init recycler view for sub tabs
        requireView().findViewById<RecyclerView>(R.id.rcv_sub).layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)

        // 设置适配器
        subAdapter = ColorItemProvider()
        requireView().findViewById<RecyclerView>(R.id.rcv_sub).adapter = subAdapter

        // init recycler view for video list
        requireView().findViewById<RecyclerView>(R.id.rcv_video).layoutManager = GridLayoutManager(requireContext(), 2, GridLayoutManager.VERTICAL, false)

        // 设置适配器
        videoAdapter = VideoAdapter()
        requireView().findViewById<RecyclerView>(R.id.rcv_video).adapter = videoAdapter


        // add click listeners
        ActionHolder.setOnClick(requireView().findViewById<ImageView>(R.id.iv_set)) {
            ActivityUtils.startActivity(requireActivity(), SettingActivity::class.java)
        }

        // Retry from the no-network view, with needToast true so that a failed attempt also shows
        // a toast.
        ActionHolder.setOnClick(requireView().findViewById<TextView>(R.id.tv_try_again)) {
            loadData(true)
        }

        // 初始化刷新布局
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            // Shows a loading dialog and advances the page; updateNetworkVisibility fetches the
            // page only when connected.
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                DialogUtils.showLoading(requireActivity())
                page++
                updateNetworkVisibility()
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                // Returning to 4 makes loadVideoList replace the list instead of appending.
                page = 4
                updateNetworkVisibility()
            }})

        // Assigning flags replaces any paint flags already set with the underline flag alone.
        requireView().findViewById<TextView>(R.id.tv_home_bah).paint.flags = Paint.UNDERLINE_TEXT_FLAG
        ActionHolder.setOnClick(requireView().findViewById<TextView>(R.id.tv_home_bah)) {
            // IcpRecordOpener is given to the confirm dialog as its callback.
            DialogUtils.showConfirmDialog(requireActivity(), IcpRecordOpener(this))
        }
    }

    override fun initData() {
        loadData(false)
    }

    /**
     * Shared by refresh, load-more and tab clicks. When offline, it only swaps in the no-network
     * view and sends no request, and page keeps its already-changed value.
     */
    private fun updateNetworkVisibility() {
        if (ToastUtils.isConnected()) {
            requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.ll_no_network).visibility = View.GONE
            loadVideoList()
        } else {
            requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.ll_no_network).visibility = View.VISIBLE
        }
    }

    /**
     * needToast is unwrapped with !!, so callers must pass a non-null value: initData passes false
     * and the retry button passes true.
     */
    private fun loadData(needToast: Boolean?) {
        val isConnected = ToastUtils.isConnected()
        if (isConnected) {
            requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.ll_no_network).visibility = View.GONE
            account = SpUtils.getString("callshow_appkey")
            // TextUtils.isEmpty treats null as empty, so a missing or empty key goes through
            // KeyInfro with ItemClickListener(this) as its callback; otherwise the tabs load
            // directly.
            if (StringUtils.isEmpty(account)) {
                KeyInfro.getAcccount("YOUR_APP_ID", false, "YOUR_APP_PASSWORD", ItemClickListener(this))
            } else {
                loadSubTabs()
            }
        } else {
            requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.ll_no_network).visibility = View.VISIBLE

            if (needToast!!) {
                Toast.makeText(activity, "请检查网络是否连接!", Toast.LENGTH_SHORT).show()
            }
        }
    }

    private fun loadVideoList() {
        // The coroutine runs on Dispatchers.Main, so the view updates after the request need no
        // thread switch.
        this.listJob = CoroutineScope(Dispatchers.Main).launch {
            try {
                val params = HashMap<String, Any>()
                params["a"] = account ?: ""
                // Requires loadSubTabs to have set selectedSubId; if it is null, the !! throws and
                // the catch only ends the refresh or load-more.
                params["id"] = selectedSubId!!
                params["px"] = page
                params["ps"] = 10
                // A fresh UUID for each request, with hyphens removed, leaving 32 hex characters.
                params["tc"] = UUID.randomUUID().toString().replace("-", "")
                val res = RetrofitHelper(4).getService().getVideos(params)
                // The indicator is ended before the data check, so it also stops when data is
                // null.
                if (page == 4) {
                    view?.findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishRefresh()
                } else {
                    view?.findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishLoadMore()
                }

                val data = res.data ?: return@launch

                // The page size is 10, so a full page keeps load-more on; 7 items, for example,
                // means the last page and disables it.
                if (data.size >= 10) {
                    view?.findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.setEnableLoadMore(true)
                } else {
                    view?.findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.setEnableLoadMore(false)
                }

                if (page == 4) {
                    // The cast keeps the response list itself as videos, so later addAll calls
                    // modify that same object.
                    videos = data as MutableList<VideoListBean.DataDTO>
                    videoAdapter?.setData(videos)
                    requireView().findViewById<RecyclerView>(R.id.rcv_video).scrollToPosition(0)
                } else {
                    // Later pages append to videos, and the adapter receives the whole accumulated
                    // list.
                    videos.addAll(data as MutableList<VideoListBean.DataDTO>)
                    videoAdapter?.addData(videos)
                }

                // Reassigned after each load; videos, selectedSubId and page are read at click
                // time, so the detail screen gets their current values.
                videoAdapter!!.onItemClick = { _, _, position ->
                    VideoDetailActivity.start(activity!!, videos, position, selectedSubId, page)
                }

            } catch (e: Exception) {
                // Mirrors the success path so the indicator also stops on errors.
                if (page == 4) {
                    view?.findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishRefresh()
                } else {
                    view?.findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishLoadMore()
                }

                // Timeouts and I/O errors (a socket timeout, an unreachable host, a failed SSL
                // handshake) switch to the no-network view; other errors leave the current list shown.
                if (e is TimeoutException || e is IOException) {
                    view?.findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.visibility = View.GONE
                    requireView().findViewById<LinearLayout>(R.id.ll_no_network).visibility = View.VISIBLE
                }
            }
        }
    }

    fun loadSubTabs() {
        this.subTabsJob = CoroutineScope(Dispatchers.Main).launch {
            try {
                val params = HashMap<String, Any>()
                params["a"] = account ?: ""
                // A fixed category id, requesting 20 entries from offset 0.
                params["id"] = "318633"
                params["px"] = 0
                params["ps"] = 20
                params["tc"] = UUID.randomUUID().toString().replace("-", "")
                val res = RetrofitHelper(4).getService().getSubTabs(params)
                // A missing data or cols ends the load silently: the strip stays unchanged and no
                // video request is made.
                if (res.data?.cols == null) return@launch
                val data = res.data?.cols!!

                // Top-level entries other than the one with id 318629 become tabs; that entry's
                // own child cols are appended after them.
                val filteredData = data.filter { it.id != "318629" }

                val parentEntries = res.data?.cols!!.filter { it.id == "318629" }


                // If no entry has that id, parentEntries[0] throws; that exception is neither a
                // timeout nor I/O, so the catch ignores it and no tabs appear.
                var childTabs = parentEntries[0].cols as List<CategoryBean.DataDTO.ColsDTO>
                // Clearing before the adds keeps a repeated load from duplicating tabs.
                subTabs.clear()
                subTabs.addAll(filteredData)
                childTabs.forEach { child ->
                    if (child.name == "美女") {
                        childTabs = childTabs - child
                    }
                }
                // The forEach walks the list childTabs pointed to when it began, so reassigning it
                // inside is allowed. Each minus builds a new list without the child whose name
                // equals the literal, and that result is appended here.
                subTabs.addAll(childTabs)

                // The first tab is selected by default; an empty tab list throws here and the
                // catch ignores it.
                subTabs[0].selected = true
                selectedSubId = subTabs[0].id
                ToastUtils.log("subid ${subTabs[0].id}")

                subAdapter?.setData(subTabs)

                loadVideoList()

                // Marks only the tabs whose id matches, restarts at page 4, ends any pending
                // load-more, reloads through updateNetworkVisibility and then redraws the strip.
                subAdapter?.onItemClick = { _, _, position ->
                    DialogUtils.showLoading(requireActivity())
                    selectedSubId = subTabs[position].id
                    for (tab in subTabs) {
                        tab.selected = tab.id == selectedSubId
                    }
                    ToastUtils.log("subid click $selectedSubId")
                    page = 4
                    requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishLoadMore()
                    updateNetworkVisibility()
                    subAdapter?.notifyDataSetChanged()
                }

            } catch (e: Exception) {
                // Uses the same timeout and I/O rule as loadVideoList, but there is no refresh
                // indicator to finish here.
                if (e is TimeoutException || e is IOException) {
                    view?.findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.visibility = View.GONE
                    requireView().findViewById<LinearLayout>(R.id.ll_no_network).visibility = View.VISIBLE
                }
            }
        }
    }
}
