/*
 * Lists local videos lasting 15 to 30 seconds in a two-column grid. When one is tapped, it leads
 * the user through storage permission, the other required permissions and default-dialer status
 * before a PermissionResultDialog is shown. loadVideos queries MediaStore, keeps only rows for
 * which a mini thumbnail can be produced, and refills the videos list; onItemClick reads that list
 * by grid position. The tapped video's content URI is kept in currentUri. When the default-dialer
 * request returns, onActivityResult shows the dialog in mode 0 with CallPhoneResultAction or in
 * mode 1 with EmptyCallback.
 */
package com.selrelia.callvideo

import android.app.Activity
import android.content.ContentUris
import android.content.Intent
import android.os.Bundle
import android.provider.MediaStore
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Toast

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.dh.callshow.zicai.R
import com.data.bean.VideoItem
import com.app.main.base.BaseActivity
import com.brirovio.callvideo.PermissionGuideActivity as NoPermissionActivity

import java.util.concurrent.TimeUnit

import common.utils.ToastUtils

import app.core.utils.AdHelper
import app.ui.list.VideoItemProvider
import feature.adapter.core.core.core.ItemAdapter
import app.permission.PermissionHelper
import app.audio.extract.EmptyCallback
import app.audio.extract.CallPhoneResultAction
import app.audio.extract.isDefaultDialer
import app.audio.extract.requestDefaultDialer
import app.dialog.PermissionResultDialog

class LocalVideoActivity : BaseActivity() {

    /**
     * Passed to requestDefaultDialer and matched in onActivityResult; it stays distinct from the
     * storage-permission request code 2 used in onItemClick.
     */
    val requestCode = 102

    /**
     * Only the ID and duration are read; the content URI is rebuilt from the ID.
     */
    val projection = arrayOf(
        MediaStore.Video.Media._ID,
        MediaStore.Video.Media.DURATION
    )

    // 过滤长度在15到30s之间的视频
    val selection = "${MediaStore.Video.Media.DURATION} between ? and ?"
    /**
     * MediaStore DURATION is in milliseconds, so 15 s becomes "15000" and 30 s becomes "30000";
     * SQL BETWEEN includes both ends, so a clip of exactly 30000 ms is kept.
     */
    val selectionArgs = arrayOf(
        TimeUnit.MILLISECONDS.convert(15, TimeUnit.SECONDS).toString(),
        TimeUnit.MILLISECONDS.convert(30, TimeUnit.SECONDS).toString()
    )

    /**
     * Created lazily on the first non-empty load.
     */
    private var adapter: VideoItemProvider? = null

    /**
     * Set to the tapped video's ID appended to EXTERNAL_CONTENT_URI, as a string.
     */
    var currentUri: String? = null
    /**
     * Refilled in place by loadVideos; onItemClick indexes it by adapter position, so it must keep
     * the order the adapter shows.
     */
    private val videos = mutableListOf<VideoItem>()

    override fun setupViews(savedInstanceState: Bundle?) {
        ToastUtils.putBoolean("isFirst", true)
        AdHelper.adjustTopLayout(this, findViewById<RelativeLayout>(R.id.rl_local_history_top))
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            onBackClick(it)
        }
        // The grid is two columns, vertical and not reversed; loadVideos attaches its adapter
        // later.
        findViewById<RecyclerView>(R.id.rcv_local_video).layoutManager = GridLayoutManager(
            this,
            2,
            RecyclerView.VERTICAL,
            false
        )
    }

    private fun onBackClick(view: View) {
        finish()
    }

    private fun checkPermissions() {
        // The dialog opens only when all four permissions are held, once the app is the default
        // phone app (asked for first); if any one is missing, NoPermissionActivity is opened instead.
        if (ToastUtils.hasStoragePermission(this) && ToastUtils.hasOverlayPermission(this)
            && ToastUtils.hasCallPermission(this) && ToastUtils.hasContactsPermission(this)
        ) {
            if (!isDefaultDialer(this)) requestDefaultDialer(this, requestCode) else PermissionResultDialog(
                this,
                0
            ).apply {
                confirmListener = CallPhoneResultAction(this@LocalVideoActivity)
                show()
            }
        } else {
            startActivity(Intent(this, NoPermissionActivity::class.java))
        }
    }

    private fun onItemClick(adapter: ItemAdapter, view: View, position: Int) {
        // The URI is recorded before permission is requested, so it is set even if permission is
        // then refused.
        currentUri = videos[position].contentUri.toString()
        // The flow continues in checkPermissions through the callback handed to PermissionHelper
        // along with request code 2.
        PermissionHelper.requestPermission(
            this,
            PermissionHelper.storagePermissions,
            2
        ) {
            checkPermissions()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        ToastUtils.log("set default callback $resultCode")
        // Only the default-dialer request is handled here; other codes go no further than super.
        if (requestCode == this.requestCode) {
            // A RESULT_OK leads to the same mode-0 dialog that checkPermissions shows when the app
            // is already the default; any other result shows mode 1.
            if (resultCode == Activity.RESULT_OK) {
                PermissionResultDialog(
                    this,
                    0
                ).apply {
                    confirmListener = CallPhoneResultAction(this@LocalVideoActivity)
                    show()
                }
            } else {
                PermissionResultDialog(
                    this,
                    1
                ).apply {
                    confirmListener = EmptyCallback()
                    show()
                }
            }
        }
    }

    override fun loadVideos() {
        // The sort order is null, so rows come back in the provider's default order.
        contentResolver.query(
            MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
            projection,
            selection,
            selectionArgs,
            null
        )?.use { cursor ->
            val idColumn = cursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID)
            val durationColumn = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION)
            // The list is cleared only once a cursor exists; if query returns null, the previous
            // list and views stay as they were.
            videos.clear()

            while (cursor.moveToNext()) {
                // A row whose thumbnail comes back null is dropped, so an in-range video can still
                // be missing from the grid; the bitmap is not kept and only decides whether the
                // row is added.
                MediaStore.Video.Thumbnails.getThumbnail(
                    contentResolver,
                    cursor.getLong(idColumn),
                    MediaStore.Video.Thumbnails.MINI_KIND,
                    null
                )?.let {
                    val video = VideoItem()
                    video.id = cursor.getLong(idColumn)
                    video.duration = cursor.getInt(durationColumn)
                    video.contentUri = ContentUris.withAppendedId(
                        MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                        video.id
                    )
                    ToastUtils.logDebug("local video $video")
                    videos.add(video)
                }
            }

            // An empty result hides the grid and shows the ll_no_video placeholder.
            if (videos.size <= 0) {
                findViewById<RecyclerView>(R.id.rcv_local_video).visibility = View.GONE
                findViewById<LinearLayout>(R.id.ll_no_video).visibility = View.VISIBLE
            } else {
                findViewById<RecyclerView>(R.id.rcv_local_video).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.ll_no_video).visibility = View.GONE
                // The adapter and its click listener are created only on the first non-empty load;
                // later loads hand the existing adapter the refilled list.
                if (adapter == null) {
                    adapter = VideoItemProvider()
                    findViewById<RecyclerView>(R.id.rcv_local_video).adapter = adapter
                    adapter?.setData(videos)
                    adapter!!.setOnItemClickListener { adapter, view, position ->
                        onItemClick(adapter, view, position)
                    }
                } else {
                    adapter?.setData(videos)
                }
                // This toast appears after every non-empty load, including reloads.
                Toast.makeText(
                    this@LocalVideoActivity,
                    "已为您过滤掉比较大的本地视频！",
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_local_video
    }
}
