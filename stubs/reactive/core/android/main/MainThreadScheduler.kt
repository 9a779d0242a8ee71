/* Stand-in for the renamed reactive library's main-thread scheduler (RxAndroid's, an AAR not served
 * here): runs work on the main looper. */
package reactive.core.android.main

import android.os.Handler
import android.os.Looper
import io.reactivex.Scheduler
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.Executor

object MainThreadScheduler {
    @JvmField
    val SCHEDULER: Scheduler? = Schedulers.from(Executor { Handler(Looper.getMainLooper()).post(it) })
}
