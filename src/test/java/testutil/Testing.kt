package testutil

import android.os.Looper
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
