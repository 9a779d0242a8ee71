/* Stand-in for androidx.fragment's FragmentManager (an AAR not served here): adds, replaces,
 * removes, hides and shows fragments in their containers; a commit runs at once. */
package androidx.fragment.app

import android.view.View

class FragmentManager internal constructor(private val activity: FragmentActivity) {

    private var hostState = Fragment.INITIALIZING
    private val added = ArrayList<Fragment>()
    private val tags = HashMap<Fragment, String?>()

    val fragments: List<Fragment> get() = added.toList()

    fun beginTransaction(): FragmentTransaction = FragmentTransaction(this)

    /**
     * A null tag matches the first fragment added without a tag, whereas androidx returns null for
     * a null tag.
     */
    fun findFragmentByTag(tag: String?): Fragment? = added.firstOrNull { tags[it] == tag }

    internal fun moveHost(state: Int) {
        hostState = state
        added.toList().forEach { it.moveTo(state) }
    }

    internal fun add(containerId: Int, fragment: Fragment, tag: String?) {
        // An already added fragment is skipped quietly, where androidx throws
        // IllegalStateException.
        if (fragment in added) return
        fragment.host = activity
        fragment.containerId = containerId
        added.add(fragment)
        tags[fragment] = tag
        fragment.moveTo(hostState)
    }

    internal fun remove(fragment: Fragment) {
        if (added.remove(fragment)) {
            tags.remove(fragment)
            fragment.moveTo(Fragment.INITIALIZING)
        }
    }

    internal fun replace(containerId: Int, fragment: Fragment, tag: String?) {
        added.filter { it.containerId == containerId && it !== fragment }.forEach { remove(it) }
        add(containerId, fragment, tag)
    }

    internal fun setHidden(fragment: Fragment, hidden: Boolean) {
        if (fragment.isHidden == hidden) return
        fragment.isHidden = hidden
        fragment.view?.visibility = if (hidden) View.GONE else View.VISIBLE
        fragment.onHiddenChanged(hidden)
    }
}
