/*
 * Answers or hangs up the call stored in the shared currentCall field, then posts a matching
 * CallEvent on the default EventBus. Both methods do nothing while currentCall is null, so it must
 * be set first.
 */
package app.audio.extract

import android.content.Context
import android.media.AudioManager
import android.telecom.Call
import android.telecom.VideoProfile
import android.util.Log
import com.app.bean.CallEvent
import org.greenrobot.eventbus.EventBus

class CallController(context: Context) {
    @JvmField
    var audioManager: AudioManager? =
        context.getSystemService(Context.AUDIO_SERVICE) as AudioManager

    companion object {
        @JvmField
        var currentCall: Call? = null
    }

    fun answer() {
        Log.e("call show", "ZICAIOTE answer")
        currentCall?.apply {
            answer(VideoProfile.STATE_AUDIO_ONLY)
            // Sends the live call's audio through the speaker; this step is skipped if there is no
            // audio manager.
            audioManager?.apply {
                mode = AudioManager.MODE_IN_CALL
                isSpeakerphoneOn = true
            }
            EventBus.getDefault().post(CallEvent.getInstance("pickUp"))
        }
    }

    fun disconnect() {
        Log.e("call show", "ZICAIOTE disconnect")
        currentCall?.apply {
            disconnect()
            EventBus.getDefault().post(CallEvent.getInstance("hangUp"))
        }
    }
}
