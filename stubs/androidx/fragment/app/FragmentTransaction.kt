/* Stand-in for androidx.fragment's FragmentTransaction (an AAR not served here). */
package androidx.fragment.app

class FragmentTransaction internal constructor(private val manager: FragmentManager) {

    private val ops = ArrayList<() -> Unit>()

    fun add(containerId: Int, fragment: Fragment): FragmentTransaction = add(containerId, fragment, null)

    fun add(containerId: Int, fragment: Fragment, tag: String?): FragmentTransaction =
        apply { ops.add { manager.add(containerId, fragment, tag) } }

    fun replace(containerId: Int, fragment: Fragment): FragmentTransaction = replace(containerId, fragment, null)

    fun replace(containerId: Int, fragment: Fragment, tag: String?): FragmentTransaction =
        apply { ops.add { manager.replace(containerId, fragment, tag) } }

    fun remove(fragment: Fragment): FragmentTransaction = apply { ops.add { manager.remove(fragment) } }

    fun hide(fragment: Fragment): FragmentTransaction = apply { ops.add { manager.setHidden(fragment, true) } }

    fun show(fragment: Fragment): FragmentTransaction = apply { ops.add { manager.setHidden(fragment, false) } }

    /**
     * This runs the operations at once and always returns 0. androidx schedules a commit on the
     * main thread and returns a back-stack id or a negative value.
     */
    fun commit(): Int {
        ops.forEach { it() }
        ops.clear()
        return 0
    }

    fun commitAllowingStateLoss(): Int = commit()

    fun commitNow() {
        commit()
    }
}
