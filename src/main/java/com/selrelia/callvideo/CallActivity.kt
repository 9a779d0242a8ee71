/*
 * Runs a full-screen call screen whose layout and behaviour follow a call type taken from the
 * launching intent. A data URI marks a dial request (CALL_MAKE); otherwise the "phone", "type" and
 * "time" extras describe an incoming, outgoing or active call. initView reads the intent, sets the
 * window flags and wires the buttons to a CallController, and refreshCallView shows or hides views
 * per type and starts a background address lookup. A main-thread Handler counts call seconds; it
 * is started by an active-call screen or a "pickUp" EventBus event, and stopped by "hangUp" or
 * onDestroy.
 */
package com.selrelia.callvideo

import android.Manifest
import android.app.Application
import android.content.Context
import android.content.Intent
import android.media.AudioManager
import android.media.MediaPlayer
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.VideoView

import com.dh.callshow.zicai.R
import com.app.main.App
import com.app.bean.CallEvent as MessageEvent
import com.app.main.base.BaseActivity
import com.selrelia.callvideo.CallService.CallType

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import common.utils.ToastUtils

import app.core.utils.ActionHolder
import callapp.permission.request.AppKeyCallback
import callapp.permission.request.AdHelper
import callapp.dialog.call.CallbackDialog
import callapp.dialog.call.PermissionTipDialog
import app.audio.extract.loadPhoneAddress
import app.audio.extract.CallController
import app.audio.extract.PreparedListener
import callapp.report.data.remote.api.ad

import permcallbacks.request.result.defaults.PermissionCallbacks

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job

class CallActivity : BaseActivity() {

    /**
     * Created in initView before any button can be tapped; the answer and hang-up buttons and the
     * CALL_OUT audio routing reach it through non-null assertions, so they rely on initView having
     * run.
     */
    private var callController: CallController? = null

    /**
     * Parsed from the intent in initView; refreshCallView shows it, and handlePermissionResult
     * passes it to the SMS dialog from the companion object, which is why it is not private.
     */
    var phoneNumber: String? = null

    /**
     * Set by refreshCallView only when phoneNumber is non-null, and cancelled in onDestroy.
     */
    private var callJob: Job? = null

    override fun getLayoutResId(): Int {
        return R.layout.activity_call
    }

    /**
     * Stays null when the intent carries no usable type; refreshCallView then takes its empty else
     * branch and onDestroy its non-active branch.
     */
    private var callType: CallType? = null
    /**
     * Voice-call stream volume recorded when the speaker is switched on, and written back when it
     * is switched off.
     */
    private var savedVolume = 0
    private var speakerOn = false
    private var muted = false
    /**
     * Seeded from the "time" extra so an active-call screen keeps counting from the elapsed time
     * it was given; each tick adds one before display.
     */
    private var seconds = 0

    // 每秒刷新一次通话时长
    private val timerHandler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            if (msg.what == 100) {
                // Drops any other queued tick first, so only one chain survives. For example, if
                // both a CALL_ACTIVE refresh and a "pickUp" event have posted 100, the first to
                // run removes the other and the count still rises once per second.
                removeMessages(100)
                seconds++
                findViewById<TextView?>(R.id.tv_call_number_label)?.let {
                    // Example: seconds = 125 gives minutes 2 and remainder 5, shown as "02:05";
                    // past 99 minutes the minutes simply grow to three digits, e.g. 6000 gives
                    // "100:00".
                    val minutes = seconds / 60
                    val remainingSeconds = seconds % 60
                    val minutesString = if (minutes < 10) "0$minutes" else minutes.toString()
                    val secondsString = if (remainingSeconds < 10) "0$remainingSeconds" else remainingSeconds.toString()
                    it.text = "通话中："+minutesString+":"+secondsString
                }
                ad(App.instance as Application)
                // Keeps the one-second chain going until removeCallbacksAndMessages(null) is
                // called by "hangUp" or onDestroy.
                sendEmptyMessageDelayed(100, 1000L)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        Log.e("call show","onDestroy")
        // Every call type stops the timer and unregisters from EventBus here. A CALL_ACTIVE
        // screen also clears its intent, its type, the shared CallController.currentCall and the
        // controller's audio manager.
        if(callType == CallType.CALL_ACTIVE){
            timerHandler.removeCallbacksAndMessages(null)
            EventBus.getDefault().unregister(this)
            this.setIntent(null)
            callType = null
            CallController.currentCall = null
            callController!!.audioManager = null
        }else{
            timerHandler.removeCallbacksAndMessages(null)
            seconds = 0
            EventBus.getDefault().unregister(this)
        }

        // Cancels the address lookup started in refreshCallView; callJob stays null when there was
        // no number.
        if (callJob != null) callJob?.cancel()
    }

