package testutil

import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import org.robolectric.Robolectric
import app.network.api.RetrofitHelper
import org.junit.Assert.fail
import org.robolectric.Shadows.shadowOf
import standin.StandInServer
import java.io.File

/** Starts the stand-in server (on its own data, or a copy changed by [edit]) and points the app at it. */
fun startServer(edit: ((File) -> Unit)? = null): StandInServer {
    val data = File("stubs/standin/data")
    val dir = if (edit == null) data else {
        val copy = kotlin.io.path.createTempDirectory("standin").toFile()
        data.copyRecursively(copy, overwrite = true)
        edit(copy)
        copy
    }
    val server = StandInServer(dir).start()
    System.setProperty(RetrofitHelper.SERVER_SETTING, server.url)
    return server
}

/** Runs the main looper until [done] holds, for network answers that come from other threads. */
fun waitUntil(timeoutMs: Long = 10_000, done: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (!done()) {
        shadowOf(Looper.getMainLooper()).idle()
        if (System.currentTimeMillis() > end) fail("timed out")
        Thread.sleep(10)
    }
}

/** Opens [fragment] in a plain activity, as a tab is shown. */
fun host(fragment: Fragment): FragmentActivity {
    val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
    val box = FrameLayout(activity).apply { id = View.generateViewId() }
    activity.setContentView(box)
    activity.supportFragmentManager.beginTransaction().add(box.id, fragment).commit()
    shadowOf(Looper.getMainLooper()).idle()
    return activity
}

/** A finger drag on [view] from ([x0], [y0]) to ([x1], [y1]). */
fun drag(view: View, x0: Float, y0: Float, x1: Float, y1: Float) {
    val down = SystemClock.uptimeMillis()
    fun send(action: Int, x: Float, y: Float) = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0)
        .also { view.dispatchTouchEvent(it) }.recycle()
    send(MotionEvent.ACTION_DOWN, x0, y0)
    for (i in 1..5) send(MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 5, y0 + (y1 - y0) * i / 5)
    send(MotionEvent.ACTION_UP, x1, y1)
    shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500))
}

/** Whether [view] shows whole: nothing of it is cut by its parents, their padding or the screen. */
fun whole(view: View): Boolean {
    val shown = android.graphics.Rect()
    return view.isShown && view.getGlobalVisibleRect(shown) && shown.width() == view.width && shown.height() == view.height
}
