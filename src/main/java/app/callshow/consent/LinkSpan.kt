/*
 * Builds a modal consent dialog: a title with the app name, an agreement text assembled from five
 * segments where the two bracketed titles are blue and clickable, and cancel and agree buttons
 * that report to a Listener. The caller must set listener before either button is tapped. Agree
 * also dismisses the dialog, while cancel leaves it open for the listener to handle.
 */
package app.callshow.consent

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import com.dh.callshow.zicai.R
import com.widget.span.SpanBuilder

class LinkSpan(context: Context) : Dialog(context) {
    var listener: Listener? = null
     override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_consent)
        // Outside taps do not cancel the dialog, and back is handled in onKeyDown instead of
        // closing it.
        setCanceledOnTouchOutside(false)
        // The window background is transparent so only the layout's views show, with full width
        // and height wrapping the content.
        window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window!!.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
        (findViewById<View>(R.id.tv_title) as TextView).text =
            "欢迎使用" + this.context.getString(R.string.app_name)
        val agreementText = findViewById<TextView>(R.id.tv_agreement)
        // A transparent highlight color means tapping a link shows no colored pressed background.
        agreementText!!.highlightColor = Color.TRANSPARENT
        val spanBuilder = SpanBuilder(agreementText)
        // Segments are added in reading order, each opened with newSpan, and build applies the
        // result to agreementText.
        spanBuilder.newSpan()
        spanBuilder.spanType = 0
        spanBuilder.text = "在您使用我们产品前，请仔细阅读"
        spanBuilder.newSpan()
        spanBuilder.spanType = 0
        spanBuilder.text = "《隐私政策》"
        spanBuilder.color = Color.parseColor("#298EE7")
        spanBuilder.onClick(PrivacyPolicySpan(this))
        spanBuilder.newSpan()
        spanBuilder.spanType = 0
        spanBuilder.text = "和"
        spanBuilder.newSpan()
        spanBuilder.spanType = 0
        spanBuilder.text = "《用户服务协议》"
        spanBuilder.color = Color.parseColor("#298EE7")
        spanBuilder.onClick(UserAgreementSpan(this))
        spanBuilder.newSpan()
        spanBuilder.spanType = 0
        spanBuilder.text = "全部条款。您同意隐私政策仅代表您已了解应用提供的功能。无须个人信息，即可使用基本功能服务。"
        spanBuilder.build()
        (findViewById<View>(R.id.tv_cancel) as TextView).setOnClickListener {
            listener!!.onCancel()
        }
        (findViewById<View>(R.id.tv_agree) as LottieAnimationView).setOnClickListener {
            listener!!.onAgree()
            dismiss()
        }
    }

    // back closes the owner activity; every key is consumed
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (getOwnerActivity() != null) {
                getOwnerActivity()!!.finish()
            }
        }
        return true
    }

    interface Listener {
        fun onCancel()
        fun onAgree()
    }
}
