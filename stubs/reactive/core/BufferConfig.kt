/* Stand-in for the reactive library the app carries under the renamed package reactive.core: its
 * default buffer size is RxJava's. */
package reactive.core

import io.reactivex.Flowable

object BufferConfig {
    @JvmField
    val SIZE: Int = Flowable.bufferSize()
}
