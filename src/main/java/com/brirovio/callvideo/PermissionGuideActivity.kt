package com.brirovio.callvideo

import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.view.View
import app.permission.core.CALL_SHOW_PERMISSIONS
import com.app.main.base.BaseActivity
import com.dh.callshow.zicai.R
import common.utils.ToastUtils

/**
 * Shown when a call show lacks permissions (phone, call log, contacts, drawing over other apps):
 * "去开启" asks for the missing runtime permissions, then opens the overlay setting if that is
 * missing. The screen closes once everything is granted.
 */
class PermissionGuideActivity : BaseActivity() {

    override fun getLayoutId(): Int = R.layout.activity_permission_guide

    override fun initView() {
        findViewById<View>(R.id.iv_back).setOnClickListener { finish() }
        findViewById<View>(R.id.tv_open).setOnClickListener {
            val missing = CALL_SHOW_PERMISSIONS.filter { checkSelfPermission(it) != android.content.pm.PackageManager.PERMISSION_GRANTED }
            if (missing.isNotEmpty()) {
                requestPermissions(missing.toTypedArray(), 1)
            } else if (!ToastUtils.checkOverlayPermission(this)) {
                startActivity(Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:$packageName")))
            }
        }
    }

    override fun onResume() {
        super.onResume()
        if (ToastUtils.checkPhonePermission(this) && ToastUtils.checkCallLogPermission(this) &&
            ToastUtils.checkContactsPermission(this) && ToastUtils.checkOverlayPermission(this)) finish()
    }
}
