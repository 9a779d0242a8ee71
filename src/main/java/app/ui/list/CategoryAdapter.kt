/*
 * Binds each category column entry to an item_category row, showing its name and marking the
 * selected entry with a text colour and a second copy of the name.
 */
package app.ui.list

import android.text.TextUtils

import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dh.callshow.zicai.R
import com.psldws.qakdfd.RingColumnBean

import app.recycler.adapter.base.core.SimpleListAdapter

class CategoryAdapter : SimpleListAdapter<RingColumnBean.Data.Col, BaseViewHolder>(
    R.layout.item_category
) {
    override fun convert(holder: BaseViewHolder, item: RingColumnBean.Data.Col) {
        // An empty name skips all binding, so a recycled row keeps its previous text and colour.
        if (!TextUtils.isEmpty(item.name)){
            holder.setText(R.id.tv_category, item.name)
            if(item.isSelected){
                holder.setText(R.id.tv_category_selected, item.name)
                holder.setTextColor(R.id.tv_category, context.resources.getColor(R.color.color_f83695))
            }else{
                holder.setText(R.id.tv_category_selected, "")
                holder.setTextColor(R.id.tv_category, context.resources.getColor(R.color.color_222222))
            }
        }
    }

}
