/*
 * Binds each list string as an image URL to the iv_img view of an item_contact row. Non-empty URLs
 * are loaded through the shared request manager.
 */
package app.main.ui.settings

import android.text.TextUtils
import android.widget.ImageView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dh.callshow.zicai.R
import app.recycler.adapter.base.core.SimpleListAdapter
import app.image.loader.CoroutineDispatcherHolder
import app.widget.transform.RoundCornerTransform

class ContactAdapter : SimpleListAdapter<String, BaseViewHolder>(R.layout.item_contact) {
    override fun convert(holder: BaseViewHolder, item: String) {
        // An empty URL skips loading and clears the ImageView, so a recycled row shows no old picture.
        if (!TextUtils.isEmpty(item)) {
            val request = CoroutineDispatcherHolder.requestManager().load(item)
            // Each loaded image fades in and goes through RoundCornerTransform with the value 5
            // before it is placed in the row's ImageView.
            request.crossFade = true
            request.transform(RoundCornerTransform(5))
            request.into(
                holder.getView<ImageView>(R.id.iv_img), null
            )
        } else {
            holder.getView<ImageView>(R.id.iv_img).setImageDrawable(null)
        }
    }

}
