/* Stand-in for the renamed reactive library's argument checks and empty callbacks: RxJava's. */
package reactive.core.internal.functions

import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import io.reactivex.internal.functions.Functions
import io.reactivex.internal.functions.ObjectHelper

object ArgumentChecks {
    fun <T : Any> requireNonNull(value: T?, message: String): T = value ?: throw NullPointerException(message)

    fun requirePositive(value: Int, name: String): Int = ObjectHelper.verifyPositive(value, name)
}

object EmptyFunctions {
    @JvmField
    val EMPTY_ACTION: Action = Functions.EMPTY_ACTION

    @JvmField
    val EMPTY_CONSUMER: Consumer<Any> = Functions.emptyConsumer()
}
