/*
 * Shows a static about screen: the top bar is adjusted through AdHelper, the title and a version
 * label are filled in, and the back icon closes the activity.
 */
package com.torteren.ui.settings

import android.os.Bundle
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.dh.callshow.zicai.R
import com.app.main.base.BaseActivity

import app.core.utils.AdHelper
import common.utils.ToastUtils

class AboutUsActivity : BaseActivity() {
    override fun getLayoutId(): Int = R.layout.activity_about_us

    override fun initView() {
        val mTopLayout: RelativeLayout = findViewById(R.id.rl_top)
        AdHelper.adjustTopLayout(this, mTopLayout)
        val mTitle: TextView = findViewById(R.id.tv_title)
        mTitle.text = "关于我们"
        val versionLabel: TextView = findViewById(R.id.tv_version)
        // The label is the letter V followed by the version name, so a version name of 1.2 shows
        // as V1.2.
        versionLabel.text = "V" + ToastUtils.getVersionName()
        ToastUtils.put("isFirst", true)
    }

    override fun initData(savedInstanceState: Bundle?) {
        val mBack: ImageView = findViewById(R.id.iv_back)
        mBack.setOnClickListener {
            finish()
        }
    }
}
