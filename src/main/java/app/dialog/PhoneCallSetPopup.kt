/*
 * Builds a popup on the ActivityStack base by supplying its layout, a 0.8 dim amount and no enter
 * or exit animators, then wiring its views in initViews. The open text notifies confirmListener
 * and then dismisses, while the close icon only dismisses. The context, cast to an Activity, is
 * also passed with the fl_container frame to AccountInfoCallback.bind.
 */
package app.dialog

import android.animation.AnimatorSet
import android.app.Activity
import android.content.Context
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.dh.callshow.zicai.R
import app.common.util.AccountInfoCallback

class PhoneCallSetPopup(context: Context) : ActivityStack(context) {
    private var context: Context = context
    private val layoutId: Int = R.layout.dialog_phone_call_set
    var confirmListener: OnConfirmListener? = null

    override fun getLayoutId(): Int {
        return layoutId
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

    override fun initViews() {
        // The constructor accepts any Context, but this cast throws ClassCastException unless it
        // is an Activity.
        val activity = context as Activity
        val adContainer = findViewById<FrameLayout>(R.id.fl_container)
        AccountInfoCallback.bind(activity,adContainer)
        findViewById<TextView>(R.id.tv_phone_call_set_open)
            .setOnClickListener(this::onOpenClick)
        findViewById<ImageView>(R.id.iv_phone_call_set_close)
            .setOnClickListener(this::onCloseClick)
    }

    private fun onCloseClick(view: View) {
        dismiss()
    }

    private fun onOpenClick(view: View) {
        // The listener is notified before dismiss(), so if it throws the popup stays open.
        confirmListener?.onConfirm()
        dismiss()
    }

    interface OnConfirmListener {
        fun onConfirm()
    }
}
