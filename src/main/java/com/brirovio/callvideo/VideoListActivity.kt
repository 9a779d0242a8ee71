/*
 * Shows a vertical, one-page-at-a-time list of videos and lets the user set a page's video as the
 * call screen or its audio as the ringtone. start() puts the list, position, type and source into
 * companion fields before launching, and initViews reads them when building the pager. When a
 * swipe settles, the scroll listener stops every player, starts the snapped page, and records that
 * page's item and holder in selectedItem and viewHolder. The page buttons, handleAction,
 * showSetCallDialog and updateVideoButtons all work on that selection. onPause saves the shared
 * Jzvd player state and onResume restores it, linked through needsResume.
 */
package com.brirovio.callvideo

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.jzvd.Jzvd

import com.bumptech.glide.Glide
import com.dh.callshow.zicai.R
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.ny.key.KeyInfro
import com.media.player.VideoPlayerView
import com.data.model.VideoListResponse
import com.app.bean.CallEvent as MessageEvent
import com.app.main.base.BaseActivity

import org.greenrobot.eventbus.EventBus

import androidx.recyclerview.widget.PagerSnapHelper
import common.utils.ToastUtils

import app.core.utils.AdHelper
import kotlinx.coroutines.Job
import cn.jzvd.JZUtils
import app.callshow.ring.download.RingtoneUtils
import app.dialog.PermissionResultDialog
import app.dialog.common.WriteSettingsDialog
import app.audio.extract.WriteSettingsAction
import app.audio.extract.CallTypeLambda
import app.audio.extract.isDefaultDialer
import app.audio.extract.requestDefaultDialer
import app.audio.extract.EmptyCallback
import app.audio.extract.GetDataListLambda
import app.permission.core.AppKeyCallback
import app.permission.PermissionHelper
import app.url.helper.UrlKeyHelper
import app.ui.list.BaseListAdapter
import app.ui.list.ItemViewHolder
import app.audio.extract.CallClickCallback
import app.audio.extract.CancelClickListener
import app.audio.extract.VideoClickHandler
import app.core.utils.ActionHolder
import app.dialog.ConfirmDialog

class VideoListActivity : BaseActivity() {

    /**
     * Created in initViews. The scroll listener dereferences it with !!, so it must exist before
     * the first settle event.
     */
    var snapHelper: PagerSnapHelper? = null
    /**
     * Set by every onPause and cleared by the next onResume, so the player is restored only on a
     * resume that follows a pause, not on the first one.
     */
    var needsResume = false
    /**
     * Holder of the page the last settle landed on. updateVideoButtons changes only this holder,
     * and every access is null-safe, so before the first settle those calls do nothing.
     */
    var viewHolder: VideoViewHolder? = null
    var contentLoader: Job? = null
    /**
     * Chosen by the page buttons before requestCallAction. handleAction and showSetCallDialog
     * branch on it, and any other value matches no branch.
     */
    var actionType: String? = null
    var viewAdapter: VideoAdapter? = null
    var layoutManager: LinearLayoutManager? = null
    /**
     * Item at the settled position in videoList. Its url is turned into the ring and video keys
     * stored by the dialogs.
     */
    var selectedItem: VideoListResponse.DataDTO? = null
    /**
     * Starts at -1, which no adapter position matches, so the first settle, including the one
     * posted at setup, always counts as a page change.
     */
    var lastPosition = -1
    /**
     * Load-more guard. The listener asks for more items only while this is true.
     */
    var canLoadMore = true
    /**
     * Request codes for onActivityResult. REQUEST_DEFAULT_CALLER is also passed to
     * requestDefaultDialer in handleAction.
     */
    val REQUEST_DEFAULT_CALLER = 100
    val REQUEST_WRITE_SETTINGS = 101
    val REQUEST_CALL_PHONE = 102

