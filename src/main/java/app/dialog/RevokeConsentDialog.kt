/*
 * Builds a revoke-consent popup on the ActivityStack base with a fixed layout, a 0.8 dim amount
 * and no animators. initViews wires tv_sure to notify confirmListener and then dismiss, and
 * tv_cancel to dismiss only, both through AccountInfoCallback.setOnClick. It then fills tv_content
 * by driving a SpanBuilder through literal segments alternating with the app_name string. Finally
 * it binds the activity and fl_container through AccountInfoCallback. setConfirmListener accepts
 * only a Callback, while the public property takes any OnConfirmListener.
 */
package app.dialog

import android.animation.AnimatorSet
import android.app.Activity
import android.content.Context
import android.graphics.Typeface
import android.widget.FrameLayout
import android.widget.TextView
import com.dh.callshow.zicai.R
import com.widget.span.SpanBuilder
import app.common.util.AccountInfoCallback

class RevokeConsentDialog(context: Context) : ActivityStack(context) {
    private var context: Context = context
    var confirmListener: OnConfirmListener? = null

    override fun getLayoutId(): Int {
        return R.layout.dialog_revoke_consent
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
        //确定
        AccountInfoCallback.setOnClick(findViewById<TextView>(R.id.tv_sure)){
                confirmListener?.onConfirm()
                dismiss()
        }
        //取消
        AccountInfoCallback.setOnClick(findViewById<TextView>(R.id.tv_cancel)){
            dismiss()
        }
        //dialog的内容
        val textView = findViewById<TextView>(R.id.tv_content)
        // The calls follow reading order. Each segment gets clear(), NORMAL style and a text
        // literal, app_name is appended between segments, and show() runs once at the end.
        // Reordering them changes the shown sentence.
        val spanBuilder = SpanBuilder(textView)
        spanBuilder.clear()
        spanBuilder.style = Typeface.NORMAL
        spanBuilder.text = "撤销同意隐私政策及用户协议后，将清空当前所有信息并退出应用。" +
                "如果您撤回对"
        // The name comes from com.umeng.umzid.R's app_name and is resolved through getContext(),
        // not the stored context field.
        spanBuilder.append(getContext().getString(com.umeng.umzid.R.string.app_name))
        spanBuilder.clear()
        spanBuilder.style = Typeface.NORMAL
        spanBuilder.text = "隐私政策的同意，我们将会停止收集您的个人信息，" +
                "并按照法律规定删除应用所收集的个人信息，" +
                "但其他法律法规对于个人信息保存期限有明确规定的除外。因为"
        spanBuilder.append(getContext().getString(com.umeng.umzid.R.string.app_name))
        spanBuilder.clear()
        spanBuilder.style = Typeface.NORMAL
        spanBuilder.text = "服务的提供依赖于必要的个人信息收集，" +
                "如您撤销同意，则视为您不同意我们继续向您提供"
        spanBuilder.append(getContext().getString(com.umeng.umzid.R.string.app_name))
        spanBuilder.clear()
        spanBuilder.style = Typeface.NORMAL
        spanBuilder.text = "的服务。确定撤销?"
        spanBuilder.show()

        // This cast throws ClassCastException if the constructor was given a Context that is not
        // an Activity. By then both click handlers are already set.
        val activity = context as Activity
        val adContainer = findViewById<FrameLayout>(R.id.fl_container)
        AccountInfoCallback.bind(activity,adContainer)
    }

    interface OnConfirmListener {
        fun onConfirm()
    }

    /**
     * Declares no members, so implementers provide onConfirm themselves.
     */
    interface Callback : OnConfirmListener

    fun setConfirmListener(listener: Callback) {
        confirmListener = listener
    }
}
