/*
 * Binds each RingItem row of layout_ring. The song text comes from the item's text. It is tinted
 * with the app's main color when highlighted and white otherwise.
 */
package adapter

import android.graphics.Color
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dh.callshow.zicai.R
import androidx.core.content.ContextCompat
import app.base.ui.adapter.list.ListAdapterBase

class RingItemProvider : ListAdapterBase(R.layout.layout_ring) {
    override fun convert(helper: BaseViewHolder, item: Any) {
        val ringItem = item as RingItem
        // Each item must be a RingItem whose highlighted is non-null; otherwise the cast or the !!
        // throws.
        if (ringItem.highlighted!!) {
            helper.setText(R.id.song, ringItem.text)
            helper.setTextColor(R.id.song,
                ContextCompat.getColor(context, R.color.main_color))
        } else {
            helper.setText(R.id.song,ringItem.text)
            helper.setTextColor(R.id.song, Color.parseColor("#ffffff"))
        }
    }
}
