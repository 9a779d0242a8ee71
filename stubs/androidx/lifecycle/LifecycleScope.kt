/* Stand-in for androidx.lifecycle's lifecycleScope (lifecycle-runtime-ktx, an AAR not served here): a
 * main-thread scope per owner, cancelled when the owner is destroyed. */
package androidx.lifecycle

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import java.util.WeakHashMap

private val scopes = WeakHashMap<Lifecycle, CoroutineScope>()

val LifecycleOwner.lifecycleScope: CoroutineScope
    get() = scopes.getOrPut(lifecycle) {
        CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate).also { scope ->
            lifecycle.addObserver(LifecycleEventObserver { _, event ->
                if (event == Lifecycle.Event.ON_DESTROY) {
                    scope.cancel()
                    scopes.remove(lifecycle)
                }
            })
        }
    }
