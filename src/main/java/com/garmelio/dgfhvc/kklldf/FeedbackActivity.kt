/*
 * Collects user feedback (a category from four radio buttons, free text and an 11-character phone
 * number), validates it, and fills a FeedbackBean with app source, version and a device id. It
 * then hands the bean to the FeedbackPresenter inside a GetFeedbackCoroutine. initView wires every
 * listener, and feedbackType is the only state shared between the radio listener and the submit
 * handler. The presenter reports back through feedbackResult, which becomes a toast followed by
 * finish(). A contact dialog, created once and reused, lets the user copy a fixed string to the
 * clipboard.
 */
package com.garmelio.dgfhvc.kklldf

import android.app.Dialog
import android.content.ClipData
import android.content.ClipboardManager
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import com.dh.callshow.zicai.R
import com.mvp.presenter.FeedbackPresenter
import com.mvp.presenter.base.BasePresenter
import com.data.bean.FeedbackBean
import com.app.ui.base.BaseMvpActivity

import app.core.utils.DeviceIdUtils
import app.core.utils.SpUtils
import app.feedback.fetch.GetFeedbackCoroutine

import common.utils.ToastUtils.showToast
import common.utils.ToastUtils.putBoolean
import common.ext.createViewModel

class FeedbackActivity : BaseMvpActivity<BasePresenter>() {
    /**
     * Created on the first tap of the contact button and reused afterwards; lateinit with the
     * isInitialized check avoids making a new Dialog on each tap.
     */
    lateinit var dialog: Dialog
    /**
     * Set to 1, 2, 3 or 99 by onFeedbackTypeChanged and copied into the bean at submit time, so
     * the default of 1 matches rb_jy.
     */
    var feedbackType = 1  // 默认意见建议

    override fun getLayoutId(): Int = R.layout.activity_feedback
    override fun releaseResources() {}

    override fun createPresenter(): BasePresenter {
        // The casts to FeedbackPresenter in initObservers and onSubmitClick depend on this
        // returning that class.
        return createViewModel(this, FeedbackPresenter::class, null, null)
    }

    /**
     * Observed with the activity as lifecycle owner; any message emitted, success or failure,
     * shows a toast and closes the screen.
     */
    override fun initObservers() {
        (getPresenter() as FeedbackPresenter).feedbackResult.observe(this) { message ->
            showMessageAndFinish(message)
        }
    }

    private fun showMessageAndFinish(message: String) {
        showToast(message)
        finish()
    }

    override fun initView(savedInstanceState: Bundle?) {
        val rl_top = findViewById<RelativeLayout>(R.id.rl_top)
        app.core.utils.AdHelper.adjustTopLayout(this, rl_top)
        putBoolean("isFirst", true)
        findViewById<TextView>(R.id.tv_title).text = "意见反馈"
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { onCloseClick(it) }

        findViewById<EditText>(R.id.et_idea).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Only warns: at or above 200 characters every further change shows the toast
                // again, and the text itself is not cut.
                if (findViewById<EditText>(R.id.et_idea).text.length >= 200) {
                    showToast("已达到最大输入限制")
                }
            }

