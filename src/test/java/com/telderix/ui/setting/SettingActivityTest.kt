/*
 * Robolectric tests for SettingActivity: the update check against a server from startServer, cache
 * clearing, the push switch, and the cancel-account and revoke-consent flows. Those two flows wipe
 * stored user data and close every activity. Only the update tests start a server, so the field
 * stays null elsewhere and stop skips it. storeUserData seeds preferences, history and download
 * files. assertUserDataClearedAndAppClosed holds the checks both wipe flows share, run after the 3
 * s exit delay.
 */
package com.telderix.ui.setting

import android.Manifest
import android.os.Environment
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import app.core.utils.ActivityStack
import app.core.utils.SpUtils
import com.dh.callshow.zicai.R
import com.torteren.ui.settings.AboutUsActivity
import common.utils.ToastUtils
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import standin.StandInServer
import testutil.startServer
import testutil.waitUntil
import java.io.File
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class SettingActivityTest {

    private var server: StandInServer? = null

    @After
    fun stop() {
        server?.stop()
    }

    /**
     * Returns the controller after the create, start and resume of setup; callers take the
     * activity with get().
     */
    private fun open() = Robolectric.buildActivity(SettingActivity::class.java).setup()

    private fun tap(screen: SettingActivity, id: Int) {
        // Idles 600 ms first so that delayed work from the previous step has run before the click.
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS)
        screen.findViewById<View>(id).performClick()
    }

    private fun tapInDialog(id: Int) = ShadowDialog.getLatestDialog().findViewById<View>(id).performClick()

    @Test
    fun aNewerVersionOpensTheUpdateDialog() {
        server = startServer()
        val screen = open().get()
        // The installed version label reads 1.0.0, while the server's default config offers 1.0.1,
        // so the check must find an update.
        assertEquals("V 1.0.0", screen.findViewById<TextView>(R.id.iv_update_right).text.toString())
        tap(screen, R.id.rl_update)
        // The dialog appears only once the server's reply is handled, so the test polls for it
        // rather than asserting at once.
        waitUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals("发现新版本 V1.0.1", dialog.findViewById<TextView>(R.id.tv_title).text.toString())
        assertTrue(dialog.findViewById<TextView>(R.id.tv_content).text.startsWith("1. 新增来电视频分类"))
    }

    @Test
    fun theSameOrAnOlderVersionIsTheLatest() {
        // An equal version and an older one must both count as latest. Each pass restarts the
        // server with its own config.json.
        for (version in listOf("1.0.0", "0.9.12")) {
            server?.stop()
            server = startServer { dir ->
                File(dir, "config.json").writeText("""{"version_message_info":{"versionId":"$version","versionBody":"b","downloadUrl":"u","mustUpdate":false}}""")
            }
            // Clears earlier toasts so the wait below only ends on this pass's toast.
            ShadowToast.reset()
            tap(open().get(), R.id.rl_update)
            waitUntil { ShadowToast.getTextOfLatestToast() != null }
            assertEquals("当前已是最新版本！", ShadowToast.getTextOfLatestToast())
            assertNull(ShadowDialog.getLatestDialog())
        }
    }

    @Test
    fun clearCacheEmptiesTheCacheThenSaysItIsClean() {
        val screen = open().get()
        File(screen.cacheDir, "images").mkdirs()
        // A 2048-byte file gives the cache a non-zero size, so the first tap asks to confirm and
        // the second, on an empty cache, only toasts.
        File(screen.cacheDir, "images/a.png").writeBytes(ByteArray(2048))
        tap(screen, R.id.rl_sz_qchc)
        tapInDialog(R.id.tv_sure)
        assertFalse(File(screen.cacheDir, "images").exists())
        assertEquals("0.00B", screen.findViewById<TextView>(R.id.iv_sz_qchc).text.toString())
        tap(screen, R.id.rl_sz_qchc)
        assertEquals("您的应用已经很干净了！", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun pushSwitchIsKept() {
        open().get().findViewById<CheckBox>(R.id.cb_push).performClick()
        // A second, freshly built screen reading the box as checked proves the first click was
        // saved.
        assertTrue(open().get().findViewById<CheckBox>(R.id.cb_push).isChecked)
    }

    private fun assertUserDataClearedAndAppClosed(about: AboutUsActivity, screen: SettingActivity) {
        // The default passed is true, so these checks pass only if false was actually written, not
        // if the key was simply removed.
        assertFalse(SpUtils.getSp("app_config").sharedPreferences.getBoolean("agreement_status", true))
        assertFalse(SpUtils.getDefaultSp().sharedPreferences.getBoolean("push", true))
        assertEquals("", ToastUtils.getString("ssls_lb"))
        // Both the settings screen and the AboutUsActivity opened before it must be finishing, and
        // ActivityStack must hold no activity.
        assertTrue(about.isFinishing && screen.isFinishing)
        assertTrue(ActivityStack.getInstance().activities.isEmpty())
        // No call video is set, so the whole history goes; of the downloads only the ringtone stays.
        assertEquals("[]", ToastUtils.getString("history_manager"))
        assertEquals(listOf(ToastUtils.getString("CallShowRing")), downloads.listFiles()!!.map { it.path })
    }

    /**
     * Download folder under external storage, shared by the seeding and the checks.
     */
    private val downloads = File(Environment.getExternalStorageDirectory(), "callshow")

    private fun storeUserData() {
        SpUtils.getSp("app_config").sharedPreferences.edit().putBoolean("agreement_status", true).apply()
        SpUtils.getDefaultSp().sharedPreferences.edit().putBoolean("push", true).apply()
        ToastUtils.putString("ssls_lb", "铃声")
        // One history entry pointing at a remote mp4.
        ToastUtils.putString("history_manager", """[{"id":"1","url":"https://video-cdn.example/standin/video5001.mp4"}]""")
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        downloads.mkdirs()
        // Two mp3 and two mp4 files. Which one is the ringtone is decided by listing order, not by
        // its extension.
        for (name in listOf("a.mp3", "b.mp4", "c.mp3", "d.mp4")) File(downloads, name).writeText(name)
        // The ringtone is the file listed first, so every other one comes after it.
        ToastUtils.putString("CallShowRing", downloads.listFiles()!!.first().path)
    }

    @Test
    fun cancelAccountAsksTwiceThenClearsAndCloses() {
        storeUserData()
        val about = Robolectric.buildActivity(AboutUsActivity::class.java).setup().get()
        val screen = open().get()
        tap(screen, R.id.rl_delete)
        assertEquals("确定要注销账号吗？", ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_content).text.toString())
        tapInDialog(R.id.tv_sure)
        assertTrue(ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_content).text.startsWith("注销后"))
        tapInDialog(R.id.tv_sure)
        assertEquals("已注销，3s后将自动退出应用", ShadowToast.getTextOfLatestToast())
        assertFalse(screen.isFinishing)
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS)
        assertUserDataClearedAndAppClosed(about, screen)
    }

    @Test
    fun revokeConsentTellsWhatGoesThenClearsAndCloses() {
        storeUserData()
        val about = Robolectric.buildActivity(AboutUsActivity::class.java).setup().get()
        val screen = open().get()
        tap(screen, R.id.rl_delete_user)
        val content = ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_content).text.toString()
        assertTrue(content.startsWith("撤销同意隐私政策及用户协议后") && content.endsWith("的服务。确定撤销?"))
        // Splitting on the app name gives one more part than it has occurrences, so this requires
        // the name exactly three times.
        assertEquals(3, content.split(screen.getString(R.string.app_name)).size - 1)
        tapInDialog(R.id.tv_sure)
        assertEquals("已撤销协议，3s后将自动退出应用", ShadowToast.getTextOfLatestToast())
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS)
        assertUserDataClearedAndAppClosed(about, screen)
    }
}
