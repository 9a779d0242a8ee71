/*
 * Robolectric tests for the consent flow of LauncherActivity, the six tabs and back-to-exit of
 * MainActivity, and the settings tab MulticallSettingsFragment. The settings tab is driven through
 * its time and style pickers, its timer service and the rows that open other screens. Each test
 * instance starts a server in a field initializer, and stop shuts it down after the test. Steps
 * are usually followed by idle, which moves the main looper's clock forward so that delayed tasks
 * run before the next assertion. Results of picker screens are passed back by hand with
 * receiveResult, because Robolectric does not chain activities on its own.
 */
package com.telderix.main

import android.content.Intent
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.callshow.consent.LinkSpan
import app.core.utils.SpUtils
import app.multicall.ui.MulticallSettingsFragment
import com.app.main.ui.StyleSelectActivity
import com.app.main.ui.TimeSelectActivity
import com.app.main.ui.TimerNotificationService
import com.dh.callshow.zicai.R
import common.utils.ToastUtils
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import standin.StandInServer
import testutil.startServer
import testutil.whole
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class MainTest {

    /**
     * Created anew for every test, because JUnit builds a fresh instance per test method.
     */
    private val server: StandInServer = startServer()

    @After
    fun stop() = server.stop()

    /**
     * idleFor advances the main looper's clock by ms and runs every task that falls due in that
     * time; 600 ms is the default step.
     */
    private fun idle(ms: Long = 600) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /**
     * Reads the stored consent flag and treats a missing value as not agreed.
     */
    private fun agreed() = SpUtils.getSp("app_config").sharedPreferences.getBoolean("agreement_status", false)

    @Test
    fun theFirstStartAsksForConsentAndAgreeingOpensHome() {
        // These properties must be set before the agree tap, since the test expects "ak-1" stored
        // under "huoshan_ak" right after agreeing.
        System.setProperty("keyinfro.ak", "ak-1")
        System.setProperty("keyinfro.sk", "sk-1")
        val launcher = Robolectric.buildActivity(LauncherActivity::class.java).setup().get()
        // The cast fails the test unless the latest dialog is a LinkSpan.
        val dialog = ShadowDialog.getLatestDialog() as LinkSpan
        assertEquals("欢迎使用" + launcher.getString(R.string.app_name), dialog.findViewById<TextView>(R.id.tv_title).text.toString())
        dialog.findViewById<View>(R.id.tv_agree).performClick()
        idle()
        assertTrue(agreed())
        assertEquals("ak-1", ToastUtils.getString("huoshan_ak"))
        assertEquals(MainActivity::class.java.name, shadowOf(launcher).nextStartedActivity.component!!.className)
        assertTrue(launcher.isFinishing)

        // The consent stored by the first launch means a second launch shows no dialog and goes
        // straight to MainActivity.
        val again = Robolectric.buildActivity(LauncherActivity::class.java).setup().get()
        assertEquals(MainActivity::class.java.name, shadowOf(again).nextStartedActivity.component!!.className)
    }

    @Test
    fun refusingOrGoingBackClosesTheApp() {
        // Both a cancel tap and a back key on the consent dialog must finish the launcher, and the
        // flag must stay false.
        val refused = Robolectric.buildActivity(LauncherActivity::class.java).setup().get()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_cancel).performClick()
        assertTrue(refused.isFinishing)
        val back = Robolectric.buildActivity(LauncherActivity::class.java).setup().get()
        ShadowDialog.getLatestDialog().dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        assertTrue(back.isFinishing)
        assertFalse(agreed())
    }

    @Test
    fun eachTabShowsItsFragmentAndAVisitedTabComesBack() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idle()
        val fragments = main.supportFragmentManager
        val home = fragments.fragments.single()
        // The tabs are visited from two to six and then back to one. Each visit must select the
        // tab, color its label blue_txt and leave exactly one fragment not hidden.
        for ((tab, label) in listOf(R.id.ll_two to R.id.tv_two, R.id.ll_three to R.id.tv_three, R.id.ll_four to R.id.tv_four,
            R.id.ll_five to R.id.tv_five, R.id.ll_six to R.id.tv_six, R.id.ll_one to R.id.tv_one)) {
            main.findViewById<View>(tab).performClick()
            idle()
            assertTrue(main.findViewById<View>(tab).isSelected)
            assertEquals(main.getColor(R.color.blue_txt), main.findViewById<TextView>(label).currentTextColor)
            assertEquals(1, fragments.fragments.count { !it.isHidden })
        }
        // Six fragments after six tabs means each tab's fragment is created once and later hidden
        // or shown, never added again.
        assertEquals(6, fragments.fragments.size)
        // The same home instance that existed before the tour must be the visible one at the end.
        assertTrue(home === fragments.fragments.single { !it.isHidden })
        assertEquals(View.VISIBLE, home.requireView().visibility)

        // Two back presses with no idling between them: the first only shows the press-again
        // toast, and the second finishes the activity.
        main.onBackPressed()
        assertEquals("请再按一次退出程序", ShadowToast.getTextOfLatestToast())
        assertFalse(main.isFinishing)
        main.onBackPressed()
        assertTrue(main.isFinishing)
    }

    @Test
    fun tabFourKeepsTheChosenTimeAndStyleRunsTheTimerAndOpensItsScreens() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<View>(R.id.ll_four).performClick()
        idle()
        val tab = main.supportFragmentManager.fragments.filterIsInstance<MulticallSettingsFragment>().single()
        val view = tab.requireView()
        assertTrue(whole(view.findViewById<ViewGroup>(R.id.rl_multicall_top).getChildAt(0)))

        view.findViewById<View>(R.id.ll_time).performClick()
        val timeRequest = shadowOf(main).nextStartedActivityForResult
        // The time request carries the current value, 5, in the "time" extra.
        assertEquals(5, timeRequest.intent.getIntExtra("time", 0))
        val times = Robolectric.buildActivity(TimeSelectActivity::class.java, timeRequest.intent).setup().get()
        idle()
        // Picking the item at index 2 is expected to show "20秒" once the result is passed back.
        times.findViewById<RecyclerView>(R.id.rcv_time_item).getChildAt(2).performClick()
        idle()
        shadowOf(main).receiveResult(timeRequest.intent, shadowOf(times).resultCode, shadowOf(times).resultIntent)
        assertEquals("20秒", view.findViewById<TextView>(R.id.tv_time).text.toString())

        idle()
        view.findViewById<View>(R.id.ll_style).performClick()
        val styleRequest = shadowOf(main).nextStartedActivityForResult
        val styles = Robolectric.buildActivity(StyleSelectActivity::class.java, styleRequest.intent).setup().get()
        idle()
        // Picking style index 2 is expected to be stored as 3 under KEY_STYLE, one more than the
        // position.
        styles.findViewById<RecyclerView>(R.id.rcv_style).getChildAt(2).performClick()
        idle()
        assertTrue(whole(styles.findViewById(R.id.tv_save)))
        styles.findViewById<View>(R.id.tv_save).performClick()
        shadowOf(main).receiveResult(styleRequest.intent, shadowOf(styles).resultCode, shadowOf(styles).resultIntent)
        assertEquals(3, ToastUtils.getInt(MulticallSettingsFragment.KEY_STYLE, 0))

        // The service is built directly so its shadow can be inspected; the tap then only has to
        // start it by intent.
        val service = Robolectric.buildService(TimerNotificationService::class.java).create().startCommand(0, 1).get()
        idle()
        view.findViewById<View>(R.id.tv_timer).performClick()
        assertEquals(TimerNotificationService::class.java.name, shadowOf(main).nextStartedService.component!!.className)
        assertEquals("停止计时", view.findViewById<TextView>(R.id.tv_timer).text.toString())
        assertFalse(shadowOf(service).isForegroundStopped)
        // 20 s of looper time, the length picked above, must end the foreground state and reset
        // the button label.
        idle(20_000)
        assertTrue(shadowOf(service).isForegroundStopped)
        assertEquals("开始计时", view.findViewById<TextView>(R.id.tv_timer).text.toString())

        // Each row must open the screen whose class name ends with the given simple name; idling
        // before each tap lets the previous tap's delayed work finish.
        for ((row, screen) in listOf(R.id.ll_history to "CallHistoryActivity", R.id.ll_local_video to "LocalVideoActivity",
            R.id.ll_feedback to "FeedbackActivity", R.id.ll_about to "AboutUsActivity", R.id.ll_contact to "ContactUsActivity")) {
            idle()
            view.findViewById<View>(row).performClick()
            assertTrue(shadowOf(main).nextStartedActivity.component!!.className.endsWith(screen))
        }
    }

    @Test
    fun savingTheStyleScreenWithoutATapKeepsThePassedStyle() {
        // The intent passes style 3 in, and saving without a tap must return that same 3 as
        // "selectStyle".
        val intent = Intent(RuntimeEnvironment.getApplication(), StyleSelectActivity::class.java).putExtra("style", 3)
        val styles = Robolectric.buildActivity(StyleSelectActivity::class.java, intent).setup().get()
        styles.findViewById<View>(R.id.tv_save).performClick()
        assertEquals(3, shadowOf(styles).resultIntent.getIntExtra("selectStyle", 0))
    }
}
