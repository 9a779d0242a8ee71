/*
 * Asks the user to allow access to all files. The text adds TopPermissionDialog's purpose line for
 * type. "Sure" closes the dialog and then calls the optional listener; "cancel" only closes.
 */
package app.dialog.core

import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import app.dialog.ActivityStack
import app.dialog.TopPermissionDialog
import com.dh.callshow.zicai.R

/** Asks the user to allow access to all files in the system settings. */
class AllFilesAccessDialog(activity: FragmentActivity, private val type: Int) : ActivityStack(activity) {

    interface OnConfirmListener {
        fun onConfirm()
    }

    private var listener: OnConfirmListener? = null

    fun setOnConfirmListener(listener: OnConfirmListener) {
        this.listener = listener
    }

    override fun getLayoutId(): Int = R.layout.dialog_confirm_common

    override fun getDimAmount(): Float = 0.8f

    override fun initView() {
        // For example, type 2 yields the all-files request followed by the storage purpose line.
        findViewById<TextView>(R.id.tv_content).text = "请在设置中允许访问所有文件。" + TopPermissionDialog.permissionPurpose(type)
        findViewById<TextView>(R.id.tv_cancel).setOnClickListener { dismiss() }
        // The dialog is dismissed before the listener runs. With no listener set, only the dismiss
        // happens.
        findViewById<TextView>(R.id.tv_sure).setOnClickListener {
            dismiss()
            listener?.onConfirm()
        }
    }
}
