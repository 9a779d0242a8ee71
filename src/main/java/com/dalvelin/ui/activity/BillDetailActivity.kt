/*
 * Shows the details of one bill and lets the user edit or delete it. loadIntentData copies the
 * launching intent's extras into the mutable fields and calls showBillInfo to render them. Editing
 * opens AppendBillActivity for result with code 100 and passes it those same fields.
 * onActivityResult then overwrites most of the fields from the returned SingleBillBean and renders
 * again. Edit and delete run only after NativeAdHelper.showInterstitial invokes its callback.
 */
package com.dalvelin.ui.activity

import android.content.Intent
import android.os.Bundle
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import app.bill.month.DeleteBillAction
import app.bill.month.DeleteBillDialog
import app.core.utils.ActionHolder
import app.permission.ad.NativeAdHelper
import com.app.main.base.BaseActivity
import com.torrenix.app.ui.AppendBillActivity
import com.account.bean.SingleBillBean
import com.bumptech.glide.Glide
import com.dh.callshow.zicai.R
import com.umeng.analytics.MobclickAgent
import common.utils.ToastUtils

/**
 * The fields mirror the intent extras and are the only state that showBillInfo reads, so they must
 * be assigned before every call to it.
 */
class BillDetailActivity : BaseActivity() {
    /*账单id*/
    var billId = 0L
    /**
     * Holds either "收入" or "支出", the two values that showBillInfo compares against when it picks
     * the icon for "其他" and "礼金".
     */
    var billTypeName = ""
    var billName: String? = null
    /**
     * Stored as text, both when read from the intent and when converted from the edited bean's
     * numeric amount.
     */
    var billAmount = ""
    var billDate: String? = null
    var remarks: String? = null
    /**
     * Read from the intent with a default of 0 and forwarded unchanged to the edit screen; the
     * edit result never updates it.
     */
    var dailyBillId = 0L
    /**
     * Stays empty unless the intent carries a "chooseMonth" extra.
     */
    var chooseMonth = ""

    override fun getLayoutId(): Int = R.layout.activity_bill_detail


    /**
     * Wires the banner ad, the back button and the edit and delete actions; it does not depend on
     * the bill fields until a click happens.
     */
    override fun setListeners() {

        val flContainer = findViewById(R.id.fl_billdetail_container) as FrameLayout
        NativeAdHelper.showBanner(this, flContainer)

        (findViewById(R.id.iv_back) as ImageView).setOnClickListener { finish() }
        val tvEdit = findViewById(R.id.tv_editor) as TextView
        ActionHolder.bindClick(tvEdit, object : ActionHolder.Callback {
            override fun onClick() {
                MobclickAgent.onEvent(this@BillDetailActivity, "editBill")

                // The edit screen opens only inside the interstitial callback, so it appears after
                // the ad step hands back control.
                NativeAdHelper.showInterstitial(this@BillDetailActivity) {
                    val intent = Intent(this@BillDetailActivity, AppendBillActivity::class.java)
                    // Passes mode 2 to AppendBillActivity along with every field, so that screen
                    // receives the bill as currently shown, including any values already replaced
                    // by an earlier edit.
                    intent.putExtra("isAppend", 2)
                    intent.putExtra("billId", billId)
                    intent.putExtra("dailyBillId", dailyBillId)
                    intent.putExtra("billTypeName", billTypeName)
                    intent.putExtra("billName", billName)
                    intent.putExtra("billAmount", billAmount)
                    intent.putExtra("billDate", billDate)
                    intent.putExtra("remarks", remarks)
                    intent.putExtra("chooseMonth", chooseMonth)
                    // Request code 100 must match the check in onActivityResult, or the edited
                    // bill will not be applied here.
                    startActivityForResult(intent, 100)
                }
            }
        })
        //删除账单
        val tvDelete = findViewById(R.id.tv_delete) as TextView
        ActionHolder.bindClick(tvDelete, object : ActionHolder.Callback {
            override fun onClick() {
                // Deletion is also deferred until the interstitial callback runs; DeleteBillAction
                // receives this activity and acts as the dialog's delete listener.
                NativeAdHelper.showInterstitial(this@BillDetailActivity) {
                    val deleteBillDialog = DeleteBillDialog(this@BillDetailActivity)
                    val deleteBillAction = DeleteBillAction(this@BillDetailActivity)
                    deleteBillDialog.setDeleteListener(deleteBillAction)
                    deleteBillDialog.show()

                }
            }
        })

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // resultCode is not checked, so any result that carries data is applied. The data must
        // contain a "singleBillBean" extra, because the cast to the non-null SingleBillBean type
        // throws on null.
        if (requestCode == 100 && data != null) {
            val singleBillBean = data.getSerializableExtra("singleBillBean") as SingleBillBean
            // Converts the numeric type back into a label. For example, billType 1 gives "收入",
            // while 0 or any other value gives "支出".
            billTypeName = if (singleBillBean.billType == 1) "收入" else "支出"
            billId = singleBillBean.id
            billName = singleBillBean.billName
            // dailyBillId and chooseMonth are not part of the result and keep the values from the
            // original intent.
            billAmount = (singleBillBean.billAmount).toString()
            billDate = singleBillBean.billDate
            remarks = singleBillBean.remarks

            showBillInfo()
        }
    }

