/*
 * Acts as the system in-call service. Each call that telecom adds gets a shared state callback and
 * becomes CallController.currentCall, and a call that is ringing or connecting opens CallActivity
 * with its direction and number. The callback turns the ACTIVE and DISCONNECTED states into
 * "pickUp" and "hangUp" CallEvents on EventBus, and it closes CallActivity on disconnect. Commands
 * sent through onStartCommand with a "callType" extra answer or disconnect whatever call
 * currentCall holds, so onCallAdded must have run first for them to act. onCallRemoved moves
 * currentCall to the last call still listed.
 */
package com.selrelia.callvideo

import android.content.Context
import android.content.Intent
import android.media.AudioManager
import android.telecom.Call
import android.telecom.InCallService
import android.telecom.VideoProfile
import android.util.Log

import com.app.bean.CallEvent

import org.greenrobot.eventbus.EventBus

import common.utils.ToastUtils

import app.audio.extract.CallController

import app.core.utils.ActivityStack

class CallService : InCallService() {

    /**
     * onCallAdded chooses CALL_IN or CALL_OUT; this class never sets CALL_ACTIVE or CALL_MAKE.
     */
    enum class CallType {
        CALL_IN,
        CALL_OUT,
        CALL_ACTIVE,
        CALL_MAKE
    }

    /**
     * One callback instance is registered on every added call and unregistered in onCallRemoved,
     * so the events it posts carry no call identity.
     */
    private val callback: Call.Callback = object : Call.Callback() {
        override fun onStateChanged(call: Call, state: Int) {
            super.onStateChanged(call, state)
            Log.e("call show", "call status other $state")
            when (state) {
                Call.STATE_ACTIVE -> {
                    EventBus.getDefault().post(
                        CallEvent.getInstance(
                            "pickUp"
                        )
                    )
                }

                // Clears the PhoneCalling flag set in onCallAdded, closes CallActivity, then posts
                // "hangUp"; the post sits inside the try, so an exception while closing the
                // activity also skips it.
                Call.STATE_DISCONNECTED -> {
                    Log.e("call show", "miss call 000")
                    ToastUtils.putBoolean("PhoneCalling", false)
                    // Any exception here is swallowed.
                    try {
                        ActivityStack.getInstance()
                            .getActivity(CallActivity::class.java)?.also {
                                if (ActivityStack.getInstance().activities.contains(it)) {
                                    ActivityStack.getInstance().activities.remove(it)
                                    it.finish()
                                }
                            }
                        EventBus.getDefault().post(
                            CallEvent.getInstance(
                                "hangUp"
                            )
                        )
                    } catch (exception: Exception) {
                    }
                }
            }
        }
    }

    override fun onCallAdded(call: Call) {
        super.onCallAdded(call)
        Log.e("call show", "call status " + call.state)
        ToastUtils.putBoolean("PhoneCalling", true)
        // Registering here lets every later state change of this call reach the callback.
        call.registerCallback(callback)
        CallController.currentCall = call
        // Only the two pre-connection states open the UI; a call that is already ACTIVE or HOLDING
        // when added yields null, and no activity starts.
        val callType = when (call.state) {
            Call.STATE_RINGING -> CallType.CALL_IN
            Call.STATE_CONNECTING -> CallType.CALL_OUT
            else -> null
        }
        if (callType != null) {
            // For a tel handle the scheme-specific part is the number itself, so "tel:5551234"
            // gives "5551234"; a call without a handle sends a null "phone" extra.
            val number = call.details.handle?.schemeSpecificPart
            val intent = Intent(this, CallActivity::class.java)
            // NEW_TASK is needed because a Service, not an Activity, starts this activity.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            intent.putExtra("type", callType)
            intent.putExtra("phone", number)
            startActivity(intent)
        }
    }

    override fun onCallRemoved(call: Call) {
        super.onCallRemoved(call)
        call.unregisterCallback(callback)
        // Falls back to the last remaining call, or to null when none remain, so later hangUp and
        // pickUp commands act on that call or do nothing.
        CallController.currentCall = calls.lastOrNull()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {

        // Any callType other than "hangUp" or "pickUp", including null, falls through with no
        // action.
        val callType = intent!!.getStringExtra("callType")

        Log.e("call show", "call type $callType")

        when (callType) {
            "hangUp" -> {
                Log.e("call show", "ZICAIOTE disconnect")
                // With no current call, neither the disconnect nor the event happens.
                CallController.currentCall?.also {
                    it.disconnect()
                    EventBus.getDefault().post(
                        CallEvent.getInstance(
                            "hangUp"
                        )
                    )
                }
            }

            "pickUp" -> {

                val audioManager: AudioManager =
                    getSystemService(Context.AUDIO_SERVICE) as AudioManager

                Log.e("call show", "ZICAIOTE answer")
                CallController.currentCall?.also {
                    // The call is answered audio-only and routed through the speaker; this posts
                    // "pickUp", and the callback posts it again once the state reaches ACTIVE.
                    it.answer(VideoProfile.STATE_AUDIO_ONLY)
                    audioManager.mode = AudioManager.MODE_IN_CALL
                    audioManager.isSpeakerphoneOn = true
                    EventBus.getDefault().post(
                        CallEvent.getInstance(
                            "pickUp"
                        )
                    )
                }
            }
        }

        return super.onStartCommand(intent, flags, startId)
    }
}
