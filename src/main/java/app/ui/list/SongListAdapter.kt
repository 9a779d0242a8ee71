/*
 * Binds each ring list entry to an item_list_detail row with title, singer, a rounded cover and
 * play state, like SongAdapter. It routes clicks on the play area and on the tv_set view, and the
 * listener is read when the click happens.
 */
package app.ui.list

import android.text.TextUtils
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dh.callshow.zicai.R
import com.psldws.qakdfd.RingListBean

import app.image.loader.CoroutineDispatcherHolder
import app.permission.click.ClickBinder
import app.recycler.adapter.base.core.SimpleListAdapter
import app.widget.transform.RoundCornerTransform

class SongListAdapter : SimpleListAdapter<RingListBean.Data, BaseViewHolder>(
    R.layout.item_list_detail
) {

    /**
     * When this is null, clicks on the play area have no effect.
     */
    var listener: SongActionListener? = null

    override fun convert(holder: BaseViewHolder, item: RingListBean.Data) {
        // An empty title or singer skips the update, so a recycled row can keep an earlier entry's
        // text.
        if (!TextUtils.isEmpty(item.title)) {
            holder.setText(R.id.tv_title, item.title)
        }
        if (!TextUtils.isEmpty(item.singer)) {
            holder.setText(R.id.tv_sub_title, item.singer)
        }
        val imageView = holder.getView<ImageView>(R.id.iv_photo)
        if (!TextUtils.isEmpty(item.imgurl)) {
            val request = CoroutineDispatcherHolder.requestManager()
                .load(item.imgurl)
            request.transform(
                RoundCornerTransform(12)
            )
            request.into(imageView, null)
        }

        // Each branch sets both the icon and the label, which keeps recycled rows in step with
        // isPlaying.
        if (item.isPlaying) {
            holder.setImageResource(R.id.iv_play, R.drawable.main_ic_play_pause)
            holder.setText(R.id.tv_play_tip, "暂停")
        } else {
            holder.setImageResource(R.id.iv_play, R.drawable.main_ic_play_play)
            holder.setText(R.id.tv_play_tip, "播放")
        }

        ClickBinder.setOnClick(holder.itemView.findViewById<LinearLayout>(R.id.ll_play)){
            // adapterPosition is read when the click happens, not at bind time. It follows later
            // moves and is NO_POSITION (-1) once the row is removed.
            listener?.onSetClick(holder.adapterPosition,item)
        }

        ClickBinder.setOnClick(holder.itemView.findViewById<TextView>(R.id.tv_set),SetClickAction(this,item))

    }


    interface SongActionListener {
        fun onPlayClick(data: RingListBean.Data)
        fun onSetClick(
            position: Int, data: RingListBean.Data
        )
    }

}