    /**
     * Copies the fields into the views. It then chooses an icon and a title colour from billName,
     * with some categories also depending on billTypeName. billName must be non-null here, because
     * the when subject uses !!.
     */
    fun showBillInfo() {
        (findViewById(R.id.tv_type_name) as TextView).text = billTypeName
        (findViewById(R.id.tv_bill_name) as TextView).text = billName
        (findViewById(R.id.tv_amount) as TextView).text = billAmount
        (findViewById(R.id.tv_time) as TextView).text = billDate
        (findViewById(R.id.tv_remarks) as TextView).text = remarks
        //按账单名称选择图标和标题背景色
        var colorResId = R.color.bill_title_default
        // These defaults persist only for categories that override one value. "住房", "学习" and "水果"
        // change the icon but keep bill_title_default as the colour.
        var resId = R.mipmap.ic_bill_qita
        when (billName!!) {
            "亲友" -> {
                resId = R.mipmap.ic_bill_qinyou
                colorResId = R.color.bill_title_orange
            }
            "书籍" -> {
                resId = R.mipmap.ic_bill_shuji
                colorResId = R.color.bill_title_green
            }
            "住房" -> {
                resId = R.mipmap.ic_bill_zhufang
            }
            "交通" -> {
                resId = R.mipmap.ic_bill_jiaotong
                colorResId = R.color.bill_title_teal
            }
            "其他" -> {
                // "其他" keeps the default icon for expenses and only changes the colour. Income
                // switches to the _in icon with green.
                if (billTypeName == "支出") {
                    colorResId = R.color.bill_title_purple
                } else {
                    resId = R.mipmap.ic_bill_qita_in
                    colorResId = R.color.bill_title_green
                }
            }
            "办公" -> {
                resId = R.mipmap.ic_bill_bangong
                colorResId = R.color.bill_title_blue
            }
            "兼职" -> {
                resId = R.mipmap.ic_bill_jianzhi
                colorResId = R.color.bill_title_purple
            }
            "医疗" -> {
                resId = R.mipmap.ic_bill_yiliao
                colorResId = R.color.bill_title_red
            }
            "娱乐" -> {
                resId = R.mipmap.ic_bill_yule
                colorResId = R.color.bill_title_purple
            }
            "学习" -> {
                resId = R.mipmap.ic_bill_xuexi
            }
            "孩子" -> {
                resId = R.mipmap.ic_bill_haizi
                colorResId = R.color.bill_title_red
            }
            "居家" -> {
                resId = R.mipmap.ic_bill_jujia
                colorResId = R.color.bill_title_orange
            }
            "宠物" -> {
                resId = R.mipmap.ic_bill_chongwu
                colorResId = R.color.bill_title_teal
            }
            "工资" -> {
                resId = R.mipmap.ic_bill_gongzi
                colorResId = R.color.bill_title_pink
            }
            "快递" -> {
                resId = R.mipmap.ic_bill_kuaidi
                colorResId = R.color.bill_title_pink
            }
            "捐赠" -> {
                resId = R.mipmap.ic_bill_juanzeng
                colorResId = R.color.bill_title_green
            }
            "数码" -> {
                resId = R.mipmap.ic_bill_shuma
                colorResId = R.color.bill_title_purple
            }
            "日用" -> {
                resId = R.mipmap.ic_bill_riyong
                colorResId = R.color.bill_title_purple
            }
            "旅行" -> {
                resId = R.mipmap.ic_bill_lvxing
                colorResId = R.color.bill_title_teal
            }
            "服饰" -> {
                resId = R.mipmap.ic_bill_fushi
                colorResId = R.color.bill_title_teal
            }
            "水果" -> {
                resId = R.mipmap.ic_bill_shuiguo
            }
            "汽车" -> {
                resId = R.mipmap.ic_bill_qiche
                colorResId = R.color.bill_title_orange
            }
            "烟酒" -> {
                resId = R.mipmap.ic_bill_yanjiu
                colorResId = R.color.bill_title_pink
            }
            "理财" -> {
                resId = R.mipmap.ic_bill_licai
                colorResId = R.color.bill_title_blue
            }
            "社交" -> {
                resId = R.mipmap.ic_bill_shejiao
                colorResId = R.color.bill_title_blue
            }
            "礼物" -> {
                resId = R.mipmap.ic_bill_liwu
                colorResId = R.color.bill_title_purple
            }
            "礼金" -> {
                // For example, "礼金" with billTypeName "收入" takes the else branch and gives
                // ic_bill_lijin_in with teal. With "支出" it gives ic_bill_lijin with pink.
                if (billTypeName == "支出") {
                    resId = R.mipmap.ic_bill_lijin
                    colorResId = R.color.bill_title_pink
                } else {
                    resId = R.mipmap.ic_bill_lijin_in
                    colorResId = R.color.bill_title_teal
                }
            }
            "维修" -> {
                resId = R.mipmap.ic_bill_weixiu
                colorResId = R.color.bill_title_red
            }
            "美容" -> {
                resId = R.mipmap.ic_bill_meirong
                colorResId = R.color.bill_title_pink
            }
            "蔬菜" -> {
                resId = R.mipmap.ic_bill_shucai
                colorResId = R.color.bill_title_green
            }
            "购物" -> {
                resId = R.mipmap.ic_bill_gouwu
                colorResId = R.color.bill_title_blue
            }
            "运动" -> {
                resId = R.mipmap.ic_bill_yundong
                colorResId = R.color.bill_title_red
            }
            "通讯" -> {
                resId = R.mipmap.ic_bill_tongxun
                colorResId = R.color.bill_title_blue
            }
            "长辈" -> {
                resId = R.mipmap.ic_bill_zhangbei
                colorResId = R.color.bill_title_green
            }
            "零食" -> {
                resId = R.mipmap.ic_bill_lingshi
                colorResId = R.color.bill_title_orange
            }
            "餐饮" -> {
                resId = R.mipmap.ic_bill_canyin
                colorResId = R.color.bill_title_pink
            }
            else -> {
                // An unmatched name keeps the default icon but gets red rather than
                // bill_title_default.
                colorResId = R.color.bill_title_red
            }
        }

        // Glide loads the local drawable resource id into the type icon, and the chosen colour
        // resource becomes the title bar background.
        Glide.with(this).load(resId).into(findViewById(R.id.iv_type) as ImageView)
        (findViewById(R.id.rl_title) as RelativeLayout).setBackgroundResource(colorResId)

    }

