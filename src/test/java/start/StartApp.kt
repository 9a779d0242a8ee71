/*
 * Robolectric does not follow started intents, so the test builds the next activity itself from
 * the intent the launcher recorded. Native graphics mode lets draw() fill the bitmap with real
 * pixels. Each screen goes through show(), which prints its texts through the recursive printTexts
 * and then writes the PNG.
 */
package start

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.network.api.RetrofitHelper
import com.dh.callshow.zicai.R
import com.telderix.main.LauncherActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import standin.StandInServer
import java.io.FileOutputStream
import java.time.Duration

/**
 * The README's start command: starts the stand-in server, points the app at it and starts the app's
 * launcher under Robolectric. It prints what the first screen (the consent dialog) shows and writes
 * target/start.png; then it agrees, opens the main screen, prints it and writes target/main.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {

    @Test
    fun start() {
        val server = StandInServer().start()
        System.setProperty(RetrofitHelper.SERVER_SETTING, server.url)
        println("Stand-in server: " + server.url)
        val launcher = Robolectric.buildActivity(LauncherActivity::class.java).setup().get()
        // getLatestDialog gives null if the launcher showed no dialog, and the run then fails at
        // consent.window.
        val consent = ShadowDialog.getLatestDialog()
        show("First screen: the consent dialog", consent.window!!.decorView, "target/start.png")
        consent.findViewById<View>(R.id.tv_agree).performClick()
        val main = Robolectric.buildActivity(Class.forName(shadowOf(launcher).nextStartedActivity.component!!.className)
            .asSubclass(android.app.Activity::class.java)).setup().get()
        // Thirty rounds advance the main-looper clock by 100 ms each and also sleep 100 ms of real
        // time. Together that is about three seconds, which gives network answers from other
        // threads time to arrive and be handled.
        repeat(30) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(100)
        }
        show("Main screen: " + main.javaClass.name, main.window.decorView, "target/main.png")
        server.stop()
    }

    private fun show(title: String, root: View, file: String) {
        println(title)
        printTexts(root)
        // coerceAtLeast(1) keeps createBitmap from throwing on a view with zero width or height,
        // such as one never laid out.
        val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screenshot: $file")
    }

    private fun printTexts(view: View) {
        // A view that is not VISIBLE is skipped along with all its children; texts print
        // depth-first in child order.
        if (view.visibility != View.VISIBLE) return
        if (view is TextView && view.text.isNotEmpty()) println("  " + view.text)
        if (view is ViewGroup) for (i in 0 until view.childCount) printTexts(view.getChildAt(i))
    }
}
