/*
 * Robolectric tests for LocalVideoActivity, which lists the device's videos and lets a tapped one
 * become the call video. Each test seeds the media store with videos of chosen lengths through
 * device and then builds the activity. It checks which rows appear, and what a tap leads to
 * depending on the default-dialer role and the granted permissions. It also checks the URI that
 * ends up under the "CallPhoneVideo" key of ToastUtils. The init block prepares the media
 * provider, thumbnails, external storage and storage permission before any test inserts a video.
 */
package com.selrelia.callvideo

import android.Manifest
import android.app.Activity
import android.app.role.RoleManager
import android.content.ContentValues
import android.content.Intent
import android.graphics.Bitmap
import android.os.Process
import android.provider.MediaStore
import android.telecom.TelecomManager
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.brirovio.callvideo.PermissionGuideActivity
import com.dh.callshow.zicai.R
import common.utils.ToastUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.FakeMediaProvider
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowMediaStore
import org.robolectric.shadows.ShadowSettings
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class LocalVideoTest {

    /**
     * The shared Robolectric application, whose content resolver, package manager and shadow every
     * helper and test uses.
     */
    private val app = RuntimeEnvironment.getApplication()

    /** The device holds videos of these lengths (ms); returns their content URIs. */
    private fun device(vararg durations: Int) = durations.map { ms ->
        app.contentResolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, ContentValues().apply {
            put(MediaStore.Video.Media.DISPLAY_NAME, "v$ms.mp4")
            put(MediaStore.Video.Media.DURATION, ms)
        })!!
    }

    /**
     * Runs once per test instance. The provider must be registered before device inserts anything,
     * or the inserts would have no provider to reach.
     */
    init {
        Robolectric.setupContentProvider(FakeMediaProvider::class.java, MediaStore.AUTHORITY)
        ShadowMediaStore.setStubBitmapForThumbnails(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888))
        ShadowEnvironment.addExternalDir("storage")
        // Maps the test process uid to the app's package name, so package lookups made for the
        // app's own uid find it.
        shadowOf(app.packageManager).setPackagesForUid(Process.myUid(), app.packageName)
        shadowOf(app).grantPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE)
    }

    /**
     * Reads tv_name from each row currently attached to the RecyclerView, so only laid-out rows
     * count; the texts are mm:ss lengths, for example 29000 ms shown as "00:29".
     */
    private fun names(list: RecyclerView) = (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.tv_name).text.toString() }

    @Test
    fun theDevicesVideosOf15To30sAreListedAndAPickBecomesTheCallVideo() {
        // Only 16 s and 29 s fall inside 15 to 30 s, so two rows show and row 1 is the 29 s video,
        // which is uris[2].
        val uris = device(10000, 16000, 29000, 45000)
        // With the dialer role, phone and contact permissions and overlay permission all in place,
        // a tap goes straight to the confirm dialog.
        shadowOf(app.getSystemService(TelecomManager::class.java)).setDefaultDialerPackage(app.packageName)
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.CALL_PHONE,
            Manifest.permission.READ_CONTACTS)
        ShadowSettings.setCanDrawOverlays(true)
        val local = Robolectric.buildActivity(LocalVideoActivity::class.java).setup().get()
        val list = local.findViewById<RecyclerView>(R.id.rcv_local_video)
        assertEquals(listOf("00:16", "00:29"), names(list))
        assertEquals("已为您过滤掉比较大的本地视频！", ShadowToast.getTextOfLatestToast())

        list.getChildAt(1).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_sure).performClick()
        assertEquals(uris[2].toString(), ToastUtils.getString("CallPhoneVideo"))
        assertTrue(local.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(local).resultCode)
    }

    @Test
    fun notThePhoneAppItAsksForTheRoleAndAPickBecomesTheCallVideoOnlyOnceGranted() {
        // The app is not made the default dialer here, so each tap first has to ask for the role.
        val uris = device(20000)
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.CALL_PHONE,
            Manifest.permission.READ_CONTACTS)
        ShadowSettings.setCanDrawOverlays(true)
        val local = Robolectric.buildActivity(LocalVideoActivity::class.java).setup().get()
        // The role request is answered with a cancel first and then with OK; both tries must send
        // the same ACTION_REQUEST_ROLE intent for ROLE_DIALER with request code 102.
        for (answer in listOf(Activity.RESULT_CANCELED, Activity.RESULT_OK)) {
            local.findViewById<RecyclerView>(R.id.rcv_local_video).getChildAt(0).performClick()
            val asked = shadowOf(local).nextStartedActivityForResult
            assertEquals(listOf(RoleManager.ACTION_REQUEST_ROLE, RoleManager.ROLE_DIALER, 102),
                listOf(asked.intent.action, asked.intent.getStringExtra(Intent.EXTRA_ROLE_NAME), asked.requestCode))
            // receiveResult delivers the answer to the activity. A cancel only shows the failure
            // hint, and only after OK does the confirm dialog store the pick.
            shadowOf(local).receiveResult(asked.intent, answer, null)
            if (answer == Activity.RESULT_CANCELED) assertEquals("未开通相应权限，设置失败",
                ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_hint).text.toString())
        }
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_sure).performClick()
        assertEquals(uris[0].toString(), ToastUtils.getString("CallPhoneVideo"))
        // The role is offered only to an app that handles a plain dial and a dial of a number.
        for (dial in listOf(Intent(Intent.ACTION_DIAL), Intent(Intent.ACTION_DIAL, android.net.Uri.parse("tel:1"))))
            // The safe calls turn "nothing resolves" into null, so that case fails the equality
            // check instead of throwing.
            assertEquals(CallActivity::class.java.name, app.packageManager.resolveActivity(dial, 0)?.activityInfo?.name)
    }

    @Test
    fun notBeingTheDialerClearsTheCallVideoAndMissingPermissionsOpenTheGuide() {
        device(20000)
        // A stale value is stored first, so the next check proves that opening the screen without
        // the dialer role resets it to "".
        ToastUtils.putString("CallPhoneVideo", "content://media/external/video/media/9")
        val local = Robolectric.buildActivity(LocalVideoActivity::class.java).setup().get()
        assertEquals("", ToastUtils.getString("CallPhoneVideo"))
        // No phone permissions are granted in this test, so a tap opens PermissionGuideActivity
        // instead of the role request.
        local.findViewById<RecyclerView>(R.id.rcv_local_video).getChildAt(0).performClick()
        assertEquals(PermissionGuideActivity::class.java.name, shadowOf(local).nextStartedActivity.component!!.className)
    }

    @Test
    fun reloadingListsEachVideoOnce() {
        device(20000)
        val local = Robolectric.buildActivity(LocalVideoActivity::class.java).setup().get()
        // A second video is added after the first load; the reload must give 20 s and 25 s once
        // each, not repeat the 20 s row.
        device(25000)
        local.loadVideos()
        // Lets the work that loadVideos posts to the main looper run before the rows are read.
        ShadowLooper.idleMainLooper()
        val list = local.findViewById<RecyclerView>(R.id.rcv_local_video)
        assertEquals(listOf("00:20", "00:25"), names(list))
    }

    @Test
    fun withNoVideoOf15To30sTheEmptyViewShows() {
        // Both lengths lie outside the range: 10 s is too short and 31 s just over the upper
        // bound, so the list hides and ll_no_video shows.
        device(10000, 31000)
        val local = Robolectric.buildActivity(LocalVideoActivity::class.java).setup().get()
        assertEquals(listOf(View.GONE, View.VISIBLE),
            listOf(R.id.rcv_local_video, R.id.ll_no_video).map { local.findViewById<View>(it).visibility })
    }
}
