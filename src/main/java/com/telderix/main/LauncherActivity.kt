package com.telderix.main

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import app.callshow.consent.AccountInfoCallback
import app.callshow.consent.LinkSpan
import app.core.utils.SpUtils
import com.ny.key.KeyInfro

/**
 * The app's start: until the user agrees to the privacy policy and user agreement, the consent
 * dialog shows; agreeing keeps the answer, fetches the app's keys and opens the main screen.
 */
class LauncherActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val config = SpUtils.getSp("app_config").sharedPreferences
        if (config.getBoolean("agreement_status", false)) {
            openMain()
            return
        }
        LinkSpan(this).apply {
            setOwnerActivity(this@LauncherActivity)
            listener = object : LinkSpan.Listener {
                override fun onCancel() = finish()

                override fun onAgree() {
                    config.edit().putBoolean("agreement_status", true).apply()
                    KeyInfro.getAcccount("YOUR_APP_ID", false, "YOUR_APP_SECRET", AccountInfoCallback())
                    openMain()
                }
            }
        }.show()
    }

    private fun openMain() {
        startActivity(Intent(this, MainActivity::class.java))
        finish()
    }
}
