/*
 * Passes an image click to the adapter listener's onPlayClick for its item; with no listener there
 * is no call.
 */
package app.ui.list

import android.widget.ImageView

import com.psldws.qakdfd.RingListBean

class ImageClickFunction(private val adapter: SongAdapter, private val item: RingListBean.Data) : (ImageView) -> Unit {
    override fun invoke(view: ImageView) {
        adapter.listener?.onPlayClick(item)
    }
}
