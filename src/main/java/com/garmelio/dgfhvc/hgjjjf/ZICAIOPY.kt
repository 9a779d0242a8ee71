/*
 * Shows a paged list of ringtones for one category, plays a preview of a chosen row, and walks the
 * user through downloading and setting a ringtone. The category id and title arrive as intent
 * extras; the title decides whether a horizontal category strip is shown and whether the first
 * load runs getData or refreshContent. Pull-to-refresh and load-more change page and then call
 * refreshContent, which calls getDataList; each response either replaces or extends dataList and
 * rebinds the adapter's row listener. One MediaPlayer, created in initView and released in
 * onDestroy, serves every preview, with isPreparing and playingIndex tracking its state across
 * taps.
 */
package com.garmelio.dgfhvc.hgjjjf

import android.content.Intent
import android.media.MediaPlayer
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.view.View
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import app.ui.list.CategoryAdapter
import app.ui.list.SongListAdapter
import app.dialog.PermissionResultDialog
import app.widget.dialog.CallbackDialog as RingMoreDialog
import app.permission.PermissionHelper
import app.downloader.core.RingDownloader
import app.callshow.ring.download.CoroutineDispatcherHolder
import app.callshow.ring.download.ShowRingAction
import app.callshow.ring.download.getData
import app.network.api.RetrofitHelper
import app.callshow.ring.download.RingtoneUtils
import app.core.utils.AdHelper
import app.core.utils.ActionHolder
import com.dh.callshow.zicai.R
import com.psldws.qakdfd.RingListBean
import com.psldws.qakdfd.RingColumnBean
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.app.main.base.BaseActivity
import kotlinx.android.synthetic.main.ringtones_classify_page.*
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import common.utils.ToastUtils as AppUtils
import java.util.UUID

class ZICAIOPY() : BaseActivity(), MediaPlayer.OnCompletionListener {

    var mediaPlayer: MediaPlayer? = null

    var currentData: RingListBean.Data? = null

    //请求code
    private val requestCode = 10001
    //接口入参
    var subId: String? = null
    /**
     * Zero-based page index sent as "px"; 0 means the list is replaced rather than appended to.
     */
    var page = 0
    var categoryAdapter: CategoryAdapter? = null
    //音乐展示列表
    var audioAdapter: SongListAdapter? = null

    var selectedIndex = 0

    var dataList: MutableList<RingListBean.Data> = ArrayList()

    //上次播放的位置
    var playingIndex: Int = -1

    //布局标题
    private var title: String? = ""
    //分类列表
    var columns: List<RingColumnBean.Data.Col>? = null

    /**
     * Runs once prepareAsync finishes, so playback starts only after the player is ready and
     * isPreparing is cleared for pausePlayback.
     */
    val onPreparedListener = MediaPlayer.OnPreparedListener {
        isPreparing = false
        mediaPlayer?.start()
    }
    //是否在准备中
    var isPreparing = false

    override fun getLayoutId(): Int {
        return R.layout.ringtones_classify_page
    }


    override fun initData() {
        updateViewByNetwork(false)
    }


    private var fetchJob: Job? = null
    fun loadAudioList() = getDataList()
    /**
     * currentCategoryPosition reads and writes selectedIndex directly, and currentPage does the
     * same with page, so they never hold separate values.
     */
    var currentCategoryPosition by ::selectedIndex
    var currentPage by ::page
    fun isMediaPlaying() = checkPlaying()
    fun requireView(): View = window.decorView

