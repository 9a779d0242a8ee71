/*
 * Checks HomeFragment's video home under Robolectric: the column strip, the paged video grid,
 * no-network handling, navigation to the video pager, settings and a web page, and the stored app
 * key. Each test instance creates its own server and fragment in field initialisers, so every test
 * gets a fresh pair. open() hosts the fragment and waits for the first ten videos. Network state
 * is switched by setting the ConnectivityManager's active NetworkInfo to either the one captured
 * at construction or null, and refresh and load-more are driven by drags on the refresh layout
 * followed by waits on the grid's child count.
 */
package app.callshow.ui.account

import android.content.Context
import android.net.ConnectivityManager
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.brirovio.callvideo.VideoListActivity
import app.network.api.RetrofitHelper
import com.dh.callshow.zicai.R
import com.telderix.page.web.WebActivity
import com.telderix.ui.setting.SettingActivity
import common.utils.ToastUtils
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import testutil.drag
import testutil.host
import testutil.startServer
import testutil.waitUntil
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class HomeTest {

    private val server = startServer()

    @After
    fun stop() = server.stop()

    private val home = HomeFragment()
    private fun <T : View> view(id: Int): T = home.requireView().findViewById(id)
    private fun grid() = view<RecyclerView>(R.id.rcv_video)
    private fun names(list: RecyclerView, id: Int) =
        (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(id).text.toString() }
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))

    private fun open() {
        host(home)
        waitUntil { grid().childCount == 10 }
    }

    private val manager = RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    /**
     * Captured before any test changes it, so online(true) restores the original connected info
     * and online(false) clears it.
     */
    private val network = manager.activeNetworkInfo
    private fun online(on: Boolean) = shadowOf(manager).setActiveNetworkInfo(if (on) network else null)

    @Test
    fun homeShowsTheTabsAndPagesTheFirstTabsVideosFromPageFour() {
        open()
        assertEquals(listOf("推荐", "风景", "动漫"), names(view(R.id.rcv_sub), R.id.tv_name))
        // The selected first column shows its indicator view laid out with a background.
        assertTrue(view<RecyclerView>(R.id.rcv_sub).getChildAt(0).findViewById<View>(R.id.view).let { it.width > 0 && it.background != null })
        // The first page asked for is px=4: the column's 41st to 50th videos.
        assertEquals((1..10).map { "来电秀$it" }, names(grid(), R.id.tv_name))
        val refresh = view<View>(R.id.refreshLayout)
        // Upward drags load the next page, four more videos for 14 rows; downward drags then
        // refresh back to ten.
        repeat(6) { drag(refresh, refresh.width / 2f, refresh.height - 10f, refresh.width / 2f, 10f) }
        waitUntil { grid().childCount == 14 }
        repeat(6) { drag(refresh, refresh.width / 2f, 10f, refresh.width / 2f, refresh.height - 10f) }
        waitUntil { grid().childCount == 10 }

        view<RecyclerView>(R.id.rcv_sub).getChildAt(1).performClick()
        // The second column loads six videos, and their numbering starts at 15.
        waitUntil { grid().childCount == 6 }
        assertEquals("来电秀15", names(grid(), R.id.tv_name)[0])
    }

    @Test
    fun aVideoTapOpensThePagerAtThatVideo() {
        open()
        grid().getChildAt(3).performClick()
        val intent = shadowOf(home.requireActivity()).nextStartedActivity
        assertEquals(VideoListActivity::class.java.name, intent.component!!.className)
        // The tapped grid position becomes the pager's start position. The list, a source type of
        // 4 and the column id are handed over through VideoListActivity's static fields.
        assertEquals(listOf(3, 4), listOf(VideoListActivity.startPosition, VideoListActivity.sourceType))
        assertEquals(listOf("318634", "5004"), listOf(VideoListActivity.videoType, VideoListActivity.videoList!![3].id))
    }

    @Test
    fun offlineTheNoNetworkViewShowsAndRetryReloads() {
        online(false)
        host(home)
        // Hosting while offline shows the no-network panel once the looper has run.
        idle()
        assertEquals(View.VISIBLE, view<View>(R.id.ll_no_network).visibility)
        view<View>(R.id.tv_try_again).performClick()
        // A retry while still offline only toasts; the next tap, after going online, reloads the
        // grid.
        assertEquals("请检查网络是否连接!", ShadowToast.getTextOfLatestToast())
        online(true)
        idle()
        view<View>(R.id.tv_try_again).performClick()
        waitUntil { grid().childCount == 10 }
        assertEquals(listOf(View.GONE, View.VISIBLE), listOf(view<View>(R.id.ll_no_network).visibility, view<View>(R.id.refreshLayout).visibility))
    }

    @Test
    fun anUnreachableServerShowsTheNoNetworkView() {
        System.setProperty(RetrofitHelper.SERVER_SETTING, "http://127.0.0.1:" + java.net.ServerSocket(0).use { it.localPort })
        host(home)
        waitUntil { view<View>(R.id.ll_no_network).visibility == View.VISIBLE }
    }

    @Test
    fun retryAfterAnOfflineRefreshShowsEachColumnOnce() {
        open()
        view<RecyclerView>(R.id.rcv_sub).getChildAt(1).performClick()
        waitUntil { grid().childCount == 6 }
        online(false)
        val refresh = view<View>(R.id.refreshLayout)
        // An offline pull-to-refresh on the second column shows the no-network panel at once.
        drag(refresh, refresh.width / 2f, 10f, refresh.width / 2f, refresh.height - 10f)
        assertEquals(View.VISIBLE, view<View>(R.id.ll_no_network).visibility)
        online(true)
        view<View>(R.id.tv_try_again).performClick()
        // Retry reloads the first column's ten videos, and the strip still lists each of the three
        // columns once, without the reload appending them again.
        waitUntil { grid().childCount == 10 }
        idle()
        assertEquals(listOf("推荐", "风景", "动漫"), names(view(R.id.rcv_sub), R.id.tv_name))
    }

    @Test
    fun theGearOpensSettingsAndTheIcpLineItsPageAfterConfirming() {
        open()
        view<View>(R.id.iv_set).performClick()
        assertEquals(SettingActivity::class.java.name, shadowOf(home.requireActivity()).nextStartedActivity.component!!.className)
        // The record line asks for confirmation in a dialog before it opens the record page URL in
        // WebActivity.
        view<View>(R.id.tv_home_bah).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<View>(R.id.tv_sure).performClick()
        val page = shadowOf(home.requireActivity()).nextStartedActivity
        assertEquals(WebActivity::class.java.name, page.component!!.className)
        assertEquals("https://beian.miit.gov.cn/#/Integrated/recordQuery", page.getStringExtra("url"))
    }

    @Test
    fun theKeyFromTheKeyServiceIsStoredAndUsed() {
        // A system property feeds the key lookup. It is cleared in finally because properties are
        // JVM-wide and would leak into later tests.
        System.setProperty("keyinfro.appkey", "k-home")
        try {
            open()
            // The fetched key is kept on the fragment as account and stored under callshow_appkey.
            assertEquals(listOf("k-home", "k-home"), listOf(home.account, ToastUtils.getString("callshow_appkey")))
        } finally {
            System.clearProperty("keyinfro.appkey")
        }
    }
}
