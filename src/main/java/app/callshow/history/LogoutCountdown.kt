/*
 * Confirming logout from the settings dialog shows a toast, then posts the activity's exitRunnable
 * on its handler to run 3000 ms later.
 */
package app.callshow.history

import android.widget.Toast
import app.ui.dialog.popup.dialogs.SettingDialog as LogoutDialog
import com.telderix.ui.setting.SettingActivity as MineActivity

/**
 * @purpose 注销账号倒计时退出
 */
class LogoutCountdown(private val mine: MineActivity) : LogoutDialog.BaseFragment {

    override fun onLogoutConfirm() {
        Toast.makeText(mine,"已注销，3s后将自动退出应用",Toast.LENGTH_SHORT).show()
        mine.handler.postDelayed(mine.exitRunnable, 3000);
    }

}
