/*
 * Tests the hair-style flow under Robolectric: the display tab that opens the photo picker once
 * storage may be managed, the picker listing gallery pictures and taking camera photos, and the
 * compose screen that sends effects to HairEffectService and saves the result. start registers
 * Gallery as the MediaStore provider, and picture writes real PNG files and adds their rows to it,
 * so the picker's query reads exactly what a test prepared. Every test but the first grants
 * storage before opening a screen; the first grants it midway so it can see both outcomes. Clicks
 * are followed by idle or waitUntil, so posted and background work has run before assertions read
 * views, preferences or the gallery.
 */
package app.functional.display

import android.Manifest
import android.app.Activity
import android.app.AppOpsManager
import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.content.Intent
import android.content.pm.PackageManager
import android.database.MatrixCursor
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Looper
import android.provider.MediaStore
import android.provider.Settings
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.core.utils.SpUtils
import com.airbnb.lottie.LottieAnimationView
import com.dh.callshow.zicai.R
import com.garmelio.dgfhvc.iyitor.photoselect.CameraActivity
import com.garmelio.dgfhvc.iyitor.photoselect.PhotoSelectActivity
import com.google.gson.Gson
import com.zenrilix.app.ui.picture.PictureComposeActivity
import common.utils.ToastUtils
import effects.HairEffectService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast
import testutil.host
import testutil.waitUntil
import testutil.whole
import java.io.File
import java.io.FileOutputStream
import java.time.Duration

/** The device's media store as a device with legacy storage keeps it: picture rows by path; it refuses a non-image type. */
class Gallery : ContentProvider() {
    /**
     * Rows in insertion order. query reports row i with _id i + 1, which matches the id insert
     * appends, because insert adds the row before reading rows.size: the first insert yields id 1,
     * and that row sits at index 0.
     */
    val rows = ArrayList<ContentValues>()
    /**
     * Every cursor query has handed out, kept so a test can check that the picker closed the one
     * it used.
     */
    val cursors = ArrayList<MatrixCursor>()
    override fun onCreate() = true
    /**
     * Selection, arguments, projection and sort order are ignored: each query returns all rows,
     * with the three columns below, in insertion order.
     */
    override fun query(uri: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?) =
        MatrixCursor(arrayOf("_id", "_data", "mime_type")).apply {
            rows.forEachIndexed { i, row -> addRow(arrayOf(i + 1, row.getAsString("_data"), row.getAsString("mime_type"))) }
            cursors.add(this)
        }
    override fun insert(uri: Uri, values: ContentValues?): Uri {
        // Only the three listed MIME types are accepted; any other makes require throw
        // IllegalArgumentException, and null values fail on the non-null assertion before that
        // check.
        require(values!!.getAsString("mime_type") in listOf("image/png", "image/jpeg", "image/bmp")) { "Unsupported MIME type" }
        rows.add(values)
        return ContentUris.withAppendedId(uri, rows.size.toLong())
    }
    /**
     * No type is reported, and delete and update change nothing and return zero rows.
     */
    override fun getType(uri: Uri): String? = null
    override fun delete(uri: Uri, s: String?, a: Array<String>?) = 0
    override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<String>?) = 0
}

