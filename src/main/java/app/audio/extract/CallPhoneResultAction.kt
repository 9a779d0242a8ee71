/*
 * When the permission dialog's action fires, logs the current video URI, broadcasts a setCallPhone
 * event, then closes the video screen.
 */
package app.audio.extract

import android.app.Activity
import app.dialog.PermissionResultDialog
import common.utils.ToastUtils
import com.selrelia.callvideo.LocalVideoActivity
import com.app.bean.CallEvent
import org.greenrobot.eventbus.EventBus

// 设置来电视频后发送通知并关闭页面
class CallPhoneResultAction(val activity: LocalVideoActivity) : PermissionResultDialog.Callback {
    override fun onAction() {
        ToastUtils.logEvent("CallPhoneVideo", activity.currentUri)
        EventBus.getDefault().post(CallEvent.getInstance("setCallPhone"))
        // The OK result is set before finish so the caller receives it.
        activity.setResult(Activity.RESULT_OK)
        activity.finish()
    }
}
