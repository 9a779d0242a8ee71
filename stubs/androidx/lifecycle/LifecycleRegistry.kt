/* Stand-in for androidx.lifecycle's LifecycleRegistry (lifecycle-runtime, an AAR not served here):
 * keeps a state and brings each observer through the events up to it. */
package androidx.lifecycle

class LifecycleRegistry(private val owner: LifecycleOwner) : Lifecycle() {

    private val observers = LinkedHashMap<LifecycleObserver, State>()
    private var state = State.INITIALIZED

    override val currentState: State
        get() = state

    override fun addObserver(observer: LifecycleObserver) {
        observers[observer] = if (state == State.DESTROYED) State.DESTROYED else State.INITIALIZED
        sync()
    }

    override fun removeObserver(observer: LifecycleObserver) {
        observers.remove(observer)
    }

    fun handleLifecycleEvent(event: Event) {
        state = event.targetState
        sync()
    }

    private fun sync() {
        // Observers are walked in the order they were added, in both directions, whereas androidx
        // walks them in reverse order when moving down.
        for (observer in observers.keys.toList()) {
            while (observers.containsKey(observer) && observers[observer] != state) {
                val at = observers[observer]!!
                val event = if (at < state) Event.upFrom(at) else Event.downFrom(at)
                if (event == null) break
                observers[observer] = event.targetState
                dispatch(observer, event)
            }
        }
    }

    private fun dispatch(observer: LifecycleObserver, event: Event) {
        // Observers of other kinds, such as annotated ones, get no events here, unlike androidx.
        if (observer is DefaultLifecycleObserver) {
            when (event) {
                Event.ON_CREATE -> observer.onCreate(owner)
                Event.ON_START -> observer.onStart(owner)
                Event.ON_RESUME -> observer.onResume(owner)
                Event.ON_PAUSE -> observer.onPause(owner)
                Event.ON_STOP -> observer.onStop(owner)
                Event.ON_DESTROY -> observer.onDestroy(owner)
                else -> {}
            }
        }
        if (observer is LifecycleEventObserver) observer.onStateChanged(owner, event)
    }
}
