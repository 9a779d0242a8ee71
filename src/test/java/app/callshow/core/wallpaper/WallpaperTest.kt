/*
 * Drives the wallpaper tab and its detail screen under Robolectric against a local image server
 * started for each test, and checks what the user sees. Each test hosts a WallpaperListFragment
 * and waits until the grid thumbnails have decoded. It then taps through to SettingsActivity by
 * building that screen from the intent the tab recorded. Image identity is checked by comparing
 * one pixel of a shown or saved bitmap with the same pixel of the served file, so shown() and
 * colour() are the shared yardsticks. Network state, file permissions and the wallpaper store are
 * set on Robolectric shadows, because the screens read them while they load.
 */
package app.callshow.core.wallpaper

import android.Manifest
import android.app.WallpaperManager
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.downloader.core.RingDownloader
import app.main.ui.settings.ContactAdapter
import com.dh.callshow.zicai.R
import com.garmelio.dgfhvc.settings.SettingsActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowNetworkInfo
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowWallpaperManager
import standin.StandInServer
import testutil.host
import testutil.startServer
import testutil.waitUntil
import java.io.File
import java.io.IOException

/** WallpaperManager on a device whose wallpaper store cannot be written. */
@Implements(WallpaperManager::class)
class FailingWallpaperManager : ShadowWallpaperManager() {
    @Implementation
    override fun setBitmap(image: Bitmap?, hint: Rect?, backup: Boolean, which: Int): Int = throw IOException("not writable")
}

@RunWith(RobolectricTestRunner::class)
class WallpaperTest {

    private lateinit var server: StandInServer
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun start() { server = startServer() }

    @After
    fun stop() = server.stop()

    private fun <T : View> find(root: View, id: Int): T = root.findViewById(id)

    /**
     * Installs a Wi-Fi NetworkInfo whose detailed state and coarse state are both CONNECTED or
     * both DISCONNECTED, so the two readings always agree whichever one the code under test
     * checks.
     */
    private fun online(connected: Boolean) = shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(
        ShadowNetworkInfo.newInstance(if (connected) NetworkInfo.DetailedState.CONNECTED else NetworkInfo.DetailedState.DISCONNECTED,
            ConnectivityManager.TYPE_WIFI, 0, true, if (connected) NetworkInfo.State.CONNECTED else NetworkInfo.State.DISCONNECTED))

    /** The colour of the served image behind [url]. */
    private fun colour(url: String) = BitmapFactory.decodeFile("stubs/standin/data/files/" + url.substringAfter(".example/")).getPixel(12, 20)

    /**
     * Null until the ImageView holds a BitmapDrawable, so waits poll it as the sign that an image
     * has finished loading. A drawable of any other type also reads as null.
     */
    private fun shown(image: ImageView) = (image.drawable as? BitmapDrawable)?.bitmap

    private fun openTab(): WallpaperListFragment {
        val tab = WallpaperListFragment()
        host(tab)
        val grid = find<RecyclerView>(tab.requireView(), R.id.rcv_video)
        // The first category's loaded state here is eleven grid children, with the first ten
        // showing bitmaps. Waiting for the bitmaps as well keeps later pixel and click checks from
        // racing the image loader.
        waitUntil { grid.childCount == 11 && (0..9).all { shown(find(grid.getChildAt(it), R.id.iv_img)) != null } }
        return tab
    }

    /** Taps the grid's row [row] and opens the screen the tap asks for. */
    private fun openScreen(row: Int): SettingsActivity {
        val tab = openTab()
        find<RecyclerView>(tab.requireView(), R.id.rcv_video).getChildAt(row).performClick()
        // Under Robolectric the tap only records the intent and starts nothing, so the screen is
        // built from that recorded intent, and the class check proves the tap targeted
        // SettingsActivity.
        val intent = shadowOf(tab.requireActivity()).nextStartedActivity
        assertEquals(SettingsActivity::class.java.name, intent.component!!.className)
        // setup() takes the activity through create, start and resume, so its views exist and its
        // loading has begun.
        return Robolectric.buildActivity(SettingsActivity::class.java, intent).setup().get()
    }

