package app.ui.list

import android.widget.ImageView

import com.psldws.qakdfd.ZICAIOSF

/**
 * The listener is looked up on each click, so a later assignment still applies.
 */
class ImageClickFunction(private val adapter: SongAdapter, private val item: ZICAIOSF.Data) : (ImageView) -> Unit {
    override fun invoke(it: ImageView) {
        adapter.listener?.onPlayClick(item)
    }
}
