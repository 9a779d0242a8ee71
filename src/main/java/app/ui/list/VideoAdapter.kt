/*
 * Binds each video item to a grid row: rounded cover, name, and a tick checked against the stored
 * call video.
 */
package app.ui.list

import android.widget.ImageView
import app.base.ui.adapter.list.ListAdapterBase
import app.url.helper.UrlKeyHelper
import app.widget.transform.RoundCornerTransform
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.data.model.VideoListResponse
import com.dh.callshow.zicai.R
import common.utils.ToastUtils

/** The home tab's video grid: cover and name, and a tick on the video set for calls. */
class VideoAdapter : ListAdapterBase(R.layout.item_video_list) {

    override fun convert(holder: BaseViewHolder, item: Any) {
        // Items must be VideoListResponse.DataDTO; any other type throws ClassCastException here.
        val video = item as VideoListResponse.DataDTO
        Glide.with(context).load(video.img).transform(RoundCornerTransform(12)).into(holder.getView<ImageView>(R.id.iv_image))
        holder.setText(R.id.tv_name, video.name)
        // Compares UrlKeyHelper's key for the video URL with the stored CallPhoneVideo string.
        holder.setVisible(R.id.iv_check, UrlKeyHelper.videoKey(video.url) == ToastUtils.getString("CallPhoneVideo"))
    }
}
