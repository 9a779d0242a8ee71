/*
 * Binds call-screen style options to rows, showing each style's image resource and ticking only
 * the selected one.
 */
package common.feature.setting.select

import android.view.View
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dh.callshow.zicai.R
import common.widget.recycler.adapter.base.BaseRecyclerAdapter

/** The call-screen styles; the chosen one is ticked. */
class DeviceIdUtils : BaseRecyclerAdapter(R.layout.item_style_option) {
    override fun convert(holder: BaseViewHolder, item: Any) {
        // Any item that is not a SelectionHandler throws ClassCastException here.
        val style = item as SelectionHandler
        holder.setImageResource(R.id.iv_style, style.image)
        holder.getView<View>(R.id.iv_check).visibility = if (style.selected) View.VISIBLE else View.INVISIBLE
    }
}
