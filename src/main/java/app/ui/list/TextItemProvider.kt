/*
 * Binds a plain string item to the row's name text view; an item of any other type fails the cast.
 */
package app.ui.list

import app.base.ui.adapter.list.ListAdapterBase
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dh.callshow.zicai.R

class TextItemProvider : ListAdapterBase(R.layout.item_text_list) {

    override fun convert(holder: BaseViewHolder, item: Any) {
        val text = item as String
        holder.setText(R.id.tv_name, text)

    }
}
