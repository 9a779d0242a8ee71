/*
 * Contact screen whose copy button puts a fixed number on the clipboard as plain text and confirms
 * with a short toast. initData adjusts the top bar, wires the back icon to finish, and stores true
 * under isFirst.
 */
package com.torteren.ui.settings

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import com.dh.callshow.zicai.R
import com.app.main.base.BaseActivity

import app.core.utils.AdHelper
import app.view.utils.clickDelay
import common.utils.ToastUtils

class ContactUsActivity : BaseActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_contact_us
    }

    override fun initView() {
        val copyButton: TextView = findViewById(R.id.qqfz)
        // Each tap sets a new plain-text clip as the primary clip, which replaces whatever the
        // clipboard held before.
        copyButton.clickDelay {
            val clipboard: ClipboardManager = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            val clip: ClipData = ClipData.newPlainText("Label", "10001000")
            clipboard.setPrimaryClip(clip)
            Toast.makeText(this.application, "复制成功", Toast.LENGTH_SHORT).show()
        }
    }

    override fun initData(savedInstanceState: Bundle?) {
        val mTopLayout: RelativeLayout = findViewById(R.id.rl_contact_top)
        AdHelper.adjustTopLayout(this, mTopLayout)
        val mBack: ImageView = findViewById(R.id.iv_back)
        mBack.setOnClickListener {
            finish()
        }
        ToastUtils.put("isFirst", true)
    }
}
