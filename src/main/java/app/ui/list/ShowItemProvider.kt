/*
 * Binds a ring entry to a list row: it loads the picture with 12-unit rounded corners through a
 * shared loader and picks a stop or play icon from the entry's playing flag. Taps on the row's two
 * buttons go to an optional listener. The click lambdas read the listener property when tapped, so
 * it can be assigned after binding, and taps do nothing while it is null.
 */
package app.ui.list

import android.text.TextUtils
import android.widget.ImageView
import app.base.ui.adapter.list.ListAdapterBase
import app.permission.core.setClick
import app.image.loader.CoroutineDispatcherHolder
import app.widget.transform.RoundCornerTransform
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.psldws.qakdfd.RingListBean as ShowBean
import com.dh.callshow.zicai.R

class ShowItemProvider : ListAdapterBase(R.layout.item_show_list) {

    var listener: OnItemActionListener? = null

    override fun convert(holder: BaseViewHolder, item: Any) {
        val data = item as ShowBean.Data
        val imageView: ImageView = holder.getView(R.id.iv_img)
        if (!TextUtils.isEmpty(data.imgurl)) {
            val request = CoroutineDispatcherHolder.instance().load(data.imgurl)
            request.transform(RoundCornerTransform(12))
            request.into(imageView, null)
        }

        // Both branches set an icon so a recycled row never keeps the other state's icon.
        if (data.isPlaying) {
            holder.setImageResource(R.id.iv_play, R.mipmap.icon_stop)
        } else {
            holder.setImageResource(R.id.iv_play, R.mipmap.icon_play)
        }

        // The position is read from the holder at tap time, so it reflects moves since binding,
        // while data is the item captured when the row was bound.
        holder.itemView.findViewById<ImageView>(R.id.iv_play)
            .setClick { listener?.onItemSet(holder.adapterPosition, data) }

        holder.itemView.findViewById<ImageView>(R.id.iv_set)
            .setClick { listener?.onItemPlay(data) }


    }

    interface OnItemActionListener {
        fun onItemSet(position: Int, data: ShowBean.Data)
        fun onItemPlay(data: ShowBean.Data)
    }
}