    /**
     * ThreadMode.MAIN delivers events on the UI thread, so the view and Handler calls here are
     * made on the main thread. Messages other than "pickUp" and "hangUp" are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: MessageEvent) {
        Log.e("call show","event value "+event.message)
        if("pickUp" == event.message){
            // On pick-up the ringing layout gives way to the in-call layout, and the timer's first
            // tick comes one second later.
            resetVideoViews()
            timerHandler.sendEmptyMessageDelayed(100, 1000L)
        }else if("hangUp" == event.message){
            timerHandler.removeCallbacksAndMessages(null)
            seconds = 0
            // Unregistering here means no further events reach this screen after a hang-up.
            EventBus.getDefault().unregister(this)
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        Log.e("call show","onNewIntent")
    }

    override fun onPause() {
        super.onPause()
        // A dial-request screen does not stay behind once it leaves the foreground; the
        // isFinishing check skips the extra finish() after the pick-up button has already called
        // it.
        if (callType == CallType.CALL_MAKE && !isFinishing) {
            this@CallActivity.finish()
        }
    }

    /**
     * Only the mute toggle uses this, and only while it reports isPlaying.
     */
    var mediaPlayer: MediaPlayer? = null

    override fun initView(savedInstanceState: Bundle?) {
        // Registering first lets pick-up and hang-up events reach onEvent while this screen is up.
        Log.e("call show","initView "+intent.data)
        EventBus.getDefault().register(this);
        callController = CallController(this)
        if(intent!=null){
            if (intent.data != null) {
                val phone = intent?.data?.toString()!!
                // Example: "tel:12345678901" splits into ["tel", "12345678901"], so element 1 is
                // the number and the screen becomes a dial request.
                val numbers = phone.split(":")
                if (numbers.isNotEmpty()) {
                    phoneNumber = numbers[1]
                    callType = CallType.CALL_MAKE
                }

            }  else {
                phoneNumber = intent.getStringExtra("phone")
                // The "type" extra must hold a serialized CallType; if it is missing the cast
                // yields null.
                callType = intent.getSerializableExtra("type") as CallType?
                seconds = intent.getIntExtra("time",0)
            }
        }

        // 隐藏导航栏
        window.decorView.systemUiVisibility = ((View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                or View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION))

        // 点亮屏幕
        window.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON)

