package app.dialog.common

import android.app.Activity
import android.widget.TextView
import app.dialog.ActivityStack
import com.dh.callshow.zicai.R

/** Asks the user to let the app change system settings (needed to set a ringtone); "确定" runs the action. */
class WriteSettingsDialog(activity: Activity, @Suppress("UNUSED_PARAMETER") type: Int) : ActivityStack(activity) {

    interface Callback {
        fun onAction()
    }

    private var action: Callback? = null

    fun setAction(action: Callback) {
        this.action = action
    }

    override fun getLayoutId(): Int = R.layout.dialog_confirm_common

    override fun getDimAmount(): Float = 0.8f

    override fun initView() {
        findViewById<TextView>(R.id.tv_content).text = "请在设置中允许修改系统设置，用于设置铃声"
        findViewById<TextView>(R.id.tv_cancel).setOnClickListener { dismiss() }
        findViewById<TextView>(R.id.tv_sure).setOnClickListener {
            dismiss()
            action?.onAction()
        }
    }
}
