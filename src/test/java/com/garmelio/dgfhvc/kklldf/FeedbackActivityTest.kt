/*
 * Tests the feedback screen against the server that startServer launches: fill picks a feedback
 * type, types the idea and a phone number and taps commit, and the tests then check what the
 * server received, the toast, and whether the screen closed. A valid number yields one stored
 * record with the typed fields and the app source; a ten-digit number is refused before anything
 * is sent. The contact dialog copies the service number to the clipboard.
 */
package com.garmelio.dgfhvc.kklldf

import android.content.ClipboardManager
import android.content.Context
import android.view.View
import android.widget.EditText
import com.dh.callshow.zicai.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import standin.StandInServer
import testutil.startServer
import testutil.waitUntil

@RunWith(RobolectricTestRunner::class)
class FeedbackActivityTest {

    private val server: StandInServer = startServer()

    @After
    fun stop() = server.stop()

    /**
     * Returns right after the commit tap and leaves waiting for the outcome to the callers.
     */
    private fun fill(phone: String): FeedbackActivity {
        val screen = Robolectric.buildActivity(FeedbackActivity::class.java).setup().get()
        screen.findViewById<View>(R.id.rb_ts).performClick()
        screen.findViewById<EditText>(R.id.et_idea).setText("来电视频加载太慢")
        screen.findViewById<EditText>(R.id.et_phone).setText(phone)
        screen.findViewById<View>(R.id.tv_commit).performClick()
        return screen
    }

    @Test
    fun feedbackIsSentStoredAnsweredAndTheScreenCloses() {
        val screen = fill("13800138000")
        waitUntil { screen.isFinishing }
        assertEquals("感谢您的反馈，我们会尽快处理", ShadowToast.getTextOfLatestToast())
        // Exactly one request reached the server.
        val sent = server.feedback.single()
        assertEquals("来电视频加载太慢", sent.get("content").asString)
        assertEquals("13800138000", sent.get("contactInformation").asString)
        assertEquals(2, sent.get("feedbackType").asInt)
        assertEquals("zcldx", sent.get("appSource").asString)
    }

    @Test
    fun aPhoneOfAnotherLengthSendsNothing() {
        val screen = fill("1380013800")
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast())
        // Gives a send that might have started in the background time to arrive, before checking
        // that none did.
        Thread.sleep(200)
        assertTrue(server.feedback.isEmpty())
        assertFalse(screen.isFinishing)
    }

    @Test
    fun contactDialogCopiesTheServiceNumber() {
        val screen = Robolectric.buildActivity(FeedbackActivity::class.java).setup().get()
        screen.findViewById<View>(R.id.tv_lxkf).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_copy).performClick()
        val clipboard = screen.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals("123456789", clipboard.primaryClip!!.getItemAt(0).text.toString())
    }
}
