package app.main.ui.settings

import android.text.TextUtils
import android.widget.ImageView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dh.callshow.zicai.R
import app.recycler.adapter.base.core.SimpleListAdapter as ListAdapterBase
import app.image.loader.CoroutineDispatcherHolder
import app.widget.transform.RoundCornerTransform as RoundedCornerTransform

class ContactAdapter : ListAdapterBase<String, BaseViewHolder>(R.layout.item_contact) {
    override fun convert(holder: BaseViewHolder, item: String) {
        val url = item
        // An empty URL skips loading and clears the ImageView, so a recycled row shows no old picture.
        if (!TextUtils.isEmpty(url)) {
            val request = CoroutineDispatcherHolder.requestManager().load(url)
            request.crossFade = true
            // Cross-fade and corner rounding must be set before into(), which starts the load.
            request.transform(RoundedCornerTransform(5))
            request.into(
                holder.getView<ImageView>(R.id.iv_img), null
            )
        } else {
            holder.getView<ImageView>(R.id.iv_img).setImageDrawable(null)
        }
    }

}
