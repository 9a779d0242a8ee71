/*
 * Binds a device video to a list row. It draws a media store thumbnail with 5-unit rounded corners
 * and shows the duration as a seconds label. It also shows a check mark on the video whose content
 * uri text matches the stored call video choice. Each bind first clears that stored choice when
 * the app is not the default dialer.
 */
package app.ui.list

import android.graphics.Bitmap
import android.provider.MediaStore
import android.widget.ImageView
import app.base.ui.adapter.list.ListAdapterBase
import app.audio.extract.isDefaultDialer
import app.widget.transform.RoundCornerTransform
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.data.bean.VideoItem
import com.dh.callshow.zicai.R
import common.utils.ToastUtils

class VideoItemProvider : ListAdapterBase(R.layout.item_video_list) {

    override fun convert(holder: BaseViewHolder, item: Any) {
        val videoBean = item as VideoItem

        if (videoBean.contentUri != null) {
            // The thumbnail is fetched synchronously during binding, looked up by the item's media
            // store id at the mini size.
            val thumbnail: Bitmap? =
                MediaStore.Video.Thumbnails.getThumbnail(context.contentResolver, videoBean.id, MediaStore.Video.Thumbnails.MINI_KIND, null)
            if (thumbnail != null) {
                Glide.with(context).load(thumbnail)
                    .transform(RoundCornerTransform(5))
                    .into(holder.getView<ImageView>(R.id.iv_image))
            }
        }

        // Milliseconds become seconds within the minute: 7,000 gives 7, shown as 00:07, and 42,000
        // gives 42, shown as 00:42.
        val second = videoBean.duration / 1000 % 60

        if (second < 10){
            holder.setText(R.id.tv_name, "00:0$second")
        }else{
            holder.setText(R.id.tv_name, "00:$second")
        }

        // The chosen call video only applies while this app is the default dialer
        if (!isDefaultDialer(context)){
            ToastUtils.put(key = "CallPhoneVideo", value = "")
        }

        // The string template turns the uri into its text form so it can be compared with the
        // stored string value.
        if ("${videoBean.contentUri}" == ToastUtils.get<String>("CallPhoneVideo")){
            holder.setVisible(R.id.iv_check, true)
        }else{
            holder.setVisible(R.id.iv_check, false)
        }

    }
}
