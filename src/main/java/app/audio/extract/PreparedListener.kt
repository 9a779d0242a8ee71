/*
 * Once the video is prepared, stores the player on the call screen, starts it looping at full
 * volume, and clears the video view's background when the first frame renders.
 */
package app.audio.extract

import android.graphics.Color
import android.media.MediaPlayer
import android.widget.VideoView
import com.dh.callshow.zicai.R
import com.selrelia.callvideo.CallActivity

// MediaPlayer准备监听器
class PreparedListener(val activity: CallActivity) : MediaPlayer.OnPreparedListener {
    override fun onPrepared(mp: MediaPlayer?) {
        activity.mediaPlayer = mp
        mp?.start()
        mp?.isLooping = true // 默认循环播放
        // Volume is set only if start took effect.
        if (activity.mediaPlayer!!.isPlaying) {
            activity.mediaPlayer!!.setVolume(1.0f, 1.0f)
        }
        mp!!.setOnInfoListener { _, what, _ ->
            if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                // 渲染开始时移除视频背景
                activity.findViewById<VideoView>(R.id.videoView).setBackgroundColor(Color.TRANSPARENT)
            }
            // Returning true marks every info event as handled.
            true
        }
    }
}
