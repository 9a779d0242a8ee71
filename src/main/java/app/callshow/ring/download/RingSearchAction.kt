/*
 * Handles a tap on one search tag by running a fixed sequence against the fragment's state. It
 * copies the tag at index from search.data into the fragment's search text and input field, then
 * records it with searchHistory. It then rereads the history to refresh the history panel,
 * switches currentTab to "flow", pauses any playing media and calls showSearchList(false).
 */
package app.callshow.ring.download

import android.text.Editable
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.dh.callshow.zicai.R
import com.psldws.qakdfd.RingTagsBean

import kotlin.jvm.internal.Ref

import app.common.util.reverseToNewestFirst

class RingSearchAction(
    private val fragment: RingFragment,
    private val search: RingTagsBean,
    private val index: Int
) : Function1<Any, Unit> {

    override fun invoke(it: Any) {
        it as TextView
        fragment.hideKeyboard()
        fragment.searchText = search.data!![index]
        (fragment.findCachedViewById(R.id.ring_r) as EditText).setText(
            Editable.Factory.getInstance()
                .newEditable(search.data!![index])
        )
        fragment.searchHistory!!.setKeyword(search.data!![index])
        val history = fragment.searchHistory!!.getHistory()
        // An empty history hides the history panel, and any other size shows it with the refreshed
        // list.
        if (history.size <= 0) {
            (fragment.findCachedViewById(R.id.ll_no_search_history) as LinearLayout).visibility = View.GONE
        } else {
            (fragment.findCachedViewById(R.id.ll_no_search_history) as LinearLayout).visibility = View.VISIBLE
            // The same history list is passed through reverseToNewestFirst before the adapter
            // receives it.
            reverseToNewestFirst(history)
            fragment.searchAdapter?.setItems(history as MutableList<String>)
            fragment.searchAdapter?.notifyDataSetChanged()
            (fragment.findCachedViewById(R.id.re_ring_ssls) as RecyclerView).adapter = fragment.searchAdapter
        }
        fragment.currentTab = "flow"
        if (fragment.isMediaPlaying()) fragment.pausePlayback()
        fragment.showSearchList(false)
    }
}
