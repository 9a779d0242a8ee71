/*
 * Shows the stored timer length and call style, changes them from the results of
 * TimeSelectActivity and StyleSelectActivity, and opens the call-show screens. The timer button
 * starts TimerNotificationService and schedules timeUp on a main-thread handler. When timeUp runs,
 * it posts an ActivityStack event and resets the button; stopping early runs it at once. The
 * timing flag and the pending timeUp callback are the state shared by the button, the handler and
 * onDestroyView.
 */
package app.multicall.ui

import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.widget.ImageView
import android.widget.TextView
import app.callshow.base.BaseFragment
import app.core.utils.ActionHolder
import app.core.utils.AdHelper
import com.app.main.ui.StyleSelectActivity
import com.app.main.ui.TimeSelectActivity
import com.app.main.ui.TimerNotificationService
import com.dh.callshow.zicai.R
import com.garmelio.dgfhvc.kklldf.FeedbackActivity
import com.selrelia.callvideo.LocalVideoActivity
import com.torteren.ui.settings.AboutUsActivity
import com.torteren.ui.settings.CallHistoryActivity
import com.torteren.ui.settings.ContactUsActivity
import common.feature.setting.select.ActivityStack
import common.utils.ToastUtils
import org.greenrobot.eventbus.EventBus

/**
 * Tab four: the timed call's length and call-screen style (chosen on their own screens and kept),
 * the timer that shows its notification until the time is up, and the call-show screens.
 */
class MulticallSettingsFragment : BaseFragment() {

    /**
     * Main-looper handler, so timeUp may touch the views.
     */
    private val handler = Handler(Looper.getMainLooper())
    private val timeUp = Runnable {
        EventBus.getDefault().post(ActivityStack())
        timing = false
        showTimer()
    }
    /**
     * True from a start tap until timeUp runs; it picks both the button's action and its label.
     */
    private var timing = false

    override fun getLayoutId(): Int = R.layout.fragment_multicall_settings

    /**
     * Timer length in seconds, 5 when nothing is stored.
     */
    private fun time(): Int = ToastUtils.getInt(KEY_TIME, 5)

    /**
     * Style number 1 to 4, 1 when nothing is stored; showChoices indexes STYLE_IMAGES with it
     * minus one.
     */
    private fun style(): Int = ToastUtils.getInt(KEY_STYLE, 1)

    override fun initView() {
        val view = requireView()
        AdHelper.adjustTopLayout(requireActivity(), view.findViewById(R.id.rl_multicall_top))
        showChoices()
        showTimer()
        ActionHolder.setOnClick(view.findViewById(R.id.ll_time)) {
            startActivityForResult(Intent(requireContext(), TimeSelectActivity::class.java).putExtra("time", time()), REQUEST_TIME)
        }
        ActionHolder.setOnClick(view.findViewById(R.id.ll_style)) {
            startActivityForResult(Intent(requireContext(), StyleSelectActivity::class.java).putExtra("style", style()), REQUEST_STYLE)
        }
        ActionHolder.setOnClick(view.findViewById(R.id.tv_timer)) {
            // Stopping cancels the scheduled timeUp and runs it now, so an early stop posts the
            // same event and label change as expiry does.
            if (timing) {
                handler.removeCallbacks(timeUp)
                timeUp.run()
            } else {
                requireContext().startService(Intent(requireContext(), TimerNotificationService::class.java))
                timing = true
                // The delay is in milliseconds: a stored 5 waits 5000 ms.
                handler.postDelayed(timeUp, time() * 1000L)
                showTimer()
            }
        }
        mapOf(
            R.id.ll_history to CallHistoryActivity::class.java,
            R.id.ll_local_video to LocalVideoActivity::class.java,
            R.id.ll_feedback to FeedbackActivity::class.java,
            R.id.ll_about to AboutUsActivity::class.java,
            R.id.ll_contact to ContactUsActivity::class.java
        ).forEach { (id, screen) ->
            ActionHolder.setOnClick(view.findViewById(id)) { startActivity(Intent(requireContext(), screen)) }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The picker screens answer with result codes equal to the request codes; a missing extra
        // keeps the current value.
        if (requestCode == REQUEST_TIME && resultCode == 102 && data != null) {
            ToastUtils.putValue(KEY_TIME, data.getIntExtra("selectTime", time()))
        } else if (requestCode == REQUEST_STYLE && resultCode == 103 && data != null) {
            ToastUtils.putValue(KEY_STYLE, data.getIntExtra("selectStyle", style()))
        }
        // A result may arrive while the fragment has no view, and showChoices calls requireView.
        if (view != null) showChoices()
    }

    override fun onDestroyView() {
        // Drops a pending timeUp, whose showTimer needs the view.
        handler.removeCallbacks(timeUp)
        super.onDestroyView()
    }

    private fun showChoices() {
        requireView().findViewById<TextView>(R.id.tv_time).text = "${time()}秒"
        requireView().findViewById<ImageView>(R.id.iv_style).setImageResource(STYLE_IMAGES[style() - 1])
    }

    private fun showTimer() {
        requireView().findViewById<TextView>(R.id.tv_timer).text = if (timing) "停止计时" else "开始计时"
    }

    companion object {
        const val REQUEST_TIME = 102
        const val REQUEST_STYLE = 103
        const val KEY_TIME = "timer_time"
        const val KEY_STYLE = "timer_style"
        private val STYLE_IMAGES = intArrayOf(R.mipmap.ic_call_style_1, R.mipmap.ic_call_style_2, R.mipmap.ic_call_style_3, R.mipmap.ic_call_style_4)
    }
}