    private fun getDataList() {
        // Runs on the main thread so the view updates after the suspending request need no thread
        // switch; the job is kept so onDestroy can cancel it.
        fetchJob = CoroutineScope(Dispatchers.Main).launch {
            try {
                // A missing "subid" extra makes subId!! throw here, and the catch below then shows
                // the no-network view.
                val params = hashMapOf<String, Any>(
                    "a" to "APP_KEY_PLACEHOLDER",
                    "id" to subId!!,
                    "px" to page,
                    "ps" to 20,
                    "tc" to UUID.randomUUID().toString().replace("-", "")
                )
                val resp = RetrofitHelper(4).getService().getRingList(params)
                val newList = resp.data
                // The spinner is stopped before the null check, so a response with no data still
                // ends the refresh or load-more animation.
                if (page == 0) refreshLayout?.finishRefresh() else refreshLayout?.finishLoadMore()
                if (newList == null) return@launch
                // A full page of 20 keeps load-more on. For example, 20 rows returned leaves it
                // enabled, while 13 rows disables it, since a short page is taken as the last one.
                refreshLayout?.setEnableLoadMore(newList.size >= 20)
                if (page == 0) {
                    dataList = newList
                    audioAdapter?.setData(dataList)
                } else { dataList.addAll(newList); audioAdapter?.addData(dataList) }
                // The listener is replaced on every successful load, so it always reads the
                // current dataList.
                audioAdapter?.listener = object : SongListAdapter.SongActionListener {
                    override fun onPlayClick(bean: RingListBean.Data) {
                        // Kept so that setCurrentRingtone can later read this row's url, title and
                        // singer.
                        currentData = bean
                        val dialog = RingMoreDialog(this@ZICAIOPY, bean)
                        dialog.onSetRing = { startSetRing() }
                        dialog.show()
                    }

                    override fun onSetClick(position: Int, bean: RingListBean.Data) {
                        // A tap on the row that is already playing acts as a pause toggle and
                        // clears every row's playing flag.
                        if (checkPlaying() && playingIndex == position) {
                            pausePlayback(); dataList.forEach { it.isPlaying = false }; audioAdapter?.notifyDataSetChanged()
                        } else {
                            val url = dataList[position].audiourl
                            try {
                                // reset returns the shared player to its idle state so a new data
                                // source can be set, whatever was loaded before.
                                mediaPlayer?.reset()
                                mediaPlayer?.setDataSource(url?.let { RetrofitHelper.localUrl(it) })
                                mediaPlayer?.prepareAsync()
                                isPreparing = true
                                mediaPlayer?.setOnPreparedListener(onPreparedListener)
                                mediaPlayer?.setOnCompletionListener(this@ZICAIOPY)
                            } catch (e: java.io.IOException) { e.printStackTrace() }
                            // Rows are matched by id, so only the tapped row shows as playing.
                            dataList.forEach { it.isPlaying = (it.id == dataList[position].id) }
                            audioAdapter?.notifyDataSetChanged()
                        }
                        // Recorded in both branches so the next tap and onCompletion know which
                        // row the player belongs to.
                        playingIndex = position
                    }
                }
            } catch (e: Exception) {
                // Any failure, including a network error or the missing id above, ends the spinner
                // and switches the screen to the no-network view.
                if (page == 0) refreshLayout?.finishRefresh() else refreshLayout?.finishLoadMore()
                refreshLayout?.visibility = View.GONE
                ll_no_network.visibility = View.VISIBLE
                ll_download.visibility = View.GONE
            }
        }
    }
    private var categoryJob: Job? = null