    /**
     * Launch arguments live in static fields instead of intent extras. Whatever the last start()
     * call wrote is what the next created activity reads.
     */
    companion object {
        @JvmField
        var videoType: String? = ""
        @JvmField
        var sourceType = 0
        @JvmField
        var startPosition = 0
        /**
         * This same list is given to VideoAdapter and read by index in the scroll listener, so
         * both rely on it keeping the adapter's order.
         */
        @JvmField
        var videoList: MutableList<VideoListResponse.DataDTO>? = null

        /**
         * Gives code outside the class a way to run the network check and permission request for
         * an activity instance.
         */
        fun handleNetworkAction(activity: VideoListActivity) = activity.requestCallAction()

        fun start(
            context: Context,
            list: MutableList<VideoListResponse.DataDTO>?,
            position: Int,
            type: String?,
            source: Int
        ) {
            val intent = Intent(context, VideoListActivity::class.java)
            // The fields must be set before startActivity, because initViews reads them when the
            // activity is created.
            startPosition = position
            videoList = list
            videoType = type
            sourceType = source
            context.startActivity(intent)
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_video_list

    override fun initViews(savedInstanceState: Bundle?) {
        AdHelper.adjustTopLayout(this, findViewById<RelativeLayout>(R.id.rl_video_top))
        // Clearing the light-status-bar flag makes the system draw light status bar icons over the
        // dark video pages.
        window.decorView.systemUiVisibility = window.decorView.systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
        snapHelper = PagerSnapHelper()
        snapHelper!!.attachToRecyclerView(findViewById(R.id.rcv_video_list))
        viewAdapter = VideoAdapter(videoList)

        // Vertical scrolling follows the back button's enabled state, so disabling ll_back also
        // locks paging. dispatchKeyEvent swallows the back key under the same condition.
        layoutManager = object : LinearLayoutManager(this) {
            override fun canScrollVertically(): Boolean {
                return findViewById<LinearLayout>(R.id.ll_back).isEnabled
            }
        }

        findViewById<RecyclerView>(R.id.rcv_video_list).apply {
            layoutManager = this@VideoListActivity.layoutManager
            adapter = viewAdapter
            // Called before the first layout, so the pager opens directly on startPosition instead
            // of page 0.
            scrollToPosition(startPosition)
        }

        findViewById<LinearLayout>(R.id.ll_back).setOnClickListener { finish() }
        // Flips the stored "isNoVoice" flag and sets the player volume and icon to match: muted
        // becomes volume 1 with the voice icon, unmuted becomes volume 0 with the no-voice icon.
        findViewById<ImageView>(R.id.iv_voice).setOnClickListener {
            if (ToastUtils.isNetworkAvailable()) {
                PermissionHelper.requestCallPermission(this) {
                    try {
                        if (ToastUtils.getBoolean("isNoVoice")) {
                            VideoPlayerView.setVolume(1)
                            findViewById<ImageView>(R.id.iv_voice).setImageResource(R.mipmap.video_ic_voice)
                            ToastUtils.putValue("isNoVoice", false)
                        } else {
                            VideoPlayerView.setVolume(0)
                            findViewById<ImageView>(R.id.iv_voice).setImageResource(R.mipmap.video_ic_no_voice)
                            ToastUtils.putValue("isNoVoice", true)
                        }
                    } catch (e: Exception) {
                    }
                }

            } else {
                Toast.makeText(this, "网络连接异常！", Toast.LENGTH_LONG).show()
            }
        }
        // Applies the stored mute choice each time the screen opens, so it carries over between
        // visits.
        if (ToastUtils.getBoolean("isNoVoice")) {
            VideoPlayerView.setVolume(0)
            findViewById<ImageView>(R.id.iv_voice).setImageResource(R.mipmap.video_ic_no_voice)
        } else {
            VideoPlayerView.setVolume(1)
            findViewById<ImageView>(R.id.iv_voice).setImageResource(R.mipmap.video_ic_voice)
        }
    }

    /**
     * Does all per-page work when a swipe comes to rest. Other scroll states are ignored.
     */
    override fun setupScrollListener() {
        findViewById<RecyclerView>(R.id.rcv_video_list).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {}
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                when (newState) {
                    RecyclerView.SCROLL_STATE_IDLE -> {
                        // Assumes a snapped child exists whenever scrolling is idle; the !! fails
                        // otherwise.
                        val snapView = snapHelper!!.findSnapView(layoutManager)!!
                        val currentPosition = recyclerView.getChildAdapterPosition(snapView)
                        // Only a real page change restarts playback. For example, swiping from
                        // page 3 to page 4 releases page 3's player and starts page 4, while a
                        // drag that settles back on 3 changes nothing.
                        if (lastPosition != currentPosition) {
                            Jzvd.releaseAllVideos()
                            val viewHolder = recyclerView.getChildViewHolder(snapView)
                            if (viewHolder is VideoViewHolder) {
                                if (ToastUtils.isNetworkAvailable()) {
                                    viewHolder.videoView.startPlay()
                                } else {
                                    Toast.makeText(this@VideoListActivity, "网络连接异常！", Toast.LENGTH_LONG).show()
                                }
                                // Indexes videoList with the adapter position, which assumes the
                                // list and the adapter hold the same items in the same order.
                                this@VideoListActivity.selectedItem = videoList?.get(currentPosition)
                                this@VideoListActivity.viewHolder = viewHolder
                            }
                            // Asks for more when the user settles on the second-to-last item. With
                            // 10 items that happens at position 8. sourceType is bumped first, so
                            // each request carries the next value.
                            if (currentPosition == videoList!!.size - 2 && canLoadMore) {
                                sourceType++
                                val keyLoadLambda = GetDataListLambda(this@VideoListActivity)
                                // The app key is fetched from the key service only when it is not stored yet
                                val appKey = ToastUtils.getString("callshow_appkey")
                                // With no stored key, the key service call returns through
                                // AppKeyCallback into the same GetDataListLambda. Otherwise the
                                // stored key is passed to it directly.
                                if (appKey.isNullOrEmpty()) {
                                    KeyInfro.getAcccount("YOUR_APP_ID", false, "YOUR_APP_SECRET", AppKeyCallback(keyLoadLambda))
                                } else {
                                    keyLoadLambda.invoke(ToastUtils.getString("callshow_appkey"))
                                }
                            }
                        }

                        // Updated on every settle, including ones that did not change the page.
                        lastPosition = currentPosition
                    }
                }
            }
        }.also { listener ->
            // The page shown first is recorded as if a swipe had settled on it.
            findViewById<RecyclerView>(R.id.rcv_video_list).post { listener.onScrollStateChanged(findViewById(R.id.rcv_video_list), RecyclerView.SCROLL_STATE_IDLE) }
        })
    }

    /**
     * Confirmation dialog shown at the end of both the ring and the call flows. Confirming always
     * stores the ring key from selectedItem's url. Only the "call" branch does anything further.
     */
    fun showSetCallDialog() {
        PermissionResultDialog(this, 0).apply {
            confirmListener = object : PermissionResultDialog.BaseFragment() {
                override fun onConfirm() {
                    val url = selectedItem?.url
                    ToastUtils.putValue("CallShowRing", UrlKeyHelper.ringKey(url))
                    if (actionType == "ring") {

                    } else if (actionType == "call") {
                        // The history is the JSON list stored under "history_manager". An item
                        // counts as already present when any entry has the same id.
                        var isExist = false
                        val historyStr = ToastUtils.getString("history_manager")
                        val jsonToList: MutableList<VideoListResponse.DataDTO> = if (TextUtils.isEmpty(historyStr)) {
                            ArrayList()
                        } else {
                            Gson().fromJson(
                                historyStr,
                                object : TypeToken<MutableList<VideoListResponse.DataDTO>>() {}.type
                            )
                        }
                        for (history in jsonToList) {
                            if (history.id == selectedItem?.id) {
                                isExist = true
                            }
                        }
                        if (!isExist) {
                            // Stored with isSelected false, then the freshly read history gets the
                            // item appended. For example, [a, b] becomes [a, b, c] before it is
                            // written back as JSON.
                            selectedItem?.isSelected = false
                            val dataDTO = selectedItem!!
                            val savedStr = ToastUtils.getString("history_manager")
                            val historyList: MutableList<VideoListResponse.DataDTO> = if (TextUtils.isEmpty(savedStr)) {
                                ArrayList()
                            } else {
                                Gson().fromJson(
                                    savedStr,
                                    object : TypeToken<MutableList<VideoListResponse.DataDTO>>() {}.type
                                )
                            }
                            historyList.add(dataDTO)
                            if (historyList.isNotEmpty()) {
                                ToastUtils.putValue("history_manager", Gson().toJson(historyList))
                            }
                        }
                        // Storing this key is what makes onBindViewHolder and updateVideoButtons
                        // treat the item as set. Resetting "VideoClick" puts the current page back
                        // to its preview controls.
                        ToastUtils.putValue("CallPhoneVideo", UrlKeyHelper.videoKey(selectedItem?.url))
                        ToastUtils.putValue("VideoClick", false)
                        updateVideoButtons()
                        // The other pages are redrawn, so the one set before no longer shows "已设定".
                        viewAdapter?.run { notifyItemRangeChanged(0, lastPosition); notifyItemRangeChanged(lastPosition + 1, getItemCount() - lastPosition - 1) }
                        // Tells other EventBus subscribers that the call video has changed.
                        EventBus.getDefault().post(MessageEvent.getInstance("setCallPhone"))
                    }
                }
            }
        }.show()
    }

    /**
     * Entry point for the page actions. Without network it only shows a toast. Otherwise it
     * requests the call-type permissions and hands the outcome to CallTypeLambda.
     */
    fun requestCallAction() {
        if (!ToastUtils.isNetworkAvailable()) {
            Toast.makeText(this, "网络连接异常！", Toast.LENGTH_LONG).show()
        } else {
            PermissionHelper.requestPermission(this, PermissionHelper.CALL_TYPE, 2, CallTypeLambda(this))
        }
    }

    /**
     * Each bind compares the item's video key with the stored "CallPhoneVideo" key. All buttons
     * route back to activity methods or to handlers built with the activity.
     */
    inner class VideoAdapter(list: List<VideoListResponse.DataDTO>?) :
        BaseListAdapter<VideoListResponse.DataDTO, VideoViewHolder>(list) {

        override fun getViewHolder(parent: ViewGroup, viewType: Int) = VideoViewHolder(getViewByRes(R.layout.item_video_pager))

        // Each page fills the list: the base adapter gives a row its content's height.
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = super.onCreateViewHolder(parent, viewType)
            .apply { itemView.layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT }

        /**
         * Example: if the stored key equals this item's videoKey, the label reads "已设定", the label
         * and background are disabled, and the set button is hidden. Any other item shows "预览"
         * with everything enabled.
         */
        override fun onBindViewHolder(holder: VideoViewHolder, item: VideoListResponse.DataDTO, position: Int) {
            val activity = this@VideoListActivity
            holder.nameText.text = item.name
            Glide.with(context).load(item.img).into(holder.background)
            holder.videoView.setUp(item.url.orEmpty(), item.name.orEmpty())
            val isSet = UrlKeyHelper.videoKey(item.url) == ToastUtils.getString("CallPhoneVideo")
            holder.previewText.text = if (isSet) "已设定" else "预览"
            holder.previewText.isEnabled = !isSet
            holder.background.isEnabled = !isSet
            holder.setText.visibility = if (isSet) View.GONE else View.VISIBLE
            holder.background.setOnClickListener { onVideoClick(it) }
            holder.refuseButton.setOnClickListener { onVideoClick(it) }
            // Previewing goes through a confirmation dialog whose confirm action is handled by
            // VideoClickHandler.
            ActionHolder.setOnClick(holder.previewText) { ConfirmDialog(activity).apply { confirmListener = VideoClickHandler(activity) }.show() }
            ActionHolder.setOnClick(holder.setText, CallClickCallback(activity))
            ActionHolder.setOnClick(holder.acceptButton, app.audio.extract.DownloadClickListener(activity))
            ActionHolder.setOnClick(holder.downloadText, CancelClickListener(activity))
            // The ring button sets actionType before requestCallAction, so that the permission
            // path later reaches the "ring" branch.
            ActionHolder.setOnClick(holder.rootView.findViewById(R.id.tv_set_ring)) {
                actionType = "ring"
                requestCallAction()
            }
        }

        // Tapping the video switches between the preview controls and the set button
        fun onVideoClick(view: View) {
            // Toggles the stored "VideoClick" flag. The redraw affects the holder recorded at the
            // last settle, which is the page being shown.
            if (ToastUtils.getBoolean("VideoClick")) {
                ToastUtils.putValue("VideoClick", false)
            } else {
                ToastUtils.putValue("VideoClick", true)
            }
            updateVideoButtons()
        }
    }

    /**
     * Looks up every child view once when the holder is built. updateVideoButtons and
     * onBindViewHolder use these fields directly.
     */
    inner class VideoViewHolder(var rootView: View) : ItemViewHolder(rootView) {
        var nameText: TextView = rootView.findViewById(R.id.tv_video_name)
        var background: ImageView = this.rootView.findViewById(R.id.iv_bg)
        var videoView: VideoPlayerView = this.rootView.findViewById(R.id.jz_video)
        var previewText: TextView = this.rootView.findViewById(R.id.tv_show)
        var downloadText: TextView = this.rootView.findViewById(R.id.tv_downlaod_video)
        var refuseButton: ImageView = this.rootView.findViewById(R.id.iv_refuse)
        var acceptButton: ImageView = this.rootView.findViewById(R.id.iv_accept)
        var setText: TextView = this.rootView.findViewById(R.id.tv_set)
        var showLayout: RelativeLayout = this.rootView.findViewById(R.id.rl_show)
        var showRightLayout: LinearLayout = this.rootView.findViewById(R.id.ll_show_right)
        var setLayout: LinearLayout = this.rootView.findViewById(R.id.ll_set)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        ToastUtils.logI("setdefault callback $resultCode")
        // After the default-dialer request, success opens the set-call dialog. Any other result
        // shows the type-1 result dialog, whose confirm does nothing.
        if (requestCode == REQUEST_DEFAULT_CALLER) {
            when (resultCode) {
                RESULT_OK -> showSetCallDialog()
                else -> PermissionResultDialog(this, 1).apply {
                    confirmListener = EmptyCallback()
                }.show()
            }
        } else if (requestCode == REQUEST_WRITE_SETTINGS) {
            // Decides by checking whether the app can now write settings, not by resultCode.
            // Granted leads to the ringtone download; denied shows the result dialog.
            when (Settings.System.canWrite(this)) {
                true -> applyRingtone()
                false -> PermissionResultDialog(this, 1).apply {
                    confirmListener = EmptyCallback()
                }.show()
            }
        } else if (requestCode == REQUEST_CALL_PHONE) {
            // Redraws the current page and broadcasts the change for screens that listen.
            updateVideoButtons()
            EventBus.getDefault().post(MessageEvent.getInstance("setCallPhone"))
        }

    }

    /**
     * The back key is consumed and dropped while ll_back is disabled, matching the scroll lock in
     * the layout manager. All other keys pass through.
     */
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        if (event.keyCode == KeyEvent.KEYCODE_BACK) {
            when (findViewById<LinearLayout>(R.id.ll_back).isEnabled) {
                true -> return super.dispatchKeyEvent(event)
                false -> return true
            }
        }
        return super.dispatchKeyEvent(event)
    }

    /**
     * Three layouts for the settled page. If it is the stored call video, it shows "已设定" with set
     * controls hidden. Otherwise, with "VideoClick" true only the set layout shows, and with it
     * false only the preview layouts show.
     */
    fun updateVideoButtons() {
        ToastUtils.logD("click status ${ToastUtils.getBoolean("VideoClick")}")
        val urlKey = UrlKeyHelper.videoKey(selectedItem?.url)
        if (urlKey == ToastUtils.getString("CallPhoneVideo")) {
            viewHolder?.showLayout?.visibility = View.VISIBLE
            viewHolder?.showRightLayout?.visibility = View.VISIBLE
            viewHolder?.setLayout?.visibility = View.GONE
            viewHolder?.previewText?.text = "已设定"
            viewHolder?.setText?.visibility = View.GONE
            viewHolder?.background?.isEnabled = false
            viewHolder?.previewText?.isEnabled = false
        } else {
            viewHolder?.previewText?.text = "预览"
            viewHolder?.setText?.visibility = View.VISIBLE
            viewHolder?.background?.isEnabled = true
            viewHolder?.previewText?.isEnabled = true
            if (ToastUtils.getBoolean("VideoClick")) {
                viewHolder?.showLayout?.visibility = View.GONE
                viewHolder?.showRightLayout?.visibility = View.GONE
                viewHolder?.setLayout?.visibility = View.VISIBLE
            } else {
                viewHolder?.showLayout?.visibility = View.VISIBLE
                viewHolder?.showRightLayout?.visibility = View.VISIBLE
                viewHolder?.setLayout?.visibility = View.GONE
            }
        }
    }

    /**
     * Runs the step chosen by actionType once permissions are through. The isFinishing check stops
     * a late callback from opening a dialog or activity on a closing screen.
     */
    fun handleAction() {
        if (isFinishing) return
        when (actionType) {
            "ring" -> {
                // 检查系统设置权限
                when (Settings.System.canWrite(this)) {
                    true -> applyRingtone()
                    false -> WriteSettingsDialog(this, 2).apply {
                        setAction(WriteSettingsAction(this@VideoListActivity))
                    }.show()
                }
            }
            "call" -> {
                // 满足所有系统权限，打开设置弹窗
                when (ToastUtils.checkPhonePermission(this) && ToastUtils.checkCallLogPermission(this) && ToastUtils.checkContactsPermission(this) && ToastUtils.checkOverlayPermission(this)) {
                    true -> if (isDefaultDialer(this)) showSetCallDialog() else requestDefaultDialer(this, REQUEST_DEFAULT_CALLER)
                    false -> {
                        val intent = Intent(this@VideoListActivity, PermissionGuideActivity::class.java)
                        startActivity(intent)
                    }
                }
            }
            "download" -> {// 提示下载成功
                ToastUtils.showToast("下载成功")
            }
        }
    }

    /**
     * Downloads the selected item's ringtone using its song name and singer. Its confirm callback
     * opens the set-call dialog, which stores the ring key for the "ring" action.
     */
    fun applyRingtone() {
        RingtoneUtils.downloadRingtone(
            this,
            selectedItem?.url,
            selectedItem?.song?.name,
            selectedItem?.song?.singer,
            object : RingtoneUtils.BaseFragment() {
                override fun onConfirm() {
                    showSetCallDialog()
                }
            }
        )
    }

    override fun onDestroy() {
        super.onDestroy()
        ToastUtils.logD("video list onDestroy")
        if (contentLoader != null) {
            contentLoader = null
        }
        // Stops and releases every player when the screen goes away.
        Jzvd.releaseAllVideos()
    }

    override fun onPause() {
        super.onPause()
        val jzvd = Jzvd.CURRENT_JZVD
        if (jzvd != null) {
            // Finished, idle or failed players are released. A preparing one is kept as current
            // and still preparing, so onResume can call startVideo on it. Any other state is
            // paused after its previous state is saved.
            when (jzvd.state) {
                Jzvd.STATE_AUTO_COMPLETE, Jzvd.STATE_NORMAL, Jzvd.STATE_ERROR -> Jzvd.releaseAllVideos()
                Jzvd.STATE_PREPARING -> {
                    Jzvd.setCurrentJzvd(jzvd)
                    Jzvd.CURRENT_JZVD.state = Jzvd.STATE_PREPARING
                }
                else -> {
                    // Keeps the state from before this pause so onResume can tell a user pause
                    // from one caused by leaving.
                    Jzvd.ON_PLAY_PAUSE_TMP_STATE = jzvd.state // 记录之前状态
                    jzvd.onStatePause()
                    Jzvd.CURRENT_JZVD.mediaInterface.pause()
                }
            }
        }
        needsResume = true
    }

    override fun onResume() {
        super.onResume()
        if (needsResume) {
            val jzvd = Jzvd.CURRENT_JZVD
            if (jzvd != null) {
                when (jzvd.state) {
                    Jzvd.STATE_PAUSE -> {
                        // If the user had paused before leaving, the player stays paused.
                        // Otherwise playback resumes. The saved state is then reset to 0 so a
                        // later resume does not reuse it.
                        if (Jzvd.ON_PLAY_PAUSE_TMP_STATE == Jzvd.STATE_PAUSE) {
                            jzvd.onStatePause()
                            Jzvd.CURRENT_JZVD.mediaInterface.pause()
                        } else {
                            jzvd.onStatePlaying()
                            Jzvd.CURRENT_JZVD.mediaInterface.start()
                        }
                        Jzvd.ON_PLAY_PAUSE_TMP_STATE = 0 // 恢复后重置
                    }

                    Jzvd.STATE_PREPARING -> jzvd.startVideo()
                }
                Jzvd.CURRENT_JZVD.apply {
                    // For a fullscreen player, the fullscreen window flag (when the tool bar
                    // exists) and the hidden system UI are applied again on return.
                    if (screen == Jzvd.SCREEN_FULLSCREEN) {
                        val context = jzvdContext
                        if (Jzvd.TOOL_BAR_EXIST) {
                            JZUtils.getWindow(context).setFlags(
                                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                                WindowManager.LayoutParams.FLAG_FULLSCREEN
                            )
                        }
                        JZUtils.hideSystemUI(Jzvd.CURRENT_JZVD.jzvdContext)
                    }
                }
            }
            needsResume = false
        }
    }

}
