/*
 * Clickable spans for consent text. Tapping one starts WebActivity from the dialog's context, with
 * the span's page address and title as the "url" and "title" extras. The two subclasses only fix
 * which page and title are passed.
 */
package app.callshow.consent

import android.app.Dialog
import android.content.Intent
import android.text.style.ClickableSpan
import android.view.View
import com.telderix.page.web.WebActivity

/** A link in the consent text that opens one of the app's policy pages. */
open class PolicyPageSpan(private val dialog: Dialog, private val url: String, private val title: String) : ClickableSpan() {
    override fun onClick(widget: View) {
        // The dialog's context starts the activity, so the page opens over whatever screen owns
        // the dialog.
        dialog.context.startActivity(
            Intent(dialog.context, WebActivity::class.java).putExtra("url", url).putExtra("title", title)
        )
    }
}

class PrivacyPolicySpan(dialog: Dialog) : PolicyPageSpan(dialog, "https://www.callshow.example/privacy.html", "隐私政策")

class UserAgreementSpan(dialog: Dialog) : PolicyPageSpan(dialog, "https://www.callshow.example/agreement.html", "用户服务协议")
