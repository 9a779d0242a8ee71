/* Stand-in for the renamed reactive library's stream operators: RxJava's (from a callable, subscribe
 * on, observe on, act on subscribe and dispose). */
package reactive.core.internal.operators.stream

import io.reactivex.internal.operators.observable.ObservableDoOnLifecycle
import io.reactivex.internal.operators.observable.ObservableFromCallable
import io.reactivex.internal.operators.observable.ObservableObserveOn
import io.reactivex.internal.operators.observable.ObservableSubscribeOn

typealias FromCallableOperator<T> = ObservableFromCallable<T>
typealias SubscribeOnOperator<T> = ObservableSubscribeOn<T>
typealias ObserveOnOperator<T> = ObservableObserveOn<T>
typealias DoOnLifecycleOperator<T> = ObservableDoOnLifecycle<T>