            override fun afterTextChanged(s: Editable) {}

        })
        findViewById<EditText>(R.id.et_phone).addTextChangedListener(PhoneTextWatcher())
        findViewById<RadioGroup>(R.id.rg_feedback).setOnCheckedChangeListener { group: RadioGroup, checkedId: Int ->
            onFeedbackTypeChanged(
                group,
                checkedId
            )
        }

        findViewById<ImageView>(R.id.iv_back).setImageResource(R.mipmap.ic_back_black)
        // A view keeps a single click listener, so this replaces the one set above; both handlers
        // call finish().
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { onBackClick(it) }
        findViewById<TextView>(R.id.tv_commit).setOnClickListener { onSubmitClick(it) }
        findViewById<TextView>(R.id.tv_lxkf).setOnClickListener { showContactDialog(it) }
    }

    private fun onBackClick(view: View) {
        finish()
    }

    private fun onCloseClick(view: View) {
        finish()
    }

    private fun showContactDialog(view: View) {
        if (!::dialog.isInitialized) {
            dialog = Dialog(this, R.style.dialog)
        }
        // The content view is set again on each show, so the two click listeners below are bound
        // to the freshly inflated views every time.
        dialog.setContentView(R.layout.dialog_contact)

        dialog.findViewById<View>(R.id.dialog_sure).setOnClickListener { v: View ->
            dismissDialog(
                v
            )
        }
        dialog.findViewById<View>(R.id.tv_copy).setOnClickListener { v: View ->
            copyQqNumber(
                v
            )
        }
        dialog.setCanceledOnTouchOutside(true)
        dialog.show()
    }

    private fun dismissDialog(view: View) {
        dialog.dismiss()
    }

    /**
     * Each branch stores the type code and colours the checked button whittest_cat and the other
     * three black_cat; an id matching no branch changes nothing.
     */
    private fun onFeedbackTypeChanged(group: RadioGroup, checkedId: Int) {
        when (checkedId) {
            R.id.rb_jy -> {
                feedbackType = 1
                findViewById<RadioButton>(R.id.rb_jy).setTextColor(resources.getColor(R.color.whittest_cat))
                findViewById<RadioButton>(R.id.rb_ts).setTextColor(resources.getColor(R.color.black_cat))
                findViewById<RadioButton>(R.id.rb_gz).setTextColor(resources.getColor(R.color.black_cat))
                findViewById<RadioButton>(R.id.rb_qt).setTextColor(resources.getColor(R.color.black_cat))
            }

            R.id.rb_ts -> {
                feedbackType = 2
                findViewById<RadioButton>(R.id.rb_jy).setTextColor(resources.getColor(R.color.black_cat))
                findViewById<RadioButton>(R.id.rb_ts).setTextColor(resources.getColor(R.color.whittest_cat))
                findViewById<RadioButton>(R.id.rb_gz).setTextColor(resources.getColor(R.color.black_cat))
                findViewById<RadioButton>(R.id.rb_qt).setTextColor(resources.getColor(R.color.black_cat))
            }

            R.id.rb_gz -> {
                feedbackType = 3
                findViewById<RadioButton>(R.id.rb_jy).setTextColor(resources.getColor(R.color.black_cat))
                findViewById<RadioButton>(R.id.rb_ts).setTextColor(resources.getColor(R.color.black_cat))
                findViewById<RadioButton>(R.id.rb_gz).setTextColor(resources.getColor(R.color.whittest_cat))
                findViewById<RadioButton>(R.id.rb_qt).setTextColor(resources.getColor(R.color.black_cat))
            }

            R.id.rb_qt -> {
                feedbackType = 99
                findViewById<RadioButton>(R.id.rb_jy).setTextColor(resources.getColor(R.color.black_cat))
                findViewById<RadioButton>(R.id.rb_ts).setTextColor(resources.getColor(R.color.black_cat))
                findViewById<RadioButton>(R.id.rb_gz).setTextColor(resources.getColor(R.color.black_cat))
                findViewById<RadioButton>(R.id.rb_qt).setTextColor(resources.getColor(R.color.whittest_cat))
            }
        }
    }

    private fun onSubmitClick(view: View) {
        // Length is measured on the raw text, so "138 0000 0000" with spaces (13 characters) is
        // rejected here.
        if (findViewById<EditText>(R.id.et_phone).text.toString().length != 11) {
            showToast("请输入正确的手机号码")
            return
        }

        // Trimming drops every character up to ' ', including control characters. Since the phone
        // already has exactly 11 characters, this branch fires for blank content or a phone made
        // of 11 such characters.
        if (findViewById<EditText>(R.id.et_idea).text.toString()
                .trim { it <= ' ' }.isEmpty() || findViewById<EditText>(R.id.et_phone).text.toString().trim { it <= ' ' }
                .isEmpty() || findViewById<EditText>(R.id.et_phone).text.toString().length != 11
        ) {
            showToast("反馈内容或者联系人不能为空")
            return
        }

        // 创建 FeedbackBean 对象
        val feedbackBean = FeedbackBean().apply {
            appSource = "zcldx"
            appVersion = common.ext.getAppVersion()
            // 优先使用缓存的设备 ID，其次读取本地保存的，最后重新生成
            deviceId = DeviceIdUtils.udid ?: synchronized(DeviceIdUtils::class.java) {
                // Read again inside the lock because another thread may have set udid since the
                // first check; a value found in the "Utils" preferences is copied into the cache
                // so later calls skip the lookup.
                DeviceIdUtils.udid
                    ?: SpUtils.getInstance("Utils").sp.getString("KEY_UDID", null)?.also { DeviceIdUtils.udid = it }
                    ?: DeviceIdUtils.getUdid("")
            }
            this.content = findViewById<EditText>(R.id.et_idea).text.toString().trim { it <= ' ' }
            contactInformation = findViewById<EditText>(R.id.et_phone).text.toString().trim { it <= ' ' }
            // The qualifier is needed because inside apply a bare feedbackType resolves to the
            // bean's own property, which would assign the bean's value to itself.
            feedbackType = this@FeedbackActivity.feedbackType
        }

        // 发送反馈
        (getPresenter() as FeedbackPresenter).let { presenter ->
            presenter.sendFeedback(GetFeedbackCoroutine(presenter, feedbackBean, null))
        }
    }


    /**
     * Puts a fixed string on the clipboard under the label "Label" and confirms with a toast built
     * from the application context.
     */
    private fun copyQqNumber(view: View) {
        val clipboardManager = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
        val clipData = ClipData.newPlainText("Label", "123456789")
        clipboardManager.setPrimaryClip(clipData)
        Toast.makeText(application, "复制成功", Toast.LENGTH_SHORT).show()
    }
}
