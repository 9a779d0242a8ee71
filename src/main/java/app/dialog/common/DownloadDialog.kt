/*
 * Update prompt for version versionId with the notes in body. "Sure" opens downloadUrl with
 * ACTION_VIEW. When mustUpdate is true, the back key cannot cancel it, the "later" button is
 * hidden, and "sure" leaves it open.
 */
package app.dialog.common

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.TextView
import app.dialog.ActivityStack
import com.dh.callshow.zicai.R

/**
 * Offers the new version [versionId] with its notes [body]; "立即更新" opens [downloadUrl]. An update
 * that [mustUpdate] cannot be put off.
 */
class DownloadDialog(
    private val activity: Activity,
    private val versionId: String,
    private val body: String,
    private val downloadUrl: String,
    private val mustUpdate: Boolean
) : ActivityStack(activity) {

    override fun getLayoutId(): Int = R.layout.dialog_update

    override fun getDimAmount(): Float = 0.8f

    override fun initView() {
        // For a forced update this blocks the back key and outside taps from closing the dialog.
        setCancelable(!mustUpdate)
        findViewById<TextView>(R.id.tv_title).text = "发现新版本 V$versionId"
        findViewById<TextView>(R.id.tv_content).text = body
        val later = findViewById<TextView>(R.id.tv_cancel)
        later.visibility = if (mustUpdate) View.GONE else View.VISIBLE
        later.setOnClickListener { dismiss() }
        findViewById<TextView>(R.id.tv_sure).setOnClickListener {
            activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(downloadUrl)))
            // A forced update keeps the dialog up after the download page opens, so the user
            // returns to it.
            if (!mustUpdate) dismiss()
        }
    }
}