    private fun grantFiles() {
        // Gives Environment an external storage directory and grants the read, write and all-files
        // permissions, which the save-to-gallery path needs.
        ShadowEnvironment.addExternalDir("storage")
        // Maps this process's uid to the app package, so package-manager lookups by uid resolve to
        // it.
        shadowOf(app.packageManager).setPackagesForUid(android.os.Process.myUid(), app.packageName)
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.MANAGE_EXTERNAL_STORAGE)
    }

    @Test
    fun theTabShowsSixCategoriesTheFirstSelectedAndAnotherScrollsToTheTop() {
        val tab = openTab()
        val view = tab.requireView()
        val strip = find<RecyclerView>(view, R.id.rcv_sub)
        fun song(i: Int) = find<TextView>(strip.getChildAt(i), R.id.song)
        assertEquals(listOf("城市村庄", "动物壁纸", "其他壁纸", "清新花卉", "柔和护眼", "自然风光"), (0..5).map { song(it).text.toString() })
        val main = app.getColor(R.color.main_color)
        // -1 is Color.WHITE as an int. At start only the first category's label carries the main
        // colour.
        assertEquals(listOf(main, -1, -1), (0..2).map { song(it).currentTextColor })
        val grid = find<RecyclerView>(view, R.id.rcv_video)
        val adapter = grid.adapter as ContactAdapter
        assertEquals("https://img-cdn.example/sgldx/cscz/141.jpg", adapter.items[0])

        // The grid is scrolled away first, so the later zero scrollY shows that the category
        // switch reset the grid to the top, not that it never moved.
        grid.scrollToPosition(10)
        waitUntil { grid.scrollY > 0 }
        strip.getChildAt(2).performClick()
        // Runs the work the click posted to the main looper before polling for the new rows.
        shadowOf(Looper.getMainLooper()).idle()
        waitUntil { grid.childCount == 10 && (0..8).all { shown(find(grid.getChildAt(it), R.id.iv_img)) != null } }
        // The third category holds nine images, and each URL contains its /qtbz/ path segment.
        assertEquals(9, adapter.items.size)
        assertTrue(adapter.items.all { it.contains("/qtbz/") })
        assertEquals(0, grid.scrollY)
        assertEquals(listOf(-1, -1, main), (0..2).map { song(it).currentTextColor })
    }

    @Test
    fun offlineTheNoNetworkViewShowsAndRetryReloads() {
        // Going offline before hosting makes the first load show the no-network panel instead of
        // the list.
        online(false)
        val tab = WallpaperListFragment()
        host(tab)
        val view = tab.requireView()
        assertEquals(listOf(View.VISIBLE, View.GONE), listOf(R.id.ll_no_network, R.id.ll_rec).map { find<View>(view, it).visibility })
        val retry = find<TextView>(view, R.id.tv_try_again)
        assertEquals("重试", retry.text.toString())
        retry.performClick()
        assertEquals("请检查网络是否连接!", ShadowToast.getTextOfLatestToast())

        online(true)
        // Advances the main looper one second, so delayed work from the first tap has run before
        // the second tap.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1))
        retry.performClick()
        // The panels swap as soon as the tap returns, before any rows load; the next line waits
        // for the rows.
        assertEquals(listOf(View.GONE, View.VISIBLE), listOf(R.id.ll_no_network, R.id.ll_rec).map { find<View>(view, it).visibility })
        waitUntil { find<RecyclerView>(view, R.id.rcv_video).childCount == 11 }
    }

    @Test
    fun anImageTapOpensTheWallpaperScreenShowingThatImage() {
        // Row 1 of the first category is 168.jpg, while row 0 is 141.jpg, as the category test
        // shows.
        val screen = openScreen(1)
        val url = "https://img-cdn.example/sgldx/cscz/168.jpg"
        assertEquals(url, SettingsActivity.downloadUrl)
        val image = find<ImageView>(screen.window.decorView, R.id.iv_wallpaper)
        waitUntil { shown(image) != null }
        // colour() maps the URL to the served file by its path after the host, here
        // stubs/standin/data/files/sgldx/cscz/168.jpg, and both sides compare pixel (12, 20).
        assertEquals(colour(url), shown(image)!!.getPixel(12, 20))
    }

    @Test
    fun theWallpaperIsSavedToTheGalleryThenSetAsTheWallpaper() {
        // Storage is granted before the screen opens, so the download can write its file.
        grantFiles()
        val screen = openScreen(0)
        val view = screen.window.decorView
        val url = "https://img-cdn.example/sgldx/cscz/141.jpg"
        // Before a download the set-wallpaper action is hidden; it appears only once the file has
        // been saved.
        assertEquals(View.GONE, find<View>(view, R.id.tv_set_wallpaper).visibility)
        find<View>(view, R.id.tv_download).performClick()
        waitUntil { ShadowToast.getTextOfLatestToast() == "保存成功" }
        assertEquals("100%", find<TextView>(view, R.id.tv_load_percent).text.toString())
        val saved = File(RingDownloader.getSavePath(url))
        assertEquals(colour(url), BitmapFactory.decodeFile(saved.path).getPixel(12, 20))
        // The saved file is announced to the media scanner with its file URI, so the gallery picks
        // it up.
        val scan = shadowOf(app).broadcastIntents.last { it.action == Intent.ACTION_MEDIA_SCANNER_SCAN_FILE }
        assertEquals(Uri.fromFile(saved), scan.data)
        // After saving, the progress panel and the download button hide and the set action takes
        // their place.
        assertEquals(listOf(View.GONE, View.GONE, View.VISIBLE),
            listOf(R.id.ll_download, R.id.tv_download, R.id.tv_set_wallpaper).map { find<View>(view, it).visibility })

        find<View>(view, R.id.tv_set_wallpaper).performClick()
        // Setting the wallpaper finishes the screen; the toast and the system wallpaper bitmap are
        // checked afterwards.
        waitUntil { screen.isFinishing }
        assertEquals("设置成功", ShadowToast.getTextOfLatestToast())
        // ShadowWallpaperManager keeps the bitmap set for FLAG_SYSTEM, so its pixel proves the
        // downloaded image was used.
        val wallpaper = shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM)
        assertEquals(colour(url), wallpaper!!.getPixel(12, 20))
    }

    @Test
    @Config(shadows = [FailingWallpaperManager::class])
    fun aWallpaperThatCannotBeSetReportsTheError() {
        val url = "https://img-cdn.example/sgldx/cscz/168.jpg"
        // Copies the served file to the download's save path first, so the screen opens with the
        // image already saved and the set action can be tapped without downloading.
        File("stubs/standin/data/files/sgldx/cscz/168.jpg").copyTo(File(RingDownloader.getSavePath(url)))
        val screen = openScreen(1)
        val view = screen.window.decorView
        find<View>(view, R.id.tv_set_wallpaper).performClick()
        // This is checked right after the tap and before the failure arrives: back stays disabled
        // while the set runs.
        assertFalse(find<View>(view, R.id.ll_back).isEnabled)
        waitUntil { ShadowToast.getTextOfLatestToast() == "设置失败" }
        // After the failure the set panel is hidden and back is enabled again. Unlike the success
        // path, the screen stays open.
        assertEquals(View.GONE, find<View>(view, R.id.ll_set).visibility)
        assertTrue(find<View>(view, R.id.ll_back).isEnabled)
        assertFalse(screen.isFinishing)
    }
}
