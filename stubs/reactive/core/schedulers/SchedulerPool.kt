/* Stand-in for the renamed reactive library's schedulers: background work runs on RxJava's I/O
 * threads. */
package reactive.core.schedulers

import io.reactivex.Scheduler
import io.reactivex.schedulers.Schedulers

object SchedulerPool {
    @JvmField
    val BACKGROUND: Scheduler = Schedulers.io()
}
