/*
 * A top-of-screen note, shown while the system asks for permissions, saying what they are for. It
 * has no dim and hides both buttons of the shared layout.
 */
package app.dialog

import android.view.Gravity
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.dh.callshow.zicai.R

/** Shown at the top while the system asks for permissions: says what they are for. */
class TopPermissionDialog(activity: FragmentActivity, private val type: Int) : ActivityStack(activity) {

    override fun getLayoutId(): Int = R.layout.dialog_confirm_common

    override fun getDimAmount(): Float = 0f

    override fun initView() {
        window?.setGravity(Gravity.TOP)
        findViewById<TextView>(R.id.tv_content).text = permissionPurpose(type)
        findViewById<View>(R.id.tv_cancel).visibility = View.GONE
        // Neither button is shown and no click handler is set, so closing is left to the caller or
        // the back key.
        findViewById<View>(R.id.tv_sure).visibility = View.GONE
    }

    companion object {
        /**
         * Type 2 gives the storage text; any other type gives the generic text.
         */
        fun permissionPurpose(type: Int): String =
            if (type == 2) "存储权限：用于下载、保存和设置铃声、壁纸与来电视频" else "相应权限：用于完成当前操作"
    }
}
