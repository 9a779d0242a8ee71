/*
 * A cancel dialog on the ActivityStack base, which supplies its layout, dim amount and animators
 * through overrides; initView binds AccountInfoCallback content into fl_container of the host
 * activity, and the cancel button only dismisses.
 */
package app.ui.dialog.popup.dialogs

import android.animation.AnimatorSet
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.widget.FrameLayout
import android.widget.TextView
import app.dialog.ActivityStack
import app.common.util.AccountInfoCallback
import com.dh.callshow.zicai.R

class CancelDialog(context: Context) : ActivityStack(context) {

    private var context: Context

    init {
        this.context = context
    }

    @SuppressLint("SetTextI18n")
    override fun initView() {
        // The context given to the constructor must be an Activity, or this cast throws.
        val activity = context as Activity
        val fl = findViewById<FrameLayout>(R.id.fl_container)
        AccountInfoCallback.bind(activity, fl)
        // 取消
        val btCancel = findViewById<TextView>(R.id.bt_cancle)
        btCancel.setOnClickListener {
            dismiss()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_cancel
    }

    /**
     * Returns 0.8, the same value SettingDialog uses.
     */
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
