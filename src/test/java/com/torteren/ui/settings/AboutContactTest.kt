/*
 * Robolectric tests of the about and contact screens: the about screen's texts, stored flag and
 * back arrow; the contact screen's copy control, with its clipboard, toast and repeat-tap guard;
 * and ActivityStack.finishAll across both screens.
 */
package com.torteren.ui.settings

import android.content.ClipboardManager
import android.content.Context
import android.widget.TextView
import app.core.utils.ActivityStack
import com.dh.callshow.zicai.R
import common.utils.ToastUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class AboutContactTest {

    @Test
    fun aboutShowsTitleAndVersionAndBackCloses() {
        val about = Robolectric.buildActivity(AboutUsActivity::class.java).setup().get()
        assertEquals("关于我们", about.findViewById<TextView>(R.id.tv_title).text.toString())
        assertEquals("V1.0.0", about.findViewById<TextView>(R.id.tv_version).text.toString())
        // The flag is read back through ToastUtils.getBoolean and must be true once the about
        // screen is up.
        assertTrue(ToastUtils.getBoolean("isFirst"))
        about.findViewById<android.view.View>(R.id.iv_back).performClick()
        assertTrue(about.isFinishing)
    }

    @Test
    fun contactCopiesNumberAndToasts() {
        val contact = Robolectric.buildActivity(ContactUsActivity::class.java).setup().get()
        contact.findViewById<TextView>(R.id.qqfz).performClick()
        val clipboard = contact.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // The !! fails the test if the tap set no clip.
        assertEquals("10001000", clipboard.primaryClip!!.getItemAt(0).text.toString())
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun aQuickSecondTapIsDropped() {
        val contact = Robolectric.buildActivity(ContactUsActivity::class.java).setup().get()
        val qqfz = contact.findViewById<TextView>(R.id.qqfz)
        qqfz.performClick()
        qqfz.performClick()
        // The second tap comes at the same clock time and must show no toast, so the count stays
        // 1.
        assertEquals(1, ShadowToast.shownToastCount())
        // Idling 600 ms moves the main-looper clock forward, and after that a third tap is taken
        // again, so the count becomes 2.
        ShadowLooper.idleMainLooper(600, java.util.concurrent.TimeUnit.MILLISECONDS)
        qqfz.performClick()
        assertEquals(2, ShadowToast.shownToastCount())
    }

    @Test
    fun finishAllClosesEveryOpenScreen() {
        val about = Robolectric.buildActivity(AboutUsActivity::class.java).setup()
        val contact = Robolectric.buildActivity(ContactUsActivity::class.java).setup().get()
        ActivityStack.getInstance().finishAll()
        assertTrue(about.get().isFinishing && contact.isFinishing)
        about.destroy()
        // Only the about screen is destroyed, so the stack can be empty only if the contact screen
        // left it without its onDestroy running, either in finishAll itself or when it was
        // finished.
        assertTrue(ActivityStack.getInstance().activities.isEmpty())
    }
}