/**
 * Native graphics mode is needed because the tests read real pixels: picture compresses solid
 * bitmaps to PNG, and checked and blue sample decoded bitmaps.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class HairStyleTest {

    private val app = RuntimeEnvironment.getApplication()
    /**
     * Set fresh in start for each test; tests add rows to it directly and inspect its rows and
     * cursors.
     */
    private lateinit var gallery: Gallery

    @After
    fun stop() {
        // Only the saving compose test sets these keys; clearing them keeps them from reaching
        // later tests that run in the same JVM.
        System.clearProperty("keyinfro.ak"); System.clearProperty("keyinfro.sk")
    }

    @Before
    fun start() {
        SpUtils.instances.clear() // the store keeps an earlier test's preferences otherwise
        // Registers Gallery under the MediaStore authority, so resolver calls against media-store
        // URIs reach this instance.
        gallery = Robolectric.setupContentProvider(Gallery::class.java, MediaStore.AUTHORITY)
        // Registers an external storage directory, which picture relies on through
        // getExternalFilesDir(null).
        ShadowEnvironment.addExternalDir("storage")
        // Maps this process's uid to the app package, so app-ops checks that look up the package
        // by uid can find it.
        shadowOf(app.packageManager).setPackagesForUid(android.os.Process.myUid(), app.packageName)
        // Each test starts with the manage-storage op at its default mode, so whether files may be
        // managed turns on the permissions that grantStorage hands out.
        shadowOf(app.getSystemService(AppOpsManager::class.java)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
            android.os.Process.myUid(), app.packageName, AppOpsManager.MODE_DEFAULT)
    }

    /**
     * Advances the paused main looper by ms and runs every task due within that time; the camera
     * tests pass 1100 before they check the list after a photo.
     */
    private fun idle(ms: Long = 600) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /** The user has allowed the app to manage the device's files. */
    private fun grantStorage() = shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.MANAGE_EXTERNAL_STORAGE)

    /** A solid [color] picture written to [name] in a dotted folder; listed in the gallery when [listed]. */
    private fun picture(name: String, color: Int = Color.RED, listed: Boolean = true): String {
        // Files go into My.Photos under the app's external files dir; mkdirs creates that folder
        // on the first call.
        val file = File(app.getExternalFilesDir(null), "My.Photos/$name").apply { parentFile!!.mkdirs() }
        // A name starting with gone gets no file at all, so its gallery row points at a missing
        // file.
        if (!name.startsWith("gone")) FileOutputStream(file).use {
            // A 40 by 20 picture of one colour; PNG is lossless, so later pixel reads see the
            // exact colour.
            Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).apply { eraseColor(color) }.compress(Bitmap.CompressFormat.PNG, 100, it)
        }
        // Every row says image/png whatever the name is, so when the listing test leaves e.gif
        // out, that decision rests on the path and not on the MIME column.
        if (listed) gallery.rows.add(ContentValues().apply { put("_data", file.path); put("mime_type", "image/png") })
        // The returned path equals the row's _data, and the tests compare it with the picker's
        // item urls.
        return file.path
    }

    /**
     * The tab sends type 8, as the first test checks, so the default matches it; setup runs the
     * picker through to resumed, and idle lets the work it posts finish before rows are read.
     */
    private fun openPicker(type: Int = 8): PhotoSelectActivity = Robolectric.buildActivity(PhotoSelectActivity::class.java,
        Intent(app, PhotoSelectActivity::class.java).putExtra("type", type)).setup().get().also { idle() }

    /**
     * Returns the children the RecyclerView has attached, in layout order; index 0 is the camera
     * cell, which holds R.id.iv, so tests drop it and pictures start at index 1.
     */
    private fun rows(picker: Activity) = picker.findViewById<RecyclerView>(R.id.rv).let { list -> (0 until list.childCount).map { list.getChildAt(it) } }

    /**
     * Compares the centre pixel of the check mark's bitmap with one fixed opaque colour; a check
     * drawable that is not a BitmapDrawable would throw ClassCastException here.
     */
    private fun checked(row: View): Boolean = (row.findViewById<ImageView>(R.id.lin_check).drawable as BitmapDrawable).bitmap
        .let { it.getPixel(it.width / 2, it.height / 2) } == 0xFF2E9E4F.toInt()

    /** Whether [view] shows a blue picture (a JPEG may shift a colour a little). */
    private fun blue(view: ImageView) = blue((view.drawable as BitmapDrawable).bitmap)

    /**
     * Samples pixel (5, 5), which lies inside even the 40 by 20 test pictures; for example, red
     * 10, green 12, blue 245 counts as blue, while blue 239 or red 16 does not.
     */
    private fun blue(bitmap: Bitmap) = bitmap.getPixel(5, 5).let { Color.blue(it) > 240 && Color.red(it) < 16 && Color.green(it) < 16 }

    @Test
    fun theTabShowsItsTextAndOpensThePickerOnceFilesMayBeManaged() {
        val tab = LinkSpan()
        val activity = host(tab)
        val view = tab.requireView()
        assertEquals("海量发型随心换，一键体验别样风格", view.findViewById<TextView>(R.id.functional_display_message).text.toString())
        assertTrue(view.findViewById<LottieAnimationView>(R.id.lottie_functional_display).drawable != null)

        // Before storage is granted the tap starts nothing and shows a dialog instead; the dialog
        // is read right after the click, so the click shows it at once.
        view.findViewById<View>(R.id.tv_functional_display_immediate_use).performClick()
        assertNull(shadowOf(activity).nextStartedActivity)
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        grantStorage()
        idle()
        view.findViewById<View>(R.id.tv_functional_display_immediate_use).performClick()
        val opened = shadowOf(activity).nextStartedActivity
        assertEquals(PhotoSelectActivity::class.java.name, opened.component!!.className)
        // The fallback values make an absent extra fail: 0 for type and true for
        // isCameraToGallery, so the tab must send 8 and an explicit false.
        assertEquals(8, opened.getIntExtra("type", 0))
        assertFalse(opened.getBooleanExtra("isCameraToGallery", true))

        // Removing the fragment destroys its view, after which the fragment no longer holds one.
        activity.supportFragmentManager.beginTransaction().remove(tab).commit()
        assertNull(tab.view)
    }

    @Test
    fun thePickerListsTheGalleryPicturesAndOpensComposeWithTheOneChosen() {
        grantStorage()
        // Four names the picker must list; the second dot in a.b.jpg and the upper-case c.JPEG
        // test how the extension is read.
        val paths = listOf("a.b.jpg", "b.png", "c.JPEG", "d.bmp").map { picture(it) }
        // None of these may appear: a GIF, a row whose file was never written, and a file with no
        // gallery row.
        picture("e.gif"); picture("gone.jpg"); picture("f.png", listed = false)
        val picker = openPicker()
        assertTrue(whole(picker.findViewById(R.id.tv_sure)))
        val rows = rows(picker)
        // Five children: the camera cell plus the four listed pictures.
        assertEquals(5, rows.size)
        assertTrue(rows[0].findViewById<View>(R.id.iv) != null)
        // Items after the camera entry come newest row first, so paths a, b, c, d are listed as d,
        // c, b, a.
        assertEquals(paths.reversed(), picker.items.drop(1).map { it.url })
        // The picker queried exactly once and closed that cursor.
        assertTrue(gallery.cursors.single().isClosed)

        picker.findViewById<View>(R.id.tv_sure).performClick()
        assertEquals("未选择照片", ShadowToast.getTextOfLatestToast())
        // Tapping rows[2] and then rows[1] leaves only rows[1] checked, so a new pick replaces the
        // old one; tapping rows[1] again clears it.
        rows[2].findViewById<View>(R.id.lin).performClick()
        rows[1].findViewById<View>(R.id.lin).performClick()
        idle()
        assertEquals(listOf(true, false, false, false), rows.drop(1).map(::checked))
        rows[1].findViewById<View>(R.id.lin).performClick()
        idle()
        assertEquals(listOf(false, false, false, false), rows.drop(1).map(::checked))
        // rows[3] is items[3], the third of d, c, b, a, which is b.png, so compose must receive
        // paths[1].
        rows[3].findViewById<View>(R.id.lin).performClick()
        idle()
        picker.findViewById<View>(R.id.tv_sure).performClick()
        val compose = shadowOf(picker).nextStartedActivity
        assertEquals(PictureComposeActivity::class.java.name, compose.component!!.className)
        assertEquals(paths[1], compose.getStringExtra("imageUri"))
        // The picker finishes itself once compose has started.
        assertTrue(picker.isFinishing)
    }

    /** Takes a picture on the camera screen the picker opened, and hands the result back to the picker. */
    private fun takePicture(picker: PhotoSelectActivity): String {
        // The camera must already have been started for a result; the isTake lookup falls back to
        // false, so the picker has to send true.
        val asked = shadowOf(picker).nextStartedActivityForResult
        assertTrue(asked.intent.getBooleanExtra("isTake", false))
        // The camera screen is built from the picker's own intent, so it sees exactly the extras
        // the picker sent.
        val camera = Robolectric.buildActivity(CameraActivity::class.java, asked.intent).setup().get()
        camera.findViewById<View>(R.id.tv_take_picture).performClick()
        // The camera finishes on its own after the shot, so the test waits for that instead of
        // idling for a fixed time.
        waitUntil { camera.isFinishing }
        assertEquals(View.VISIBLE, camera.findViewById<View>(R.id.iv_take_image_show).visibility)
        val result = shadowOf(camera).resultIntent
        // Delivers the camera's result code and data to the picker, as the system would once the
        // camera closed.
        shadowOf(picker).receiveResult(asked.intent, shadowOf(camera).resultCode, result)
        return result.getStringExtra("imageUri")!!
    }

    @Test
    fun aPhotoTakenAfterTheCameraPermissionIsSavedAddedOnceAndSelected() {
        grantStorage()
        picture("a.png")
        val picker = openPicker()
        rows(picker)[0].findViewById<View>(R.id.iv).performClick()
        val request = shadowOf(picker).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.CAMERA), request.requestedPermissions.toList())
        // Granting in the shadow before passing the answer keeps later permission checks in line
        // with the grant the callback reports.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        picker.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
        val taken = takePicture(picker)

        // The saved photo decodes as an image 64 pixels wide, a size unlike the 40-pixel gallery
        // pictures.
        assertEquals(64, BitmapFactory.decodeFile(taken).width)
        // There is one row for the photo, labelled image/png, so the insert passed Gallery's MIME
        // check.
        assertEquals(listOf("image/png"), gallery.rows.filter { it.getAsString("_data") == taken }.map { it.getAsString("mime_type") })
        // Type 8 shows the button without a step count; the type 7 test expects a 1/2 suffix.
        assertEquals("下一步", picker.findViewById<TextView>(R.id.tv_sure).text.toString())
        // After a longer wait the photo still has one row, so the picker does not insert it a
        // second time.
        idle(1100)
        assertEquals(1, gallery.rows.count { it.getAsString("_data") == taken })
        // The new photo is listed right after the camera entry, and it is already selected.
        assertEquals(taken, picker.items[1].url)
        assertEquals(listOf(true, false), rows(picker).drop(1).map(::checked))
        picker.findViewById<View>(R.id.tv_sure).performClick()
        assertEquals(taken, shadowOf(picker).nextStartedActivity.getStringExtra("imageUri"))
    }

    @Test
    fun aRefusedCameraLeadsToTheAppSettingsAndTheTwoStepModeMarksTheTakenPhoto() {
        grantStorage()
        picture("a.png")
        // Type 7 is the two-step mode, whose button shows a 1/2 step count.
        val picker = openPicker(type = 7)
        // A gallery picture is selected first, so the test can check that the taken photo replaces
        // that choice.
        rows(picker)[1].findViewById<View>(R.id.lin).performClick()
        idle()
        assertTrue(checked(rows(picker)[1]))
        rows(picker)[0].findViewById<View>(R.id.iv).performClick()
        val request = shadowOf(picker).lastRequestedPermission
        // Refusing shows a dialog whose settings button opens this app's details screen for a
        // result.
        picker.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.bt_setting).performClick()
        // Reading nextStartedActivityForResult consumes the settings intent, so takePicture later
        // finds the camera intent first.
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(picker).nextStartedActivityForResult.intent.action)

        // Once the permission is granted, a new tap on the camera cell opens the camera.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        idle()
        rows(picker)[0].findViewById<View>(R.id.iv).performClick()
        takePicture(picker)
        assertEquals("下一步1/2", picker.findViewById<TextView>(R.id.tv_sure).text.toString())
        idle(1100)
        // Only the taken photo is marked; the earlier pick was cleared.
        assertEquals(listOf(true, false), rows(picker).drop(1).map(::checked))
    }

    private fun openCompose(): PictureComposeActivity {
        // Requests are cleared so that each test sees only the calls its own compose screen made.
        HairEffectService.requests.clear()
        // The blue picture's plain path is passed as imageUri, in the same form the picker sends
        // it.
        return Robolectric.buildActivity(PictureComposeActivity::class.java, Intent(app, PictureComposeActivity::class.java)
            .putExtra("type", 8).putExtra("imageUri", picture("me.png", Color.BLUE))).setup().get()
    }

    /**
     * Clicks an effect button and then idles for the default 600 ms.
     */
    private fun effect(compose: Activity, id: Int) {
        compose.findViewById<View>(id).performClick()
        idle()
    }

    @Test
    fun composeAppliesEachEffectThroughTheServiceOnceAndSavesTheShownResult() {
        grantStorage()
        // The ak value set here is the one found copied into preferences further down.
        System.setProperty("keyinfro.ak", "ak"); System.setProperty("keyinfro.sk", "sk")
        val compose = openCompose()
        val preview = compose.findViewById<ImageView>(R.id.iv_picture_bbfx_picture)
        // The preview first shows the blue source picture.
        assertTrue(blue(preview))

        compose.findViewById<View>(R.id.rl_picture_bbfx_liuhai).performClick()
        // The click opens a loading dialog, and the test waits for that dialog to close.
        val loading = ShadowDialog.getLatestDialog()
        assertTrue(loading.isShowing)
        waitUntil { !loading.isShowing }
        assertTrue(blue(preview))
        assertEquals(View.VISIBLE, compose.findViewById<View>(R.id.view_select_1).visibility)
        // Four clicks yield only two requests, in the order asserted below, so two of these clicks
        // reach the service with nothing new.
        effect(compose, R.id.rl_picture_bbfx_zhifa)
        waitUntil { !loading.isShowing }
        effect(compose, R.id.rl_picture_bbfx_yuantu)
        effect(compose, R.id.rl_picture_bbfx_liuhai)
        assertEquals(listOf("0", "901"), HairEffectService.requests)
        assertEquals("ak", ToastUtils.getString("huoshan_ak"))
        assertTrue(blue(preview))

        // Saving toasts, closes the screen, stores the saved path as the only entry of the
        // templates JSON array, and broadcasts its file URI.
        compose.findViewById<View>(R.id.tv_picture_bbfx_save).performClick()
        assertEquals("保存完成", ShadowToast.getTextOfLatestToast())
        assertTrue(compose.isFinishing)
        val saved = Gson().fromJson(ToastUtils.getString("templates"), Array<String>::class.java).single()
        // The saved file is the picture that was shown, still blue at the sampled pixel.
        assertTrue(blue(BitmapFactory.decodeFile(saved)))
        assertTrue(shadowOf(app).broadcastIntents.any { it.data == Uri.parse("file://$saved") })
    }

    @Test
    fun aComposeAnswerAfterTheScreenClosedIsDropped() {
        grantStorage()
        val compose = openCompose()
        // The changfa request is still open when the close button is tapped.
        compose.findViewById<View>(R.id.rl_picture_bbfx_changfa).performClick()
        val loading = ShadowDialog.getLatestDialog()
        compose.findViewById<View>(R.id.iv_picture_bbfx_close).performClick()
        // A log entry under ComposeRequest shows the request has ended; the sleep and idle then
        // let any answer posted back to the main thread run.
        waitUntil { ShadowLog.getLogsForTag("ComposeRequest").isNotEmpty() }
        Thread.sleep(100)
        idle()
        assertTrue(compose.isFinishing)
        // No dialog newer than the loading one appeared, so the late answer was dropped.
        assertTrue(ShadowDialog.getLatestDialog() === loading)
    }

    @Test
    fun aFailingServiceShowsTheCancelDialogAndNothingIsSaved() {
        // Unlike the saving test, this test sets no ak or sk property.
        grantStorage()
        val compose = openCompose()
        compose.findViewById<View>(R.id.rl_picture_bbfx_changfa).performClick()
        val loading = ShadowDialog.getLatestDialog()
        // Waits until a new dialog replaces the loading one, which is closed by then.
        waitUntil { ShadowDialog.getLatestDialog() !== loading }
        assertFalse(loading.isShowing)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.bt_cancle).performClick()
        // The failed call is not counted as a request.
        assertTrue(HairEffectService.requests.isEmpty())
        // With no result to save, saving toasts an error and the screen stays open.
        compose.findViewById<View>(R.id.tv_picture_bbfx_save).performClick()
        assertEquals("图像合成失败，请重新合成", ShadowToast.getTextOfLatestToast())
        assertFalse(compose.isFinishing)
    }
}
