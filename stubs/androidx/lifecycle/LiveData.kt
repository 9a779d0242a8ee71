/* Stand-in for androidx.lifecycle's LiveData, MutableLiveData and Observer (lifecycle-livedata, an
 * AAR not served here): an observer hears each value while its owner is at least started, the
 * latest value on starting, and is dropped when its owner is destroyed. Values are set on the main
 * thread; postValue hands them there. */
package androidx.lifecycle

import android.os.Handler
import android.os.Looper

fun interface Observer<T> {
    fun onChanged(value: T)
}

open class LiveData<T> {

    private val observers = LinkedHashMap<Observer<in T>, LifecycleOwner>()
    private val seen = HashMap<Observer<in T>, Int>()
    private var version = 0
    private var data: T? = null

    open val value: T? get() = data

    fun observe(owner: LifecycleOwner, observer: Observer<in T>) {
        if (owner.lifecycle.currentState == Lifecycle.State.DESTROYED) return
        observers[observer] = owner
        seen[observer] = 0
        owner.lifecycle.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_DESTROY) {
                observers.remove(observer)
                seen.remove(observer)
            } else if (event == Lifecycle.Event.ON_START) {
                dispatch(observer)
            }
        })
    }

    private fun dispatch(observer: Observer<in T>) {
        val owner = observers[observer] ?: return
        if (version == 0 || seen[observer] == version) return
        if (!owner.lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) return
        seen[observer] = version
        @Suppress("UNCHECKED_CAST")
        observer.onChanged(data as T)
    }

    protected fun update(value: T) {
        data = value
        version++
        observers.keys.toList().forEach { dispatch(it) }
    }

    protected fun post(value: T) {
        Handler(Looper.getMainLooper()).post { update(value) }
    }
}

open class MutableLiveData<T> : LiveData<T>() {
    @Suppress("UNCHECKED_CAST")
    override var value: T?
        get() = super.value
        set(value) = update(value as T)

    fun postValue(value: T) = post(value)
}
