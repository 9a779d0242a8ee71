package app.ui.list

import app.recycler.adapter.base.core.SimpleListAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dh.callshow.zicai.R

/** The search history rows: tapping a row searches it again, its delete mark removes it. */
class SearchHistoryAdapter : SimpleListAdapter<String, BaseViewHolder>(R.layout.item_search_history) {

    interface Listener {
        fun onDelete(name: String)
    }

    var listener: Listener? = null

    override fun convert(holder: BaseViewHolder, item: String) {
        holder.setText(R.id.tv_history, item)
        holder.getView<android.view.View>(R.id.iv_delete).setOnClickListener { listener?.onDelete(item) }
    }
}
