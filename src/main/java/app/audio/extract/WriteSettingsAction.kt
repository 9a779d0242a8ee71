/*
 * Opens the system screen where the user can let this app modify system settings, with the result
 * coming back under the activity's request code.
 */
package app.audio.extract

import android.content.Intent
import android.net.Uri
import android.provider.Settings
import app.dialog.common.WriteSettingsDialog
import com.brirovio.callvideo.VideoListActivity

// 修改系统设置弹窗回调
class WriteSettingsAction(val activity: VideoListActivity) : WriteSettingsDialog.Callback {
    override fun onAction() {
        val intent = Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS)
        // The package URI points the screen at this app's own entry.
        intent.data = Uri.parse("package:" + activity.packageName)
        activity.startActivityForResult(intent, activity.REQUEST_WRITE_SETTINGS)
    }
}
