/*
 * Binds one color category entry to a list row. It loads the entry's small image, or clears the
 * view when there is none, and sets its name. The row's highlight background and text color then
 * switch according to the entry's selection flag.
 */
package app.ui.list

import android.graphics.Color
import android.text.TextUtils
import android.widget.ImageView
import app.base.ui.adapter.list.ListAdapterBase
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.data.bean.CategoryBean
import com.dh.callshow.zicai.R

class ColorItemProvider : ListAdapterBase(R.layout.item_color_list) {

    override fun convert(holder: BaseViewHolder, item: Any) {
        val cols = item as CategoryBean.DataDTO.ColsDTO
        if (!TextUtils.isEmpty(cols.simg)) {
            Glide.with(context).load(cols.simg).into(holder.getView<ImageView>(R.id.iv_img))
        } else {
            // Rows are recycled, so clearing stops an entry with no image from showing the
            // previous entry's picture.
            Glide.with(context).clear(holder.getView<ImageView>(R.id.iv_img))
        }

        if (!TextUtils.isEmpty(cols.name)) {
            holder.setText(R.id.tv_name, cols.name)
        }

        if (cols.isSelected) {
            holder.setBackgroundResource(
                R.id.view,
                R.drawable.color_select
            )
            holder.setTextColor(R.id.tv_name, context.getColor(R.color.black))
        } else {
            // Resource 0 removes the highlight drawable so a recycled, previously selected row
            // loses it.
            holder.setBackgroundResource(R.id.view, 0)
            holder.setTextColor(R.id.tv_name, Color.parseColor("#FFFFFF"))
        }

    }
}
