package com.telderix.page.web

import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView
import com.app.main.base.BaseActivity
import com.dh.callshow.zicai.R

/** Shows the web page of the extra "url" under the title of the extra "title". */
class WebActivity : BaseActivity() {

    override fun getLayoutId(): Int = R.layout.activity_web

    override fun initView() {
        findViewById<TextView>(R.id.tv_title).text = intent.getStringExtra("title")
        findViewById<android.view.View>(R.id.iv_back).setOnClickListener { finish() }
        val web = findViewById<WebView>(R.id.web_view)
        web.settings.javaScriptEnabled = true
        web.webViewClient = WebViewClient()
        intent.getStringExtra("url")?.let { web.loadUrl(it) }
    }
}