    /**
     * Runs the analytics event and flag writes, loads the extras, and then performs the first
     * render.
     */
    override fun loadIntentData(savedInstanceState: Bundle?) {
        // Sets the flags "isFirst" and "isFirst5" to true through ToastUtils.put each time this
        // screen loads.
        ToastUtils.put("isFirst", true);
        ToastUtils.put("isFirst5", true);

        MobclickAgent.onEvent(
            this,
            "billDetails"
        ) //账单详情埋点

        // A missing "billId" or "dailyBillId" extra becomes 0.
        billId = intent.getLongExtra("billId", 0)
        // "billTypeName" and "billAmount" are required: if either extra is absent, !! throws
        // before anything is shown.
        billTypeName = intent.getStringExtra("billTypeName")!!
        billName = intent.getStringExtra("billName")
        billAmount = intent.getStringExtra("billAmount")!!
        billDate = intent.getStringExtra("billDate")
        remarks = intent.getStringExtra("remarks")
        dailyBillId = intent.getLongExtra("dailyBillId", 0)

        val chooseMonthIntent = intent.getStringExtra("chooseMonth")
        if (chooseMonthIntent != null) {
            chooseMonth = chooseMonthIntent
        }

        // Rendering happens only after all fields are assigned, because showBillInfo reads
        // billName and billTypeName for its category choice.
        showBillInfo()
    }
}
