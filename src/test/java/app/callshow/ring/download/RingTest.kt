/*
 * Exercises the ring tab RingFragment, the ring list screen ZICAIOPY and the set-ringtone dialog
 * against a local server started before each test. The four tone URLs are registered on
 * ShadowMediaPlayer so that playback can be prepared. Tests host the tab and wait until the new
 * list, the hot list and the tag cloud are filled. They then click rows, drag the refresh layout
 * or answer dialogs, and check lists, labels, stored settings and shadow state. grant() sets
 * permissions and the write-settings app-op per test, and wrapPath gives the file a finished
 * download lands in, which is compared with the stored CallShowRing setting.
 */
package app.callshow.ring.download

import android.Manifest
import android.app.Activity
import android.app.AppOpsManager
import android.media.RingtoneManager
import android.os.Looper
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import app.common.util.SearchHistoryHelper
import app.network.api.RetrofitHelper
import com.dh.callshow.zicai.R
import com.garmelio.dgfhvc.hgjjjf.ZICAIOPY
import com.ringapp.ui.page.FlowLayout
import com.telderix.page.web.WebActivity
import common.utils.ToastUtils
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.util.DataSource
import standin.StandInServer
import testutil.drag
import testutil.host
import testutil.startServer
import testutil.waitUntil
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class RingTest {

    private lateinit var server: StandInServer

    @Before
    fun start() {
        server = startServer()
        addTones()
    }

    /**
     * Registers tone1 to tone4 with a duration of length milliseconds and no preparation delay.
     * Each is keyed by its URL as RetrofitHelper.localUrl rewrites it, so a player given that URL
     * knows how long it plays.
     */
    private fun addTones(length: Int = 1000) {
        for (i in 1..4) {
            val url = RetrofitHelper.localUrl("https://audio-cdn.example/standin/tone$i.wav")
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), ShadowMediaPlayer.MediaInfo(length, 0))
        }
    }

    @After
    fun stop() = server.stop()

    /**
     * Advances the main looper 600 ms, so posted and delayed UI work runs between steps.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))

    private fun <T : View> find(root: View, id: Int): T = root.findViewById(id)

    private fun openTab(): RingFragment {
        val tab = RingFragment()
        host(tab)
        // Ten new rings, three hot rings and eight tags mark a complete first load; idle() then
        // lets the lists lay out their rows.
        waitUntil { tab.newRingList.size == 10 && tab.hotList.size == 3 && find<FlowLayout>(tab.requireView(), R.id.fl_jishenyiqu).childCount == 8 }
        idle()
        return tab
    }

    /**
     * getChildAt indexes laid-out children, so the index matches the adapter position only while
     * the list sits at its top.
     */
    private fun row(list: RecyclerView, index: Int): View = list.getChildAt(index)

    /** The user has allowed storage, all-files access and, when [write], changing system settings. */
    private fun grant(write: Boolean = true) {
        val application = RuntimeEnvironment.getApplication()
        ShadowEnvironment.addExternalDir("storage")
        shadowOf(application.packageManager).setPackagesForUid(android.os.Process.myUid(), application.packageName)
        val app = shadowOf(application)
        app.grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.MANAGE_EXTERNAL_STORAGE)
        // When write is false, OPSTR_WRITE_SETTINGS is set to MODE_ERRORED, so the app sees the
        // system-settings permission as refused; the failure-dialog test relies on this.
        shadowOf(application.getSystemService(AppOpsManager::class.java)).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS,
            android.os.Process.myUid(), application.packageName, if (write) AppOpsManager.MODE_ALLOWED else AppOpsManager.MODE_ERRORED)
    }

    @Test
    fun theTabLoadsBannerListsAndTagsAndPagesTheNewList() {
        val tab = openTab()
        val view = tab.requireView()
        assertEquals(3, find<RecyclerView>(view, R.id.rcv_hot_ring).childCount)
        assertEquals(10, find<RecyclerView>(view, R.id.rcv_new_ring).childCount)
        assertEquals(1, find<ViewPager>(view, R.id.vpager).childCount)
        // The tag cloud is filled from the server, and its first tag's title is checked as
        // rendered.
        assertEquals("伤感", find<TextView>(find<FlowLayout>(view, R.id.fl_jishenyiqu).getChildAt(0), R.id.tv_title).text.toString())
        val refresh = find<View>(view, R.id.yc1)
        // Six upward drags from near the bottom to near the top reach the load-more trigger. The
        // next page adds four rings, 10 + 4 = 14, and pageIndex becomes 1.
        repeat(6) { drag(refresh, refresh.width / 2f, refresh.height - 10f, refresh.width / 2f, 10f) }
        waitUntil { tab.newRingList.size == 14 }
        assertEquals(1, tab.pageIndex)
        idle()
        // Dragging downward refreshes from the first page, which replaces the list with ten rings
        // and resets pageIndex to 0.
        repeat(6) { drag(refresh, refresh.width / 2f, 10f, refresh.width / 2f, refresh.height - 10f) }
        waitUntil { tab.newRingList.size == 10 }
        assertEquals(0, tab.pageIndex)
    }

    @Test
    fun aRingPlaysAndPausesAndAnotherTakesOver() {
        val tab = openTab()
        val list = find<RecyclerView>(tab.requireView(), R.id.rcv_new_ring)
        find<View>(row(list, 0), R.id.ll_play).performClick()
        idle()
        // One mediaPlayer on the tab serves every row, and a second tap on the same row pauses it.
        assertTrue(tab.mediaPlayer!!.isPlaying)
        assertEquals("暂停", find<TextView>(row(list, 0), R.id.tv_play_tip).text.toString())
        find<View>(row(list, 0), R.id.ll_play).performClick()
        idle()
        assertFalse(tab.mediaPlayer!!.isPlaying)
        assertEquals("播放", find<TextView>(row(list, 0), R.id.tv_play_tip).text.toString())
        find<View>(row(list, 0), R.id.ll_play).performClick()
        idle()
        // Starting row 1 while row 0 plays hands the shared player to row 1 and resets row 0's
        // label to the play text.
        find<View>(row(list, 1), R.id.ll_play).performClick()
        idle()
        assertEquals(listOf("播放", "暂停"), (0..1).map { find<TextView>(row(list, it), R.id.tv_play_tip).text.toString() })
    }

    @Test
    fun theEntriesOpenTheRingListWithTheirColumn() {
        val tab = openTab()
        find<View>(tab.requireView(), R.id.ll_ring_new).performClick()
        val intent = shadowOf(tab.requireActivity()).nextStartedActivity
        // The new-rings entry passes column id 310301 and its title as extras, and the list screen
        // shows that title.
        assertEquals(listOf("310301", "最新"), listOf(intent.getStringExtra("subid"), intent.getStringExtra("name")))
        val list = Robolectric.buildActivity(ZICAIOPY::class.java, intent).setup().get()
        // That column yields 14 rings on the list screen.
        waitUntil { list.dataList.size == 14 }
        assertEquals("最新", find<TextView>(list.window.decorView, R.id.tv_title).text.toString())

        find<View>(tab.requireView(), R.id.ll_ring_more).performClick()
        val more = Robolectric.buildActivity(ZICAIOPY::class.java, shadowOf(tab.requireActivity()).nextStartedActivity).setup().get()
        waitUntil { more.dataList.size == 14 }
        // The more entry opens the list together with its strip of four named columns.
        assertEquals(listOf("新歌榜", "热歌榜", "DJ舞曲", "流行金曲"), more.columns!!.map { it.name })
        idle()
        // Tapping the second column reloads with its id, 315497, which holds seven rings.
        find<RecyclerView>(more.window.decorView, R.id.rcv_sub).getChildAt(1).performClick()
        waitUntil { more.dataList.size == 7 }
        assertEquals("315497", more.subId)
    }

    private fun search(tab: RingFragment, word: String) {
        val field = find<EditText>(tab.requireView(), R.id.ring_r)
        field.setText(word)
        // Fires IME_ACTION_SEARCH the way the keyboard's search key would, so the editor-action
        // listener runs the search on the typed word.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
    }

    @Test
    fun searchListsMatchesKeepsHistoryAndClearsIt() {
        val tab = openTab()
        val view = tab.requireView()
        // rr_ring opens the search panel that holds the field, the results and the history list.
        find<View>(view, R.id.rr_ring).performClick()
        search(tab, "晴")
        waitUntil { tab.searchResults.isNotEmpty() }
        // A result matches if the word appears in its title or in its singer.
        assertTrue(tab.searchResults.all { it.title.contains("晴") || it.singer.contains("晴") })
        assertEquals(listOf("晴"), tab.searchHistory!!.getHistory())
        val history = find<RecyclerView>(view, R.id.re_ring_ssls)

        val tag = find<FlowLayout>(view, R.id.fl_jishenyiqu).getChildAt(6)
        // The seventh tag searches its own text. With no match, the wss line names the word, and
        // the word is appended to the history after the earlier search.
        tag.performClick()
        waitUntil { find<TextView>(view, R.id.wss).visibility == View.VISIBLE }
        assertEquals("未搜索到经典老歌铃声", find<TextView>(view, R.id.wss).text.toString())
        assertEquals(listOf("晴", "经典老歌"), tab.searchHistory!!.getHistory())

        find<View>(view, R.id.tv_cancel).performClick()
        find<View>(view, R.id.rr_ring).performClick()
        idle()
        // History is shown newest first, so row 1 is the older, first-searched word. Tapping it
        // searches that word again and puts it in the field.
        history.getChildAt(1).performClick()
        waitUntil { tab.searchResults.isNotEmpty() && find<TextView>(view, R.id.wss).visibility == View.GONE }
        assertEquals("晴", find<EditText>(view, R.id.ring_r).text.toString())

        find<View>(view, R.id.tv_cancel).performClick()
        find<View>(view, R.id.rr_ring).performClick()
        idle()
        assertEquals("晴", find<TextView>(history.getChildAt(0), R.id.tv_history).text.toString())
        // Searching the first word again moved it to newest without a duplicate entry. It is now
        // row 0, and deleting it leaves only the tag word.
        find<View>(history.getChildAt(0), R.id.iv_delete).performClick()
        assertEquals(listOf("经典老歌"), tab.searchHistory!!.getHistory())
        // ll_ring_qkls clears the whole history, after which both the history list and the
        // empty-history panel are hidden.
        find<View>(view, R.id.ll_ring_qkls).performClick()
        assertTrue(tab.searchHistory!!.getHistory().isEmpty())
        assertEquals(View.GONE, find<View>(view, R.id.ll_no_search_history).visibility)
        assertFalse(history.isShown)

        // An empty search is rejected with a toast and is not sent.
        search(tab, "")
        assertEquals("搜索内容不能为空！", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun theStoredHistoryShowsNewestFirstAndATappedRowSearchesItsWord() {
        // History is stored oldest first, and the panel is expected to list it reversed.
        SearchHistoryHelper().setHistory(listOf("晴", "花开", "夜空"))
        val tab = openTab()
        val view = tab.requireView()
        find<View>(view, R.id.rr_ring).performClick()
        idle()
        val history = find<RecyclerView>(view, R.id.re_ring_ssls)
        fun shown() = (0 until history.childCount).map { find<TextView>(history.getChildAt(it), R.id.tv_history).text.toString() }
        assertEquals(listOf("夜空", "花开", "晴"), shown())
        // Deleting display row 1 removes the middle word, and idle() lets the list lay out again.
        find<View>(history.getChildAt(1), R.id.iv_delete).performClick()
        idle()
        assertEquals(listOf("夜空", "晴"), shown())
        // The row now at index 1 is the oldest word, and tapping it copies that word into the
        // search field.
        history.getChildAt(1).performClick()
        assertEquals("晴", find<EditText>(view, R.id.ring_r).text.toString())
    }

    /**
     * Views are looked up in the most recently shown dialog, so each call sees whichever dialog
     * the last click opened.
     */
    private fun dialogView(id: Int): View = ShadowDialog.getLatestDialog().window!!.decorView.findViewById(id)

    @Test
    fun aHotRingBecomesTheRingtoneAndItsConfirmKeepsIt() {
        grant()
        val tab = openTab()
        val ring = tab.hotList[0]
        find<View>(row(find(tab.requireView(), R.id.rcv_hot_ring), 0), R.id.iv_set).performClick()
        dialogView(R.id.tv_ringtone).performClick()
        // The ringtone choice downloads the ring first. The dialog hint changing to the success
        // text is the signal that the download and the ringtone set are both done.
        waitUntil { (ShadowDialog.getLatestDialog()?.findViewById<TextView>(R.id.tv_hint)?.text ?: "") == "尊享奇妙来电" }
        val saved = File(RetrofitHelper.localUrl(ring.audiourl).let { tab.wrapPath(ring.audiourl) })
        assertTrue(saved.length() > 0)
        assertEquals("100%", find<TextView>(tab.requireView(), R.id.tv_load_percent).text.toString())
        // The system default ringtone URI is set by the time the success hint shows.
        assertTrue(RingtoneManager.getActualDefaultRingtoneUri(tab.requireContext(), RingtoneManager.TYPE_RINGTONE) != null)
        dialogView(R.id.tv_sure).performClick()
        // Confirming stores the saved file's path under CallShowRing in ToastUtils' settings.
        assertEquals(saved.path, ToastUtils.getString("CallShowRing"))
    }

    @Test
    fun withoutWritePermissionTheFailureDialogShows() {
        grant(write = false)
        val tab = openTab()
        find<View>(row(find(tab.requireView(), R.id.rcv_hot_ring), 0), R.id.iv_set).performClick()
        dialogView(R.id.tv_ringtone).performClick()
        val activity: Activity = tab.requireActivity()
        // Without the write-settings app-op, the screen starts the MANAGE_WRITE_SETTINGS page for
        // a result instead of setting the ringtone.
        waitUntil { shadowOf(activity).peekNextStartedActivityForResult() != null }
        val asked = shadowOf(activity).nextStartedActivityForResult
        assertEquals("android.settings.action.MANAGE_WRITE_SETTINGS", asked.intent.action)
        // Returning RESULT_CANCELED plays the user declining. The dialog then shows the failure
        // hint, and no path is stored under CallShowRing.
        shadowOf(activity).receiveResult(asked.intent, Activity.RESULT_CANCELED, null)
        assertEquals("未开通相应权限，设置失败", (dialogView(R.id.tv_hint) as TextView).text.toString())
        assertEquals("", ToastUtils.getString("CallShowRing"))
    }

    @Test
    fun theRingbackActionOpensTheRingsPage() {
        grant()
        val tab = openTab()
        val ring = tab.hotList[1]
        find<View>(row(find(tab.requireView(), R.id.rcv_hot_ring), 1), R.id.iv_set).performClick()
        dialogView(R.id.tv_ringback).performClick()
        // The ringback choice asks for confirmation. After it, the tab starts WebActivity, whose
        // WebView loads a page URL ending in wno= followed by the ring's id.
        dialogView(R.id.tv_sure).performClick()
        val page = shadowOf(tab.requireActivity()).nextStartedActivity
        assertEquals(WebActivity::class.java.name, page.component!!.className)
        val web = Robolectric.buildActivity(WebActivity::class.java, page).setup().get()
        assertEquals("https://iring.diyring.cc/friend/APP_ID?wno=${ring.id}",
            shadowOf(web.findViewById<android.webkit.WebView>(R.id.web_view)).lastLoadedUrl)
    }

    @Test
    fun theRingListDownloadsBeforeItSetsAndItsConfirmKeepsTheRing() {
        grant()
        // Opens the list screen directly on column 315497, which holds seven rings.
        val intent = android.content.Intent(RuntimeEnvironment.getApplication(), ZICAIOPY::class.java)
            .putExtra("subid", "315497").putExtra("name", "最热")
        val list = Robolectric.buildActivity(ZICAIOPY::class.java, intent).setup().get()
        waitUntil { list.dataList.size == 7 }
        idle()
        val ring = list.dataList[2]
        // The row's own set button starts the same download-then-set dialog flow as the tab.
        find<View>(find<RecyclerView>(list.window.decorView, R.id.rcv_video).getChildAt(2), R.id.tv_set).performClick()
        dialogView(R.id.tv_ringtone).performClick()
        waitUntil { (ShadowDialog.getLatestDialog()?.findViewById<TextView>(R.id.tv_hint)?.text ?: "") == "尊享奇妙来电" }
        assertTrue(File(list.wrapPath(ring.audiourl)).length() > 0)
        // Counting the shown dialogs before confirming proves that confirming opens no further
        // dialog.
        val shown = ShadowDialog.getShownDialogs().size
        dialogView(R.id.tv_sure).performClick()
        idle()
        assertEquals(shown, ShadowDialog.getShownDialogs().size)
        assertEquals(list.wrapPath(ring.audiourl), ToastUtils.getString("CallShowRing"))
    }

    @Test
    fun anUnreachableServerShowsTheNoNetworkPanels() {
        // Binds a free local port and closes it at once, then points the server setting at it.
        // Requests are refused, so both the tab and the list screen fall back to their no-network
        // panels.
        System.setProperty(RetrofitHelper.SERVER_SETTING, "http://127.0.0.1:" + java.net.ServerSocket(0).use { it.localPort })
        val tab = RingFragment()
        host(tab)
        waitUntil { find<View>(tab.requireView(), R.id.ll_no_network).visibility == View.VISIBLE }
        val intent = android.content.Intent(RuntimeEnvironment.getApplication(), ZICAIOPY::class.java).putExtra("name", "分类")
        val list = Robolectric.buildActivity(ZICAIOPY::class.java, intent).setup().get()
        waitUntil { find<View>(list.window.decorView, R.id.ll_no_network).visibility == View.VISIBLE }
    }

    @Test
    fun leavingTheTabWhileItLoadsAndDownloadsReleasesItsPlayerWithoutACrash() {
        grant()
        val tab = openTab()
        val player = tab.mediaPlayer!!
        val crashes = ArrayList<Throwable>()
        val thread = Thread.currentThread()
        val handler = thread.uncaughtExceptionHandler
        // Swaps in a handler that records uncaught exceptions on the test thread; the original is
        // restored before the asserts.
        thread.setUncaughtExceptionHandler { _, e -> crashes.add(e) }
        find<View>(row(find(tab.requireView(), R.id.rcv_hot_ring), 0), R.id.iv_set).performClick()
        dialogView(R.id.tv_ringtone).performClick()
        // getDataList() starts a reload while the download still runs, so both are in flight when
        // the fragment is removed.
        tab.getDataList()
        tab.requireActivity().supportFragmentManager.beginTransaction().remove(tab).commitNow()
        val saved = File(tab.wrapPath(tab.hotList[0].audiourl))
        waitUntil { saved.length() > 0 }
        // The download goes on after removal. The sleep and the idle give its callbacks and the
        // reload's callbacks time to come back to the removed fragment.
        Thread.sleep(300)
        idle()
        thread.uncaughtExceptionHandler = handler
        assertEquals(emptyList<Throwable>(), crashes)
        // END is the shadow state after release(), so removing the fragment released its player.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).state)
    }

    @Test
    fun theRingListSurvivesARefreshThatShortensItAndReleasesItsPlayer() {
        lateinit var data: File
        server.stop()
        // Restarts the server with a callback that exposes its data directory, so rings.json can
        // be edited mid-test. Tones last 60 s here, so the player is still playing when the list
        // refreshes.
        server = startServer { data = it }
        addTones(60_000)
        val intent = android.content.Intent(RuntimeEnvironment.getApplication(), ZICAIOPY::class.java)
            .putExtra("subid", "310301").putExtra("name", "最新")
        val controller = Robolectric.buildActivity(ZICAIOPY::class.java, intent).setup()
        val list = controller.get()
        waitUntil { list.dataList.size == 14 }
        idle()
        val rows = find<RecyclerView>(list.window.decorView, R.id.rcv_video)
        // Plays the last laid-out row, which the shortened refresh removes while it owns playback.
        find<View>(rows.getChildAt(rows.childCount - 1), R.id.ll_play).performClick()
        idle()
        val player = list.mediaPlayer!!
        assertTrue(player.isPlaying)
        val rings = File(data, "rings.json")
        // The first replace turns every "310301" into "310302", and replaceFirst turns the first
        // "310302" back. After that exactly one entry carries column 310301, so the refresh
        // returns one ring.
        rings.writeText(rings.readText().replace("\"310301\"", "\"310302\"").replaceFirst("\"310302\"", "\"310301\""))
        val refresh = find<View>(list.window.decorView, R.id.refreshLayout)
        repeat(6) { drag(refresh, refresh.width / 2f, 10f, refresh.width / 2f, refresh.height - 10f) }
        waitUntil { list.dataList.size == 1 }
        // Tearing the activity down through pause, stop and destroy must release the player even
        // though the list shrank underneath it.
        controller.pause().stop().destroy()
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).state)
    }

    /**
     * Gives the path the downloader saves a ring URL to. The receiver is not used; it only lets
     * call sites read as tab.wrapPath or list.wrapPath.
     */
    private fun Any.wrapPath(url: String?) = app.downloader.core.RingDownloader.wrapUrl(url)
}
