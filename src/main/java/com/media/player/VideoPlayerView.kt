package com.media.player

import android.content.Context
import android.util.AttributeSet
import cn.jzvd.Jzvd

/** The pager's video player: plays its video on a page and keeps one volume for every player. */
class VideoPlayerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : Jzvd(context, attrs) {

    fun startPlay() = startVideo()

    override fun onStatePlaying() {
        super.onStatePlaying()
        mediaInterface.setVolume(level.toFloat(), level.toFloat())
    }

    companion object {
        /** 1 with sound, 0 muted. */
        var level = 1
            private set

        @JvmStatic
        fun setVolume(volume: Int) {
            level = volume
            CURRENT_JZVD?.mediaInterface?.setVolume(volume.toFloat(), volume.toFloat())
        }
    }
}
