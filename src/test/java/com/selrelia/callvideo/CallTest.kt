/*
 * Tests the call flow: CallService receiving calls from telecom, and the CallActivity screen it
 * opens. call builds a real android.telecom.Call by reflection, with a proxy as its in-call
 * adapter; when the screen answers or hangs up, the proxy records the request in requests and
 * posts the matching state change, as telecom would. ring hands such a call to a fresh CallService
 * and opens the screen it started; open adds each screen's controller to screens so that stop can
 * tear it down. Tests read texts, icons, the AudioManager and preferences, and they use tap, which
 * idles 600 ms so posted state changes have run.
 */
package com.selrelia.callvideo

import android.Manifest
import android.content.pm.PackageManager
import android.content.Intent
import android.media.AudioManager
import android.media.MediaPlayer
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.telecom.Call
import android.telephony.SmsManager
import android.view.View
import android.widget.TextView
import android.widget.VideoView
import app.audio.extract.CallController
import com.dh.callshow.zicai.R
import common.utils.ToastUtils
import org.greenrobot.eventbus.EventBus
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.CallDetailsBuilder
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter
import testutil.startServer
import testutil.waitUntil
import java.io.File
import java.lang.reflect.Proxy
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class CallTest {

    private val server = startServer()
    private val app = RuntimeEnvironment.getApplication()
    /**
     * The shadow audio manager, whose mode, speaker state and voice-call volume the tests read.
     */
    private val audio = app.getSystemService(AudioManager::class.java)
    /** What the screen asked telecom to do with the call. */
    private val requests = mutableListOf<String>()
    /**
     * Set by ring and by the two-call test; tests that remove calls reach the service through it.
     */
    private lateinit var service: CallService

    /** Screens opened by a test; closed after it, so that none is left listening for call events. */
    private val screens = mutableListOf<ActivityController<CallActivity>>()

    @After
    fun stop() {
        // Each controller goes through pause, stop and destroy in that order, the same path the
        // close test uses to check that the screen stops its clock.
        screens.forEach { it.pause().stop().destroy() }
        server.stop()
    }

    private fun open(intent: Intent) =
        Robolectric.buildActivity(CallActivity::class.java, intent).also { screens += it }.setup().get()

    /** Telecom moves [call] to [state] and tells its callbacks. */
    private fun move(call: Call, state: Int) {
        shadowOf(call).setState(state)
        shadowOf(call).triggerStateChanged(state)
    }

    /** A call from or to [number] in [state], as telecom hands it over; answering or hanging it up moves it on. */
    private fun call(number: String, state: Int): Call {
        // lateinit because the proxy below refers to the call before it exists; by the time a
        // posted move runs, the call has been assigned.
        lateinit var call: Call
        val telecom = Class.forName("com.android.internal.telecom.IInCallAdapter")
        // Every adapter method returns null; only answerCall and disconnectCall are recorded, and
        // they move the call to active or disconnected.
        val adapter = Proxy.newProxyInstance(telecom.classLoader, arrayOf(telecom)) { _, method, _ ->
            val next = mapOf("answerCall" to Call.STATE_ACTIVE, "disconnectCall" to Call.STATE_DISCONNECTED)[method.name]
            if (next != null) {
                requests += method.name
                // The state change is posted rather than run at once, so it takes effect only when
                // the main looper runs, as it does after tap.
                Handler(Looper.getMainLooper()).post { move(call, next) }
            }
            null
        }
        val inCallAdapter = Class.forName("android.telecom.InCallAdapter")
        // Call's hidden constructor takes the phone (null here), an id made from the number, the
        // adapter, the state, the calling package, and one more int passed as it stands.
        call = ReflectionHelpers.callConstructor(Call::class.java, ClassParameter.from(Class.forName("android.telecom.Phone"), null),
            ClassParameter.from(String::class.java, "call-$number"),
            ClassParameter.from(inCallAdapter, ReflectionHelpers.callConstructor(inCallAdapter, ClassParameter.from(telecom, adapter))),
            ClassParameter.from(Int::class.java, state), ClassParameter.from(String::class.java, app.packageName),
            ClassParameter.from(Int::class.java, 35))
        // The handle tel:number is where the screen reads the number from; the withheld-number
        // test replaces these details with ones that have no handle.
        shadowOf(call).setDetails(CallDetailsBuilder.newBuilder().setHandle(Uri.parse("tel:$number")).setState(state).build())
        return call
    }

    /** Hands a call to the call service as telecom does and opens the screen the service starts. */
    private fun ring(number: String, state: Int = Call.STATE_RINGING): Pair<Call, CallActivity> {
        val call = call(number, state)
        service = Robolectric.buildService(CallService::class.java).create().get()
        service.onCallAdded(call)
        // The service must have started CallActivity, and the screen is opened from that very
        // intent.
        val started = shadowOf(app).nextStartedActivity
        assertEquals(CallActivity::class.java.name, started.component!!.className)
        return call to open(started)
    }

    private fun CallActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    private fun CallActivity.shown(id: Int) = findViewById<View>(id).visibility == View.VISIBLE

    /**
     * compoundDrawables[1] is the text view's top drawable.
     */
    private fun CallActivity.icon(id: Int) =
        shadowOf(findViewById<TextView>(id).compoundDrawables[1]).createdFromResId

    private fun CallActivity.tap(id: Int) {
        findViewById<View>(id).performClick()
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS)
    }

    /** Sets a call video, rings, and lets the player the video view opens get ready. */
    private fun ringWithVideo(): Pair<CallActivity, MediaPlayer> {
        // A 64-byte file of zeros is enough, because the player's media info is registered below
        // rather than read from the file.
        val video = File(app.filesDir, "call.mp4").apply { writeBytes(ByteArray(64)) }.path
        ToastUtils.putString("CallPhoneVideo", video)
        val screen = ring("13912345678").second
        val view = screen.findViewById<VideoView>(R.id.videoView)
        // The video view was given the stored path.
        assertEquals(video, shadowOf(view).videoPath)
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video), ShadowMediaPlayer.MediaInfo(15000, 0))
        val player = MediaPlayer().apply { setDataSource(video); prepare() }
        // The test prepares a player itself and passes it to the screen's prepared listener, so
        // later assertions can read that player's volume and looping.
        shadowOf(view).onPreparedListener.onPrepared(player)
        return screen to player
    }

    @Test
    fun aRingingCallOpensTheScreenWithTheNumberAndItsRegion() {
        val screen = ring("13800138000").second
        // An 11-digit number is shown split 3-4-4.
        assertEquals("138-0013-8000", screen.text(R.id.tv_call_number))
        assertEquals("来电", screen.text(R.id.tv_call_number_label))
        assertFalse(screen.shown(R.id.rl_video))
        // The ringing screen marks a call as in progress in preferences.
        assertTrue(ToastUtils.getBoolean("PhoneCalling"))
        // The region arrives later, so the test waits for it.
        waitUntil { screen.text(R.id.tv_call_loc) == "北京北京 中国移动" }
    }

    @Test
    fun theCallVideoPlaysBehindTheRingingScreenOnALoop() {
        val (screen, player) = ringWithVideo()
        assertTrue(screen.shown(R.id.rl_video))
        assertTrue(screen.findViewById<VideoView>(R.id.videoView).isPlaying)
        // The video plays on a loop at full volume.
        assertTrue(player.isPlaying && player.isLooping)
        assertEquals(1f, shadowOf(player).leftVolume)
    }

    @Test
    fun answeringAnswersTheCallAndShowsTheRunningTime() {
        val (call, screen) = ring("13800138000")
        screen.tap(R.id.iv_phone_pick_up)
        // Answering makes exactly one request; the posted change makes the call active, hides
        // ll_call_3 and puts the audio manager in call mode.
        assertEquals(listOf("answerCall"), requests)
        assertEquals(Call.STATE_ACTIVE, call.state)
        assertFalse(screen.shown(R.id.ll_call_3))
        assertEquals(AudioManager.MODE_IN_CALL, audio.mode)
        // Adding the 600 ms from tap, 58 steps of 50 ms make 3500 ms, which is three whole
        // seconds.
        repeat(58) { ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS) } // the clock ticks each second
        assertEquals("通话中：00:03", screen.text(R.id.tv_call_number_label))
    }

    @Test
    fun hangingUpEndsTheCallAndClosesTheScreen() {
        val (call, screen) = ring("13800138000")
        screen.tap(R.id.iv_phone_hang_up)
        assertEquals(listOf("disconnectCall"), requests)
        assertEquals(Call.STATE_DISCONNECTED, call.state)
        assertTrue(screen.isFinishing)
        // Hanging up clears the in-call flag.
        assertFalse(ToastUtils.getBoolean("PhoneCalling"))
    }

    @Test
    fun whenTheCallerHangsUpTheScreenCloses() {
        val (call, screen) = ring("13800138000")
        move(call, Call.STATE_DISCONNECTED)
        // The service hears of the removal as telecom would report it; the screen closes and the
        // current call is cleared.
        service.onCallRemoved(call)
        assertTrue(screen.isFinishing)
        assertNull(CallController.currentCall)
    }

    @Test
    fun aWithheldNumberStillOpensTheRingingScreen() {
        val call = call("", Call.STATE_RINGING)
        // The details are replaced with ones that have no handle, so the screen has no number to
        // show.
        shadowOf(call).setDetails(CallDetailsBuilder.newBuilder().setState(Call.STATE_RINGING).build())
        Robolectric.buildService(CallService::class.java).create().get().onCallAdded(call)
        val screen = open(shadowOf(app).nextStartedActivity)
        assertEquals(listOf("", "来电"), listOf(screen.text(R.id.tv_call_number), screen.text(R.id.tv_call_number_label)))
    }

    @Test
    fun whenTheFirstOfTwoCallsEndsTheOtherCanStillBeHungUp() {
        service = Robolectric.buildService(CallService::class.java).create().get()
        val (first, second) = call("13800138000", Call.STATE_ACTIVE) to call("13912345678", Call.STATE_RINGING)
        // Both calls are in the shadow service's list and announced to the service, as telecom
        // would add them.
        for (it in listOf(first, second)) { shadowOf(service).addCall(it); service.onCallAdded(it) }
        move(first, Call.STATE_DISCONNECTED)
        shadowOf(service).removeCall(first)
        service.onCallRemoved(first)
        // The hang-up command sent after the first call is gone makes a single disconnect request,
        // for the remaining call.
        service.onStartCommand(Intent().putExtra("callType", "hangUp"), 0, 1)
        assertEquals(listOf("disconnectCall"), requests)
    }

    @Test
    fun closingAnActiveCallScreenStopsItsClockAndItsEvents() {
        // The screen opens straight into an active call, with 5 seconds already counted.
        val intent = Intent(app, CallActivity::class.java).putExtra("type", CallService.CallType.CALL_ACTIVE).putExtra("time", 5)
        val controller = Robolectric.buildActivity(CallActivity::class.java, intent).setup()
        val screen = controller.get()
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        // One second later the clock shows six seconds.
        assertEquals("通话中：00:06", screen.text(R.id.tv_call_number_label))
        controller.pause().stop().destroy()
        // Three more seconds after destroy leave the clock at six, so its ticking stopped with the
        // screen.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS)
        assertEquals("通话中：00:06", screen.text(R.id.tv_call_number_label))
        assertFalse(EventBus.getDefault().isRegistered(screen))
    }

    @Test
    fun muteSwitchesTheCallVideoSoundAndShowsIt() {
        val (screen, player) = ringWithVideo()
        // Muting sets the player volume to 0 and swaps the text and the icon; tapping again
        // restores volume 1.
        screen.tap(R.id.tv_voice)
        assertEquals("取消静音", screen.text(R.id.tv_voice))
        assertEquals(R.drawable.ssxk_ico_mic, screen.icon(R.id.tv_voice))
        assertEquals(0f, shadowOf(player).leftVolume)
        screen.tap(R.id.tv_voice)
        assertEquals("静音", screen.text(R.id.tv_voice))
        assertEquals(R.drawable.ssxk_ico_no_mic, screen.icon(R.id.tv_voice))
        assertEquals(1f, shadowOf(player).leftVolume)
    }

    @Test
    fun theSpeakerButtonSwitchesTheSpeakerAndShowsIt() {
        val screen = ring("13800138000").second
        screen.tap(R.id.iv_phone_pick_up)
        // Answering turns the speaker on and shows its button.
        assertTrue(screen.shown(R.id.tv_ysq) && audio.isSpeakerphoneOn)
        screen.tap(R.id.tv_ysq)
        assertEquals(R.drawable.ssxk_ico_speaker, screen.icon(R.id.tv_ysq))
        screen.tap(R.id.tv_ysq)
        assertEquals(R.drawable.ssxk_ico_no_speaker, screen.icon(R.id.tv_ysq))
        assertFalse(audio.isSpeakerphoneOn)
        // With the voice-call volume at 3, turning the speaker on raises the volume to the
        // maximum, and turning it off restores 3.
        audio.setStreamVolume(AudioManager.STREAM_VOICE_CALL, 3, 0)
        screen.tap(R.id.tv_ysq)
        assertTrue(audio.isSpeakerphoneOn)
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL), audio.getStreamVolume(AudioManager.STREAM_VOICE_CALL))
        screen.tap(R.id.tv_ysq)
        assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_VOICE_CALL))
    }

    @Test
    fun anOutgoingCallWhileConnectingShowsCalling() {
        // A connecting call is shown as outgoing: formatted number, calling label, no answer row,
        // speaker on.
        val screen = ring("18612345678", Call.STATE_CONNECTING).second
        assertEquals("186-1234-5678", screen.text(R.id.tv_call_number))
        assertEquals("呼叫中···", screen.text(R.id.tv_call_number_label))
        assertFalse(screen.shown(R.id.ll_call_3))
        assertTrue(screen.shown(R.id.tv_ysq) && audio.isSpeakerphoneOn)
        waitUntil { screen.text(R.id.tv_call_loc) == "上海上海 中国联通" }
    }

    @Test
    fun aTelLinkOpensTheScreenAndItsAnswerButtonPlacesTheCall() {
        val dial = Intent(Intent.ACTION_DIAL, Uri.parse("tel:13800138000"))
        // The manifest routes dial intents for tel URIs to the call screen.
        assertEquals(CallActivity::class.java.name, app.packageManager.resolveActivity(dial, 0)!!.activityInfo.name)
        val screen = open(dial)
        assertEquals("138-0013-8000", screen.text(R.id.tv_call_number))
        assertFalse(screen.shown(R.id.ll_call_1))
        // On a dial screen the answer button places the call with ACTION_CALL for the same number
        // and then closes the screen.
        screen.tap(R.id.iv_phone_pick_up)
        val placed = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_CALL, placed.action)
        assertEquals("tel:13800138000", placed.dataString)
        assertTrue(screen.isFinishing)
    }

    @Test
    fun callsInOtherStatesOpenNoScreen() {
        // A call on hold opens no screen but still becomes the current call.
        val call = call("13800138000", Call.STATE_HOLDING)
        Robolectric.buildService(CallService::class.java).create().get().onCallAdded(call)
        assertNull(shadowOf(app).nextStartedActivity)
        assertSame(call, CallController.currentCall)
    }

    @Test
    fun aShortNumberShowsAsItIsAndAnUnknownRegionLeavesTheLineEmpty() {
        // A five-digit number is shown as it is.
        val screen = ring("10086").second
        assertEquals("10086", screen.text(R.id.tv_call_number))
        // The sleep and idle give the region lookup time; with no region known, the line stays
        // empty.
        Thread.sleep(300)
        ShadowLooper.idleMainLooper()
        assertEquals("", screen.text(R.id.tv_call_loc))
    }

    @Test
    fun anSmsReplyGoesToTheCallerOnceSmsIsAllowed() {
        val screen = ring("13800138000").second
        screen.tap(R.id.tv_sms)
        // The SMS button first asks for SEND_SMS alone.
        val asked = shadowOf(screen).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.SEND_SMS), asked.requestedPermissions.toList())
        // A refusal explains in an alert that the permission is needed.
        screen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        assertEquals("短信回复需要发送短信权限，请在设置中开启", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message)
        shadowOf(app).grantPermissions(Manifest.permission.SEND_SMS)
        screen.tap(R.id.tv_sms)
        // Once the permission is granted, the first preset reply is sent to the caller's number.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0)
        val sent = shadowOf(SmsManager.getDefault()).lastSentTextMessageParams
        assertEquals("13800138000", sent.destinationAddress)
        assertEquals("现在不方便接听，稍后回电", sent.text)
    }
}
