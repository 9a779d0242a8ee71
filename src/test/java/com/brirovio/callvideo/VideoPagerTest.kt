/*
 * Tests the full-screen video pager opened from Home: opening at the tapped video, paging and
 * loading more, mute, setting a call video or ringtone, downloading, and the permission and
 * network paths around them. Each test talks to the server that startServer launches for its
 * instance, and stop shuts it down; init registers player info for the fourteen video URLs so
 * ShadowMediaPlayer can prepare them. openPager must run before any other helper: it hosts Home,
 * waits for its first ten cells, taps one and builds VideoListActivity from the intent Home
 * started, then stores it in pager for list and row. grant sets up the dialer role, permissions,
 * overlay and write-settings state, with flags to leave one of them out.
 */
package com.brirovio.callvideo

import android.Manifest
import android.app.Activity
import android.app.AppOpsManager
import android.app.role.RoleManager
import android.content.Intent
import android.media.RingtoneManager
import android.os.Looper
import android.os.Process
import android.telecom.TelecomManager
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.callshow.ui.account.HomeFragment
import app.network.api.RetrofitHelper
import app.url.helper.UrlKeyHelper
import cn.jzvd.Jzvd
import com.dh.callshow.zicai.R
import com.media.player.VideoPlayerView
import com.torteren.ui.settings.CallHistoryActivity
import common.utils.ToastUtils
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowSettings
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.util.DataSource
import testutil.drag
import testutil.host
import testutil.startServer
import testutil.waitUntil
import testutil.whole
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class VideoPagerTest {

    /**
     * Started when the instance is built; JUnit makes a new instance for each test, so each test
     * gets its own server.
     */
    private val server = startServer()
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Kept as a field so tests can check Home's grid after a change made in the pager.
     */
    private val home = HomeFragment()
    private lateinit var pager: VideoListActivity

    init {
        System.setProperty("keyinfro.appkey", "k1")
        // Ids 5001 to 5014 cover Home's first page of ten and the four loaded later; each gets a
        // 20-second duration and no preparation delay, keyed by the URL that
        // RetrofitHelper.localUrl returns.
        for (id in 5001..5014) {
            val url = RetrofitHelper.localUrl("https://video-cdn.example/standin/video$id.mp4")
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), ShadowMediaPlayer.MediaInfo(20000, 0))
        }
    }

    @After
    fun stop() {
        System.clearProperty("keyinfro.appkey")
        server.stop()
    }

    /**
     * Runs the main-looper work that falls due in the next 600 ms.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
    private fun list() = pager.findViewById<RecyclerView>(R.id.rcv_video_list)
    /**
     * position is a child index of the list, and the tests use it as the row's adapter position.
     */
    private fun <T : View> row(position: Int, id: Int): T = list().getChildAt(position).findViewById(id)
    /**
     * Finds a view in the latest dialog's window, and throws if no dialog has been shown.
     */
    private fun dialogView(id: Int): View = ShadowDialog.getLatestDialog().window!!.decorView.findViewById(id)

    /** Opens Home and taps the video at [position], as a user does. */
    private fun openPager(position: Int): VideoListActivity {
        host(home)
        val grid = home.requireView().findViewById<RecyclerView>(R.id.rcv_video)
        // Ten cells mean Home's first page has arrived from the server.
        waitUntil { grid.childCount == 10 }
        grid.getChildAt(position).performClick()
        // The pager is built from the intent Home started, so it receives the same extras a real
        // tap sends.
        pager = Robolectric.buildActivity(VideoListActivity::class.java, shadowOf(home.requireActivity()).nextStartedActivity).setup().get()
        idle()
        return pager
    }

    private fun swipe(up: Boolean) {
        // Drags between points 10 px inside the list's top and bottom edges; in a list 800 px
        // high, swiping up goes from y 790 to y 10, and idle then lets the pager settle.
        val h = list().height.toFloat()
        if (up) drag(list(), 100f, h - 10f, 100f, 10f) else drag(list(), 100f, 10f, 100f, h - 10f)
        idle()
    }

    /** The user has allowed all-files access, the call-show permissions and drawing over other apps, and made the app the phone app. */
    private fun grant(write: Boolean = true, call: Boolean = true, dialer: Boolean = true) {
        // Without the dialer flag the app is not the default phone app, which the role test needs.
        if (dialer) shadowOf(app.getSystemService(TelecomManager::class.java)).setDefaultDialerPackage(app.packageName)
        ShadowEnvironment.addExternalDir("storage")
        shadowOf(app.packageManager).setPackagesForUid(Process.myUid(), app.packageName)
        shadowOf(app).grantPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.CALL_PHONE)
        // READ_CALL_LOG and READ_CONTACTS are left out when call is false, for the
        // permission-guide test.
        if (call) shadowOf(app).grantPermissions(Manifest.permission.READ_CALL_LOG, Manifest.permission.READ_CONTACTS)
        ShadowSettings.setCanDrawOverlays(true)
        // write chooses between allowed and errored for WRITE_SETTINGS, so the ringtone tests can
        // take either branch.
        shadowOf(app.getSystemService(AppOpsManager::class.java)).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS,
            Process.myUid(), app.packageName, if (write) AppOpsManager.MODE_ALLOWED else AppOpsManager.MODE_ERRORED)
    }

    @Test
    fun thePagerOpensAtTheTappedVideoSwipesAndLoadsTheNextPageNearTheEnd() {
        // Home lists ids from 5001 upward, so grid cell 7 is video 5008.
        openPager(7)
        assertEquals("5008", pager.selectedItem!!.id)
        // The tapped row is shown whole, and its player fills the list's height.
        assertTrue(whole(row(7, R.id.tv_video_name)) && row<View>(7, R.id.jz_video).height == list().height)
        // Jzvd treats the player of the row in view as the current one.
        assertSame(row<VideoPlayerView>(7, R.id.jz_video), Jzvd.CURRENT_JZVD)
        swipe(up = true)
        assertEquals("5009", pager.selectedItem!!.id)
        assertSame(row<VideoPlayerView>(8, R.id.jz_video), Jzvd.CURRENT_JZVD)
        // Position 8 is the one before last: page px=5 is appended to the list Home handed over.
        waitUntil { list().childCount == 14 }
        // After the append, the pager's shared list holds 14 videos and canLoadMore is false.
        assertEquals(listOf(5, 14, false), listOf(VideoListActivity.sourceType, VideoListActivity.videoList!!.size, pager.canLoadMore))
        // Swiping down returns to video 5008.
        swipe(up = false)
        assertEquals("5008", pager.selectedItem!!.id)
    }

    @Test
    fun muteTogglesAndIsRemembered() {
        grant()
        openPager(0)
        val voice = pager.findViewById<ImageView>(R.id.iv_voice)
        voice.performClick()
        // Muting stores isNoVoice, sets the shared player level to 0 and swaps the icon to a fixed
        // resource id.
        assertEquals(listOf(true, 0, 2131493119), listOf(ToastUtils.getBoolean("isNoVoice"), VideoPlayerView.level, shadowOf(voice.drawable).createdFromResId))
        // A new pager built without extras shows the muted icon, so the state is read back from
        // preferences.
        val again = Robolectric.buildActivity(VideoListActivity::class.java).setup().get()
        assertEquals(2131493119, shadowOf(again.findViewById<ImageView>(R.id.iv_voice).drawable).createdFromResId)
        // Tapping again turns the sound back on, with isNoVoice false and level 1.
        idle()
        voice.performClick()
        assertEquals(listOf(false, 1), listOf(ToastUtils.getBoolean("isNoVoice"), VideoPlayerView.level))
    }

    @Test
    fun settingTheCallVideoDownloadsConfirmsStoresItOnceAndRefreshesHomeAndHistory() {
        grant()
        // The address of video 5003, the row at position 2.
        val url = "https://video-cdn.example/standin/video5003.mp4"
        openPager(2)
        val item = pager.selectedItem!!
        // The current video is stored as the only history entry, so the history screen opened next
        // lists it.
        ToastUtils.putString("history_manager", com.google.gson.Gson().toJson(listOf(item)))
        val history = Robolectric.buildActivity(CallHistoryActivity::class.java).setup().get()
        val mark = history.findViewById<RecyclerView>(R.id.rcv_call_history).getChildAt(0).findViewById<View>(R.id.tv_current)
        // The video is not set yet, so the history row's current mark is hidden.
        assertEquals(View.GONE, mark.visibility)

        row<View>(2, R.id.tv_set).performClick()
        // The success hint shows only after the download, so the test waits for it; the file is
        // then on disk at the save path.
        waitUntil { (ShadowDialog.getLatestDialog()?.findViewById<TextView>(R.id.tv_hint)?.text ?: "") == "尊享奇妙来电" }
        assertTrue(File(UrlKeyHelper.getSavePath(url)).length() > 0)
        dialogView(R.id.tv_sure).performClick()
        idle()
        // The stored call video is the key UrlKeyHelper derives from the URL, not the URL itself.
        assertEquals(UrlKeyHelper.videoKey(url), ToastUtils.getString("CallPhoneVideo"))
        // Setting a video that is already in the history does not add it again.
        assertEquals(1, com.google.gson.JsonParser.parseString(ToastUtils.getString("history_manager")).asJsonArray.size())
        // The row now shows its set label, disabled, and hides its set button.
        assertEquals(listOf("已设定", false, View.GONE), listOf(row<TextView>(2, R.id.tv_show).text.toString(),
            row<View>(2, R.id.tv_show).isEnabled, row<View>(2, R.id.tv_set).visibility))
        // Home's cell and the history screen, which was already open, both mark the video without
        // being rebuilt.
        val homeRow = home.requireView().findViewById<RecyclerView>(R.id.rcv_video).getChildAt(2)
        assertEquals(View.VISIBLE, homeRow.findViewById<View>(R.id.iv_check).visibility)
        assertEquals(View.VISIBLE, mark.visibility)

        // The first confirmation dialog is kept so the wait below can tell the second one apart.
        val first = ShadowDialog.getLatestDialog()
        swipe(up = true)
        row<View>(3, R.id.tv_set).performClick()
        waitUntil { ShadowDialog.getLatestDialog().let { it !== first && it.isShowing } }
        dialogView(R.id.tv_sure).performClick()
        idle()
        // Setting video 5004 moves the set label to its row and returns the earlier row to
        // preview, so only one video is marked.
        assertEquals(listOf("预览", "已设定"), listOf(row<TextView>(2, R.id.tv_show).text.toString(), row<TextView>(3, R.id.tv_show).text.toString()))
    }

    @Test
    fun notThePhoneAppItAsksForTheRoleAndSetsTheVideoOnlyOnceGranted() {
        grant(dialer = false)
        openPager(2)
        shadowOf(pager).clearNextStartedActivities() // Home's start of the pager is still listed
        // The request is refused once and then granted, each time after a fresh tap.
        for (answer in listOf(Activity.RESULT_CANCELED, Activity.RESULT_OK)) {
            idle()
            row<View>(2, R.id.tv_set).performClick()
            waitUntil { shadowOf(pager).peekNextStartedActivityForResult() != null }
            val asked = shadowOf(pager).nextStartedActivityForResult
            // Each tap asks for the dialer role with request code 100.
            assertEquals(listOf(RoleManager.ACTION_REQUEST_ROLE, RoleManager.ROLE_DIALER, 100),
                listOf(asked.intent.action, asked.intent.getStringExtra(Intent.EXTRA_ROLE_NAME), asked.requestCode))
            shadowOf(pager).receiveResult(asked.intent, answer, null)
            // A refusal shows the failure hint and stores no call video.
            if (answer == Activity.RESULT_CANCELED) assertEquals(listOf("未开通相应权限，设置失败", ""),
                listOf((dialogView(R.id.tv_hint) as TextView).text.toString(), ToastUtils.getString("CallPhoneVideo")))
        }
        // After the grant the success hint shows, and confirming stores video 5003.
        assertEquals("尊享奇妙来电", (dialogView(R.id.tv_hint) as TextView).text.toString())
        dialogView(R.id.tv_sure).performClick()
        assertEquals(UrlKeyHelper.videoKey("https://video-cdn.example/standin/video5003.mp4"), ToastUtils.getString("CallPhoneVideo"))
    }

    @Test
    fun thePreviewShowsTheCallScreenWhoseAcceptSetsTheVideoAndAddsItToTheHistory() {
        grant()
        openPager(4)
        // Preview asks for confirmation and then shows the call screen over the row, hiding the
        // row's show area.
        row<View>(4, R.id.tv_show).performClick()
        dialogView(R.id.tv_sure).performClick()
        assertEquals(listOf(View.VISIBLE, View.GONE), listOf(row<View>(4, R.id.ll_set).visibility, row<View>(4, R.id.rl_show).visibility))
        // Refusing hides the call screen again.
        row<View>(4, R.id.iv_refuse).performClick()
        assertEquals(listOf(View.GONE, View.VISIBLE), listOf(row<View>(4, R.id.ll_set).visibility, row<View>(4, R.id.rl_show).visibility))
        row<View>(4, R.id.iv_bg).performClick()
        // Accepting leads to a confirmation, after which the history holds video 5005 alone, the
        // row at position 4.
        row<View>(4, R.id.iv_accept).performClick()
        waitUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        dialogView(R.id.tv_sure).performClick()
        val stored = com.google.gson.JsonParser.parseString(ToastUtils.getString("history_manager")).asJsonArray
        assertEquals(listOf("5005"), stored.map { it.asJsonObject["id"].asString })
    }

    @Test
    fun setRingMakesTheSongTheRingtone() {
        grant()
        openPager(1)
        row<View>(1, R.id.tv_set_ring).performClick()
        waitUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        // The default ringtone is already set when the dialog shows, before the user confirms.
        assertNotNull(RingtoneManager.getActualDefaultRingtoneUri(pager, RingtoneManager.TYPE_RINGTONE))
        dialogView(R.id.tv_sure).performClick()
        // The ring key is stored, while the call video stays empty.
        assertEquals(UrlKeyHelper.ringKey("https://video-cdn.example/standin/video5002.mp4"), ToastUtils.getString("CallShowRing"))
        assertEquals("", ToastUtils.getString("CallPhoneVideo"))
    }

    @Test
    fun withoutWriteSettingsTheRingAsksForThem() {
        // WRITE_SETTINGS is refused, so confirming asks for the write-settings screen with request
        // code 101.
        grant(write = false)
        openPager(1)
        row<View>(1, R.id.tv_set_ring).performClick()
        waitUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        dialogView(R.id.tv_sure).performClick()
        val asked = shadowOf(pager).nextStartedActivityForResult
        assertEquals(listOf("android.settings.action.MANAGE_WRITE_SETTINGS", 101), listOf(asked.intent.action, asked.requestCode))
        shadowOf(pager).receiveResult(asked.intent, Activity.RESULT_CANCELED, null)
        // Returning without the permission shows the failure hint.
        assertEquals("未开通相应权限，设置失败", (dialogView(R.id.tv_hint) as TextView).text.toString())
    }

    @Test
    fun downloadSavesTheFileAndToasts() {
        grant()
        openPager(5)
        // Downloads video 5006, the row at position 5, and the test waits for the success toast.
        row<View>(5, R.id.tv_downlaod_video).performClick()
        waitUntil { ShadowToast.getTextOfLatestToast() == "下载成功" }
        assertTrue(File(UrlKeyHelper.getSavePath("https://video-cdn.example/standin/video5006.mp4")).length() > 0)
        // The back control is enabled once the download has finished.
        assertTrue(pager.findViewById<View>(R.id.ll_back).isEnabled)
    }

    @Test
    fun withoutTheCallPermissionsTheGuideOpensAndOfflineNothingStarts() {
        grant(call = false)
        openPager(0)
        // Without the call-log and contacts permissions, tapping set opens the permission guide.
        row<View>(0, R.id.tv_set).performClick()
        waitUntil { shadowOf(pager).peekNextStartedActivity() != null }
        assertEquals(PermissionGuideActivity::class.java.name, shadowOf(pager).nextStartedActivity.component!!.className)

        val manager = app.getSystemService(android.net.ConnectivityManager::class.java)
        // With no active network, a second tap toasts the connection error.
        shadowOf(manager).setActiveNetworkInfo(null)
        idle()
        row<View>(0, R.id.tv_set).performClick()
        assertEquals("网络连接异常！", ShadowToast.getTextOfLatestToast())
    }
}
