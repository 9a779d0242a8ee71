/*
 * Lists stored history videos in a two-column grid, with an edit mode for deleting them. The
 * history is read as JSON from the history_manager string through ToastUtils and Gson, then copied
 * into historyList. A WallpaperCategory adapter shares that same list. The EventBus registration
 * in initData is paired with the unregister in onDestroy, and a setCallPhone event only redraws
 * the items. Tapping an item hands the shared list and its position to VideoPlayActivity before
 * starting it.
 */
package com.torteren.ui.settings

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.dh.callshow.zicai.R
import com.brirovio.callvideo.VideoListActivity as VideoPlayActivity
import com.google.gson.Gson
import com.data.model.VideoListResponse.DataDTO
import com.app.bean.CallEvent as MessageEvent
import com.app.main.base.BaseActivity

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import common.utils.ToastUtils

import app.core.utils.AdHelper
import app.core.utils.HistoryTypeToken
import app.callshow.history.GoodsCheckListener
import app.callshow.history.HistoryRemover
import app.dialog.ConfirmDialog
import app.ui.utils.WallpaperCategory

class CallHistoryActivity : BaseActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_call_history
    }

    /**
     * Backing list for both the adapter and VideoPlayActivity. It is cleared and refilled in
     * place, so both keep seeing the same object.
     */
    var historyList = mutableListOf<DataDTO>()
    /**
     * True until edit mode starts. It decides whether the edit button enters edit mode or opens
     * the delete confirmation.
     */
    var editable = true//点击编辑是否可编辑
    var adapter: WallpaperCategory? = null

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: MessageEvent) {
        // Any other message is ignored. The stored history is not reloaded here; only the bound
        // items are redrawn.
        if (event.message == "setCallPhone") {
            ToastUtils.log("update list " + event.message)
            adapter?.notifyDataSetChanged()
        }
    }

    override fun initView() {
        loadHistory()
    }

    /**
     * 加载历史记录
     */
    fun loadHistory() {
        val historyStr = ToastUtils.getString("history_manager")
        // An empty or missing string yields an empty list and is never passed to Gson.
        val historyVideos: MutableList<DataDTO> = if (TextUtils.isEmpty(historyStr)) {
            ArrayList()
        } else {
            Gson().fromJson(
                historyStr,
                HistoryTypeToken().type
            )
        }

        if (historyVideos.size <= 0) findViewById<TextView>(R.id.tv_edit).visibility =
            View.GONE
        else findViewById<TextView>(R.id.tv_edit).visibility = View.VISIBLE
        historyList.clear()
        // The same key is parsed again. This second result fills the list and decides between the
        // grid and the empty-state view.
        val historyListStr = ToastUtils.getString("history_manager")
        val historyVideosList: List<DataDTO> =
            if (TextUtils.isEmpty(historyListStr)) ArrayList()
            else Gson().fromJson(
                historyListStr,
                HistoryTypeToken().type
            )

        if (historyVideosList.size <= 0) {
            findViewById<RecyclerView>(R.id.rcv_call_history).visibility = View.GONE
            findViewById<LinearLayout>(R.id.ll_no_video).visibility = View.VISIBLE
        } else {
            ToastUtils.prepareHistory(historyVideosList)
            historyList.addAll(historyVideosList)
            // The adapter is created once. Later loads refill historyList and only notify, because
            // the adapter already holds that list.
            if (adapter == null) {
                adapter = WallpaperCategory(this, historyList)
                findViewById<RecyclerView>(R.id.rcv_call_history).adapter = adapter
            } else {
                adapter?.notifyDataSetChanged()
            }
            adapter?.checkListener = GoodsCheckListener(this)
            // The player reads its start position and list from static fields, so these are set
            // before startActivity. For example, position 3 starts at the fourth history item.
            adapter?.itemClickListener = { itemView: View, position: Int ->
                val intent = Intent(this, VideoPlayActivity::class.java)
                VideoPlayActivity.startPosition = position
                VideoPlayActivity.videoList = historyList
                VideoPlayActivity.videoType = ""
                VideoPlayActivity.sourceType = 0
                startActivity(intent)
            }
        }
    }

    override fun initData(savedInstanceState: Bundle?) {
        EventBus.getDefault().register(this)
        val mTopLayout: RelativeLayout = findViewById(R.id.rl_call_history_top)
        AdHelper.adjustTopLayout(this, mTopLayout)
        findViewById<RecyclerView>(R.id.rcv_call_history).layoutManager =
            GridLayoutManager(this, 2, RecyclerView.VERTICAL, false)
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }

        findViewById<TextView>(R.id.tv_edit).setOnClickListener {
            if (editable) {
                setEdit()
            } else {
                val dialog = ConfirmDialog(this)
                dialog.confirmListener = HistoryRemover(this)
                dialog.show()
            }
        }
    }

    /**
     * 开启编辑模式
     */
    private fun setEdit() {
        editable = false
        findViewById<TextView>(R.id.tv_edit).isEnabled = false
        findViewById<TextView>(R.id.tv_edit).text = "删除"
        adapter?.editMode = true
        // Rebinds every row so each one redraws in edit mode. The button is disabled here, so its
        // delete branch runs only after something enables it again.
        adapter?.notifyItemRangeChanged(0, historyList.size)
    }
}
