/*
 * Binds timer-length options to rows, showing each option's seconds with a fixed suffix and
 * ticking only the selected one.
 */
package common.feature.setting.select

import android.view.View
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dh.callshow.zicai.R
import common.widget.recycler.adapter.base.BaseRecyclerAdapter

/** The timer lengths; the chosen one is ticked. */
class BaseListAdapter : BaseRecyclerAdapter(R.layout.item_time_option) {
    override fun convert(holder: BaseViewHolder, item: Any) {
        // Any item that is not a TimeOption throws ClassCastException here.
        val option = item as TimeOption
        holder.setText(R.id.tv_time, "${option.time}秒")
        holder.getView<View>(R.id.iv_check).visibility = if (option.selected) View.VISIBLE else View.INVISIBLE
    }
}
