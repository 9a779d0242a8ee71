/*
 * Click handler for a text view that passes its bound item to the adapter listener's play callback
 * when a listener is set.
 */
package app.ui.list

import android.widget.TextView
import com.psldws.qakdfd.RingListBean as ShowBean

class SetClickAction(
    private val adapter: SongListAdapter,
    private val data: ShowBean.Data
) : (TextView) -> Unit {

    override fun invoke(view: TextView) {
        adapter.listener?.onPlayClick(data)
    }
}
