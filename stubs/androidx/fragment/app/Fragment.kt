/* Stand-in for androidx.fragment's Fragment (an AAR not served here): the callbacks run as a
 * FragmentManager moves the fragment through its states. */
package androidx.fragment.app

import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry

open class Fragment : LifecycleOwner {

    internal var state = INITIALIZING
    internal var host: FragmentActivity? = null
    internal var containerId = 0
    private var registry = LifecycleRegistry(this)

    override val lifecycle: Lifecycle
        get() = registry

    var arguments: Bundle? = null
    var view: View? = null
        private set
    var isHidden = false
        internal set

    val activity: FragmentActivity? get() = host
    val context: Context? get() = host
    val isAdded: Boolean get() = host != null
    /**
     * Unlike androidx, which also needs the view itself to be VISIBLE, this stub checks only that
     * the view is attached to a window.
     */
    val isVisible: Boolean get() = isAdded && !isHidden && view?.windowToken != null
    val resources: Resources get() = requireContext().resources

    fun requireActivity(): FragmentActivity = host ?: throw IllegalStateException("Fragment $this not attached to an activity.")
    fun requireContext(): Context = requireActivity()
    fun requireView(): View = view ?: throw IllegalStateException("Fragment $this did not return a View from onCreateView() or this was called before onCreateView().")
    fun getString(resId: Int): String = requireContext().getString(resId)

    open fun onAttach(context: Context) {}
    open fun onCreate(savedInstanceState: Bundle?) {}
    open fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? = null
    open fun onViewCreated(view: View, savedInstanceState: Bundle?) {}
    open fun onStart() {}
    open fun onResume() {}
    open fun onPause() {}
    open fun onStop() {}
    open fun onDestroyView() {}
    open fun onDestroy() {}
    open fun onDetach() {}
    open fun onHiddenChanged(hidden: Boolean) {}
    open fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {}
    open fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {}

    /**
     * The request goes straight to the activity, so FragmentActivity hands the result to every
     * added fragment. androidx delivers it only to the fragment that asked.
     */
    fun requestPermissions(permissions: Array<String>, requestCode: Int) = requireActivity().requestPermissions(permissions, requestCode)

    open fun startActivity(intent: Intent) = requireActivity().startActivity(intent)
    open fun startActivityForResult(intent: Intent, requestCode: Int) = requireActivity().startActivityForResult(intent, requestCode)

    /** Moves one step at a time towards [target], running the callbacks of each step. */
    internal fun moveTo(target: Int) {
        while (state < target) {
            when (state) {
                INITIALIZING -> {
                    onAttach(requireActivity())
                    onCreate(null)
                    registry.handleLifecycleEvent(Lifecycle.Event.ON_CREATE)
                }
                CREATED -> {
                    val container = if (containerId != 0) requireActivity().findViewById<ViewGroup>(containerId) else null
                    // Saved state is never passed here: onCreate, onCreateView and onViewCreated
                    // always get null. androidx passes the saved bundle when it restores a
                    // fragment.
                    view = onCreateView(LayoutInflater.from(requireActivity()), container, null)
                    view?.let {
                        if (isHidden) it.visibility = View.GONE
                        container?.addView(it)
                        onViewCreated(it, null)
                    }
                }
                VIEW_CREATED -> {
                    onStart()
                    registry.handleLifecycleEvent(Lifecycle.Event.ON_START)
                }
                STARTED -> {
                    onResume()
                    registry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME)
                }
            }
            state++
        }
        while (state > target) {
            when (state) {
                RESUMED -> {
                    registry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE)
                    onPause()
                }
                STARTED -> {
                    registry.handleLifecycleEvent(Lifecycle.Event.ON_STOP)
                    onStop()
                }
                VIEW_CREATED -> {
                    onDestroyView()
                    view?.let { (it.parent as? ViewGroup)?.removeView(it) }
                    view = null
                }
                CREATED -> {
                    registry.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY)
                    onDestroy()
                    onDetach()
                    host = null
                    registry = LifecycleRegistry(this)
                }
            }
            state--
        }
    }

    companion object {
        internal const val INITIALIZING = 0
        internal const val CREATED = 1
        internal const val VIEW_CREATED = 2
        internal const val STARTED = 3
        internal const val RESUMED = 4
    }
}