        // 全屏、保持常亮并在锁屏上显示
        window.setFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                or WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                or WindowManager.LayoutParams.FLAG_FULLSCREEN
                or WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
            WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                or WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                or WindowManager.LayoutParams.FLAG_FULLSCREEN
                or WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        var layoutParams: RelativeLayout.LayoutParams = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT)
        // Aligning all four edges to the parent stretches the video over the whole container.
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        findViewById<VideoView>(R.id.videoView).layoutParams = layoutParams

        findViewById<ImageView>(R.id.iv_phone_pick_up).let {
            ActionHolder.setOnClick(it, object : ActionHolder.Callback {
                override fun onClick() {
                    // For a dial request, pick-up hands the number to the system ACTION_CALL
                    // intent, which Android allows only with the CALL_PHONE permission, and closes
                    // this screen. Every other call type is answered through the controller.
                    if (callType == CallType.CALL_MAKE) {
                        // 打电话
                        val intent = Intent()
                        intent.action = "android.intent.action.CALL"
                        intent.data = Uri.parse("tel:$phoneNumber")
                        startActivity(intent)
                        finish()
                    } else {
                        // 接听电话
                        callController!!.answer()
                    }
                }
            })
        }

        findViewById<ImageView>(R.id.iv_phone_hang_up).let {
            ActionHolder.setOnClick(it, object : ActionHolder.Callback {
                override fun onClick() {
                    // 挂断电话
                    callController!!.disconnect()
                }
            })
        }

        findViewById<TextView>(R.id.tv_voice).let {
            it.setOnClickListener {
                try {
                    // Each tap flips muted and swaps the icon and label, so the label always names
                    // the action the next tap will take. Any exception is swallowed, which leaves
                    // the previous state in place.
                    if(!muted){
                        if (mediaPlayer?.isPlaying == true) {
                            mediaPlayer?.setVolume(0f, 0f) // 设置音量为0（静音）
                        }

                        val drawable = resources.getDrawable(R.drawable.ssxk_ico_mic)
                        drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)

                        findViewById<TextView>(R.id.tv_voice).setCompoundDrawables(null, drawable, null, null) // 将drawable设置在顶部

                        findViewById<TextView>(R.id.tv_voice).setCompoundDrawablePadding(4) // 设置drawable与文本之间的内边距

                        findViewById<TextView>(R.id.tv_voice).text = "取消静音"
                        muted = true
                    }else{
                        if (mediaPlayer?.isPlaying == true) {
                            mediaPlayer?.setVolume(1f, 1f) // 设置音量为最大值（取消静音）
                        }
                        val drawable = resources.getDrawable(R.drawable.ssxk_ico_no_mic)
                        drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)

                        findViewById<TextView>(R.id.tv_voice).setCompoundDrawables(null, drawable, null, null) // 将drawable设置在顶部

                        findViewById<TextView>(R.id.tv_voice).setCompoundDrawablePadding(4) // 设置drawable与文本之间的内边距

                        findViewById<TextView>(R.id.tv_voice).text = "静音"
                        muted = false
                    }
                } catch (e: Exception) {
                }
            }
        }

        findViewById<TextView>(R.id.tv_sms).let {
            ActionHolder.setOnClick(it, object : ActionHolder.Callback {
                override fun onClick() {
                    requestSmsPermission(this@CallActivity)
                }
            })
        }

        findViewById<TextView>(R.id.tv_ysq).let {
            ActionHolder.setOnClick(it, object : ActionHolder.Callback {
                override fun onClick() {
                    ToastUtils.printLog("call voice $speakerOn")

                    // Turning the speaker on puts the audio manager in MODE_IN_CALL and records
                    // the current voice-call volume. If the speaker was off, it switches to the
                    // speaker at maximum volume. Example: volume 3 of a maximum 7 is raised to 7,
                    // and turning the speaker off later writes 3 back.
                    if (!speakerOn) {
                        speakerOn = true
                        try {

                            val drawable = resources.getDrawable(R.drawable.ssxk_ico_speaker)
                            drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)

                            findViewById<TextView>(R.id.tv_ysq).setCompoundDrawables(null, drawable, null, null) // 将drawable设置在顶部

                            findViewById<TextView>(R.id.tv_ysq).setCompoundDrawablePadding(4) // 设置drawable与文本之间的内边距

                            // 获取音频管理器
                            val audioManager = this@CallActivity.getSystemService(Context.AUDIO_SERVICE) as AudioManager
                            audioManager.mode = AudioManager.MODE_IN_CALL // 设置为通话模式

                            // 保存原音量
                            savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_VOICE_CALL)

                            if (!audioManager.isSpeakerphoneOn) {
                                // 设置音频输出到扬声器
                                audioManager.mode = AudioManager.MODE_IN_CALL // 设置为通话模式
                                audioManager.isSpeakerphoneOn = true
                                audioManager.setStreamVolume(
                                    AudioManager.STREAM_VOICE_CALL,
                                    audioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL),
                                    0
                                )
                            }
                        } catch (e: Exception) {

                        }
                    } else {
                        speakerOn = false
                        try {
                            val drawable = resources.getDrawable(R.drawable.ssxk_ico_no_speaker)
                            drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)

                            findViewById<TextView>(R.id.tv_ysq).setCompoundDrawables(null, drawable, null, null) // 将drawable设置在顶部

                            findViewById<TextView>(R.id.tv_ysq).setCompoundDrawablePadding(4) // 设置drawable与文本之间的内边距
                            // 获取音频管理器
                            val audioManager = this@CallActivity.getSystemService(Context.AUDIO_SERVICE) as AudioManager
                            // The earpiece and the saved volume are restored only when the
                            // speakerphone is still on.
                            if (audioManager.isSpeakerphoneOn) {
                                // 设置音频输出到听筒
                                audioManager.isSpeakerphoneOn = false
                                // 恢复原音量
                                audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, savedVolume, 0)
                            }
                        } catch (e: Exception) {
                        }
                    }
                }
            })
        }
    }

    /**
     * Splits an 11-character number as 3-4-4 for display, e.g. "12345678901" becomes
     * "123-4567-8901". Numbers of other lengths, and empty or null ones, are shown unchanged.
     */
    override fun refreshCallView() {
        var phoneTvContact = findViewById<TextView>(R.id.tv_call_number)
        var number = phoneNumber
        if (!TextUtils.isEmpty(number)) {
            if (number!!.length == 11) {
                var first = number.substring(0, 3)
                var middle = number.substring(3, 7)
                var end = number.substring(7, number.length)
                number = first + "-" + middle + "-" + end
            }
        }

        phoneTvContact.text = number

        when (callType) {
            CallType.CALL_IN -> {
                findViewById<TextView>(R.id.tv_call_number_label).text = "来电"
                // An incoming call plays the video whose path is stored under "CallPhoneVideo";
                // with no stored path the video container is hidden. The layout shows the SMS
                // button and ll_call_3 and hides tv_bh and the speaker button.
                var videoSavePath = ToastUtils.getPrefString("CallPhoneVideo")
                ToastUtils.log("videoSavePath " + videoSavePath)
                if(TextUtils.isEmpty(videoSavePath)){
                    findViewById<RelativeLayout>(R.id.rl_video).visibility = View.GONE
                }else{
                    findViewById<RelativeLayout>(R.id.rl_video).visibility = View.VISIBLE
                    findViewById<VideoView>(R.id.videoView).setVideoPath(videoSavePath)
                    findViewById<VideoView>(R.id.videoView).start()
                }
                findViewById<TextView>(R.id.tv_sms).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_bh).visibility = View.GONE
                findViewById<TextView>(R.id.tv_ysq).visibility = View.GONE
                findViewById<LinearLayout>(R.id.ll_call_3).visibility = View.VISIBLE

                // 设置视频播放监听器
                findViewById<VideoView>(R.id.videoView).setOnPreparedListener(PreparedListener(this))

                ad(App.instance as Application)
            }
            CallType.CALL_OUT -> {
                findViewById<TextView>(R.id.tv_call_number_label).text = "呼叫中···"
                resetVideoViews()
                // The speaker and in-call mode are applied only when the controller exposes an
                // audio manager; a null one leaves routing unchanged.
                callController!!.apply {
                    this.audioManager?.apply {
                        mode = AudioManager.MODE_IN_CALL
                        isSpeakerphoneOn = true
                    }
                }
                ad(App.instance as Application)
            }
            CallType.CALL_ACTIVE -> {
                resetVideoViews()
                // The first tick comes one second later and adds to the seconds taken from the
                // "time" extra.
                timerHandler.sendEmptyMessageDelayed(100, 1000L)
            }
            CallType.CALL_MAKE -> {
                // A dial request shows only the number and the buttons left visible, hiding video,
                // mute, SMS, speaker and the ll_call_1 row.
                findViewById<RelativeLayout>(R.id.rl_video).visibility = View.GONE
                findViewById<TextView>(R.id.tv_voice).visibility = View.GONE
                findViewById<TextView>(R.id.tv_sms).visibility = View.GONE
                findViewById<TextView>(R.id.tv_ysq).visibility = View.GONE
                findViewById<LinearLayout>(R.id.ll_call_1).visibility = View.GONE
            }
            else -> {

            }
        }
        phoneNumber?.let {
            // Runs loadPhoneAddress on a scope backed by Dispatchers.IO and keeps the Job so
            // onDestroy can cancel it.
            callJob = ToastUtils.launch(
                ToastUtils.getScope(Dispatchers.IO),
                block = { loadPhoneAddress() }
            )

        }
    }

    /**
     * Switches from the ringing layout to the in-call one: playback stops only if the video is
     * playing, the video, SMS button and ll_call_3 are hidden, and the speaker button is shown.
     */
    private fun resetVideoViews() {
        if (findViewById<VideoView>(R.id.videoView).isPlaying) {
            findViewById<VideoView>(R.id.videoView).stopPlayback()
        }

        findViewById<RelativeLayout>(R.id.rl_video).visibility = View.GONE
        findViewById<TextView>(R.id.tv_sms).visibility = View.GONE
        findViewById<TextView>(R.id.tv_ysq).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.ll_call_3).visibility = View.GONE
    }

    companion object {
        /**
         * Asks for SEND_SMS; the result lambda handles the outcome, and the rationale, denied and
         * never-ask cases go to the shared PermissionCallbacks handlers.
         */
        private fun requestSmsPermission(context: CallActivity) {
            AdHelper(context)
                .permission(Manifest.permission.SEND_SMS)
                .request({ handlePermissionResult(context, it) },
                    PermissionCallbacks.rationaleCallback, PermissionCallbacks.deniedCallback,PermissionCallbacks.neverAskCallback)

        }

        /**
         * If granted, opens CallbackDialog for the current number; otherwise shows
         * PermissionTipDialog.
         */
        private fun handlePermissionResult(activity: CallActivity, it: AppKeyCallback) {
            if (it.granted) {
                CallbackDialog(activity, activity.phoneNumber).show()
            } else {
                PermissionTipDialog(activity).show()
            }
        }
    }
}
