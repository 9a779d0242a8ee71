/*
 * Robolectric tests of the call-history screen, which lists the videos stored as Gson JSON under
 * "history_manager" and marks the one whose key equals the stored "CallPhoneVideo". Each test
 * writes the list through open() and then builds the activity. The tests cover three things: a row
 * tap that opens VideoListActivity with its static position and list, edit mode with check boxes
 * and a confirm dialog that rewrites the stored list, and the empty state.
 */
package com.torteren.ui.settings

import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.url.helper.UrlKeyHelper
import com.brirovio.callvideo.VideoListActivity
import com.data.model.VideoListResponse
import com.dh.callshow.zicai.R
import com.google.gson.Gson
import common.utils.ToastUtils
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import testutil.startServer

@RunWith(RobolectricTestRunner::class)
class CallHistoryTest {

    /**
     * There is a new server for each test, since JUnit makes a new instance per test. startServer
     * also points RetrofitHelper's setting at the server, and stop() runs after each test.
     */
    private val server = startServer()

    @After
    fun stop() = server.stop()

    private fun url(id: Int) = "https://video-cdn.example/standin/video$id.mp4"

    private fun open(vararg ids: Int): CallHistoryActivity {
        val videos = ids.map { id ->
            VideoListResponse.DataDTO().apply { this.id = "$id"; name = "来电秀$id"; url = url(id); isSelected = false }
        }
        ToastUtils.putString("history_manager", Gson().toJson(videos))
        return Robolectric.buildActivity(CallHistoryActivity::class.java).setup().get()
    }

    private fun CallHistoryActivity.rows() = findViewById<RecyclerView>(R.id.rcv_call_history)
    /**
     * getChildAt counts attached row views, not adapter positions, so row(i, …) matches item i
     * only while no row is scrolled off.
     */
    private fun CallHistoryActivity.row(i: Int, id: Int): View = rows().getChildAt(i).findViewById(id)
    private fun CallHistoryActivity.edit() = findViewById<TextView>(R.id.tv_edit)
    private fun stored() = ToastUtils.getString("history_manager")

    @Test
    fun historyListsTheVideosSetBeforeAndATapOpensThePagerThere() {
        // This marks 5002 as the call video by storing the key that UrlKeyHelper derives from its
        // URL.
        ToastUtils.putString("CallPhoneVideo", UrlKeyHelper.videoKey(url(5002)))
        val history = open(5001, 5002, 5003)
        assertEquals(listOf("来电秀5001", "来电秀5002", "来电秀5003"), (0..2).map { (history.row(it, R.id.tv_name) as TextView).text.toString() })
        // Only row 1, video 5002, shows the current-call marker.
        assertEquals(listOf(View.GONE, View.VISIBLE), (0..1).map { history.row(it, R.id.tv_current).visibility })
        history.rows().getChildAt(2).performClick()
        assertEquals(VideoListActivity::class.java.name, shadowOf(history).nextStartedActivity.component!!.className)
        assertEquals(2, VideoListActivity.startPosition)
        // The pager gets the screen's own list object, not a copy, through a static field.
        assertSame(history.historyList, VideoListActivity.videoList)
    }

    @Test
    fun editTickAndDeleteRemoveThemAndDeletingTheCallVideoClearsIt() {
        ToastUtils.putString("CallPhoneVideo", UrlKeyHelper.videoKey(url(5002)))
        val history = open(5001, 5002, 5003)
        history.edit().performClick()
        ShadowLooper.idleMainLooper()
        // In edit mode the button reads "删除" and stays disabled while nothing is ticked.
        assertEquals(listOf("删除", false), listOf(history.edit().text.toString(), history.edit().isEnabled))
        assertEquals(View.VISIBLE, history.row(0, R.id.cb_check).visibility)
        (history.row(1, R.id.cb_check) as CheckBox).performClick()
        // Row 2 is ticked by tapping the row itself. In edit mode that tap ticks the row instead
        // of opening the pager, which is why only 5001 is left after the delete.
        history.rows().getChildAt(2).performClick()
        assertTrue(history.edit().isEnabled)

        history.edit().performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_sure).performClick()
        ShadowLooper.idleMainLooper()
        // Deleting 5002, the call video, also empties "CallPhoneVideo".
        assertEquals(listOf("5001"), Gson().fromJson(stored(), Array<VideoListResponse.DataDTO>::class.java).map { it.id })
        assertEquals("", ToastUtils.getString("CallPhoneVideo"))
        assertEquals(1, history.rows().childCount)

        (history.row(0, R.id.cb_check) as CheckBox).performClick()
        history.edit().performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_sure).performClick()
        // Removing the last video stores an empty string, shows the no-video view and hides the
        // edit button.
        assertEquals("", stored())
        assertEquals(listOf(View.VISIBLE, View.GONE), listOf(history.findViewById<View>(R.id.ll_no_video).visibility, history.edit().visibility))
    }

    @Test
    fun untickingEverythingDisablesDeleteAndAnEmptyHistoryShowsNoVideos() {
        val history = open(5001)
        history.edit().performClick()
        ShadowLooper.idleMainLooper()
        val box = history.row(0, R.id.cb_check) as CheckBox
        box.performClick()
        // A second tap unticks the box, so delete turns disabled again.
        box.performClick()
        assertFalse(history.edit().isEnabled)
        // An empty string under "history_manager" counts as no history and gives the no-video
        // view.
        ToastUtils.putString("history_manager", "")
        val empty = Robolectric.buildActivity(CallHistoryActivity::class.java).setup().get()
        assertEquals(View.VISIBLE, empty.findViewById<View>(R.id.ll_no_video).visibility)
    }
}