    override fun initView(savedInstanceState: Bundle?) {
        AdHelper.adjustTopLayout(this, rl_classify_top)
        window.decorView.systemUiVisibility =
            window.decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        AppUtils.put("isFirst", true)
        AppUtils.put("isFirst2", true)

        subId = intent.getStringExtra("subid")
        title = intent.getStringExtra("name")
        tv_title.text = title
        // Only the title "分类" gets the horizontal category strip; every other title hides it.
        if (title == "分类") {
            rcv_sub.visibility = View.VISIBLE
            rcv_sub.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
            categoryAdapter = CategoryAdapter()
            rcv_sub.adapter = categoryAdapter
        } else {
            rcv_sub.visibility = View.GONE
        }

        // One player is shared by all rows and is released only in onDestroy.
        mediaPlayer = MediaPlayer()
        rcv_video.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        audioAdapter = SongListAdapter()
        rcv_video.adapter = audioAdapter

        iv_back.setOnClickListener { finish() }

        ActionHolder.bind(tv_try_again, object : ActionHolder.Callback {
            override fun onClick() {
                // The retry button passes true, so going offline again shows a toast; the first
                // call from initData passes false.
                updateViewByNetwork(true)
            }
        })
        refreshLayout?.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                // Pull-to-refresh restarts at page 0, so getDataList replaces dataList instead of
                // appending.
                this@ZICAIOPY.page = 0
                refreshContent()
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                this@ZICAIOPY.page++
                refreshContent()
            }
        })

    }

    /**
     * Reads currentData, set when a row's play action opened the dialog; if no row was chosen,
     * null url, title and singer are passed on.
     */
    private fun setCurrentRingtone() {
        val currentUrl = currentData?.audiourl
        RingtoneUtils.setRingtone(this, currentUrl, currentData?.title, currentData?.singer, object : RingtoneUtils.Callback {
            override fun onResult() {
                // The options dialog is shown only after RingtoneUtils reports a result through
                // its callback.
                showOptionsDialog()
            }

        })


    }

    //更新界面，根据网络状况
    private fun updateViewByNetwork(showOfflineToast: Boolean?) {
        // Both branches set the same three views: the list is shown when online, and the
        // no-network panel otherwise.
        if (AppUtils.isNetworkAvailable()) {
            refreshLayout?.visibility = View.VISIBLE
            ll_no_network.visibility = View.GONE
            ll_download.visibility = View.GONE
            if (title == "分类") {
                // getData runs inside a coroutine on the main thread, and its job is kept so
                // onDestroy can cancel it.
                categoryJob = CoroutineScope(Dispatchers.Main).launch {
                    getData()
                }
            } else {
                refreshContent()
            }
        } else {
            refreshLayout?.visibility = View.GONE
            ll_no_network.visibility = View.VISIBLE
            ll_download.visibility = View.GONE
            // A null argument would throw here, so callers must pass true or false.
            if (showOfflineToast!!) {
                Toast.makeText(this, "请检查网络是否连接!", Toast.LENGTH_SHORT).show()
            }
        }
    }

    //检测播放器是否处于播放
    private fun checkPlaying(): Boolean {
        return if (mediaPlayer != null) {
            mediaPlayer!!.isPlaying
        } else false
    }
    //暂停播放
    fun pausePlayback() {
        // While prepareAsync is still running nothing is paused; the prepared listener will start
        // playback later.
        if (mediaPlayer != null && isPreparing) {
            return
        }
        if (checkPlaying()) {
            mediaPlayer?.pause()
        }
    }

    /**
     * playingIndex is at least 0 here, since both this listener and the onPause call only run
     * after a play tap has set it. A refresh may have left fewer rows than that; then no row is
     * cleared.
     */
    override fun onCompletion(mp: MediaPlayer?) {
        dataList.getOrNull(playingIndex)?.isPlaying = false
        audioAdapter?.notifyDataSetChanged()
    }

    override fun onDestroy() {
        // Playback is stopped before release, and the player is then set to null so checkPlaying
        // returns false for any later call.
        if (checkPlaying()) {
            pausePlayback()
        }
        mediaPlayer?.release()
        mediaPlayer = null
        // Both network jobs are cancelled before super.onDestroy, so their callbacks cannot touch
        // views after the activity is destroyed.
        categoryJob?.cancel()
        fetchJob?.cancel()
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        if (checkPlaying()) {
            pausePlayback()
            // Reuses the completion handler to clear the playing row's flag, so the list does not
            // show a paused preview as still playing.
            onCompletion(mediaPlayer)
        }
    }

    //刷新播放内容，根据网络状况
    fun refreshContent() {
        if (AppUtils.isNetworkAvailable()) {
            refreshLayout?.visibility = View.VISIBLE
            ll_no_network.visibility = View.GONE
            ll_download.visibility = View.GONE
            getDataList()
        } else {
            refreshLayout?.visibility = View.GONE
            ll_no_network.visibility = View.VISIBLE
            ll_download.visibility = View.GONE
        }
    }

    private fun startSetRing() {
        PermissionHelper.requestPermission(this) {
            // The download starts only from the permission callback passed to PermissionHelper,
            // after the permission request.
            RingDownloader.startDownload(currentData?.audiourl, CoroutineDispatcherHolder(this))
        }
    }

    //弹出选项台
    private fun showOptionsDialog() {
        // The argument 0 opens this dialog in a different mode from the 1 used when write
        // permission is refused.
        val dialog = PermissionResultDialog(this, 0)

        dialog.confirmListener = ShowRingAction(this)
        dialog.show()
    }

    //请求系统权限写入
    fun requestWriteSettings() {
        // Writing a system ringtone needs the WRITE_SETTINGS grant, which the user must give on
        // the system settings screen.
        if (Settings.System.canWrite(this)) {
            setCurrentRingtone()
        } else {
            val intent = Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS)
            // The package URI opens the settings page for this app only.
            intent.data = Uri.parse("package:" + packageName)
            startActivityForResult(intent, requestCode)
        }
    }
    //收到写入系统权限回调
    public override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the result of the settings screen opened by requestWriteSettings is handled; other
        // request codes are passed to super and nothing more.
        if (requestCode == this.requestCode) {
            //需要判断权限是否已经授予
            if (Settings.System.canWrite(this)) {
                setCurrentRingtone()
            } else {
                // Mode 1 shows the refusal dialog, and its confirm handler is empty, so confirming
                // only closes it.
                val dialog = PermissionResultDialog(this, 1)
                dialog.confirmListener = object : PermissionResultDialog.ConfirmListener {
                    override fun onConfirmClick() {
                    }

                }
                dialog.show()
            }
        }
    }
}
