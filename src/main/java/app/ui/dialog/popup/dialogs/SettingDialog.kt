/*
 * Logout confirmation dialog built on the ActivityStack hooks; initView binds AccountInfoCallback
 * into fl_container of the host activity and wires two buttons. Confirm calls the optional
 * listener's onLogoutConfirm and then dismisses, while cancel only dismisses, so the caller must
 * set listener before the user taps confirm.
 */
package app.ui.dialog.popup.dialogs

import android.animation.AnimatorSet
import android.app.Activity
import android.content.Context
import android.widget.FrameLayout
import android.widget.TextView
import app.dialog.ActivityStack
import app.common.util.AccountInfoCallback
import com.dh.callshow.zicai.R

class SettingDialog(context: Context) : ActivityStack(context) {

    private var context: Context
    /**
     * Left null, confirming behaves just like cancelling.
     */
    var listener: BaseFragment? = null
    interface BaseFragment {
        fun onLogoutConfirm()
    }

    init {
        this.context = context
    }

    override fun initView() {
        // Throws unless the dialog was constructed with an Activity context.
        val activity = context as Activity
        val fl = findViewById<FrameLayout>(R.id.fl_container)
        AccountInfoCallback.bind(activity, fl)
        // 确定
        val btConfirm = findViewById<TextView>(R.id.bt_setting)
        btConfirm.setOnClickListener {
            listener?.onLogoutConfirm()
            dismiss()
        }
        // 取消
        val tvCancel = findViewById<TextView>(R.id.tv_cancle)
        tvCancel.setOnClickListener {
            dismiss()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_setting
    }

    override fun getDimAmount(): Float {
        return 0.8f
    }

    override fun getEnterAnimator(): AnimatorSet? {
        return null
    }

    override fun getExitAnimator(): AnimatorSet? {
        return null
    }
}
