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
import com.torrenix.app.ui.AppendBillActivity as AddBillActivity
import com.account.bean.SingleBillBean
import com.bumptech.glide.Glide
import com.dh.callshow.zicai.R
import com.umeng.analytics.MobclickAgent
import common.utils.ToastUtils as AccountClient

class BillDetailActivity : BaseActivity() {
    /*账单id*/
    var billId = 0L
    var billTypeName = ""
    var billName: String? = null
    var billAmount = ""
    var billDate: String? = null
    var remarks: String? = null
    var dailyBillId = 0L
    var chooseMonth = ""

    override fun getLayoutId(): Int = 2131427358


    override fun setListeners() {

        val flContainer = findViewById(R.id.fl_billdetail_container) as FrameLayout
        NativeAdHelper.showBanner(this, flContainer)

        (findViewById(R.id.iv_back) as ImageView).setOnClickListener { finish() }
        val tvEdit = findViewById(R.id.tv_editor) as TextView
        ActionHolder.bindClick(tvEdit, object : ActionHolder.Callback {
            override fun onClick() {
                MobclickAgent.onEvent(this@BillDetailActivity, "editBill")

                // The edit screen opens only from inside runWithCheck's block.
                NativeAdHelper.showInterstitial(this@BillDetailActivity) {
                    val intent = Intent(this@BillDetailActivity, AddBillActivity::class.java)
                    intent.putExtra("isAppend", 2)
                    // The extra keys are the same ones loadIntentData reads, so the edit screen
                    // receives every field this screen holds.
                    intent.putExtra("billId", billId)
                    intent.putExtra("dailyBillId", dailyBillId)
                    intent.putExtra("billTypeName", billTypeName)
                    intent.putExtra("billName", billName)
                    intent.putExtra("billAmount", billAmount)
                    intent.putExtra("billDate", billDate)
                    intent.putExtra("remarks", remarks)
                    intent.putExtra("chooseMonth", chooseMonth)
                    // 100 must match the request code checked in onActivityResult.
                    startActivityForResult(intent, 100)
                }
            }
        })
        //删除账单
        val tvDelete = findViewById(R.id.tv_delete) as TextView
        ActionHolder.bindClick(tvDelete, object : ActionHolder.Callback {
            override fun onClick() {
                // A new dialog and action are built on each click. The action is attached as the
                // listener before show().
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
        // Any result code is accepted. The screen refreshes only when the edit screen returned a
        // data intent.
        if (requestCode == 100 && data != null) {
            // The returned intent must carry "singleBillBean"; without it the cast throws.
            val singleBillBean = data.getSerializableExtra("singleBillBean") as SingleBillBean
            // A billType of 1 maps to "收入"; every other value maps to "支出". showBillInfo compares
            // against exactly these strings.
            billTypeName = if (singleBillBean.billType == 1) "收入" else "支出"
            // dailyBillId and chooseMonth are not in the result and keep their values from the
            // launch intent.
            billId = singleBillBean.id
            billName = singleBillBean.billName
            billAmount = (singleBillBean.billAmount).toString()
            billDate = singleBillBean.billDate
            remarks = singleBillBean.remarks

            // Redraws the views with the fields just replaced.
            showBillInfo()
        }
    }

    fun showBillInfo() {
        (findViewById(R.id.tv_type_name) as TextView).text = billTypeName
        (findViewById(R.id.tv_bill_name) as TextView).text = billName
        (findViewById(R.id.tv_amount) as TextView).text = billAmount
        (findViewById(R.id.tv_time) as TextView).text = billDate
        (findViewById(R.id.tv_remarks) as TextView).text = remarks
        //按账单名称选择图标和标题背景色
        var colorResId = 2131034203
        var resId = 2131492905
        // Throws NullPointerException when billName is null, so both callers must set it first.
        // The matched name picks the icon and title color; a case that sets only one of them keeps
        // the default for the other.
        when (billName!!) {
            "亲友" -> {
                resId = 2131492973
                colorResId = 2131034193
            }
            "书籍" -> {
                resId = 2131492995
                colorResId = 2131034202
            }
            "住房" -> {
                resId = 2131493040
            }
            "交通" -> {
                resId = 2131492925
                colorResId = 2131034162
            }
            "其他" -> {
                // This branch and the "礼金" branch read billTypeName, so it must hold "支出" or the
                // income label before this method runs. Here an expense keeps the default icon and
                // changes only the color.
                if (billTypeName == "支出") {
                    colorResId = 2131034175
                } else {
                    resId = 2131492919
                    colorResId = 2131034202
                }
            }
            "办公" -> {
                resId = 2131492887
                colorResId = 2131034200
            }
            "兼职" -> {
                resId = 2131492921
                colorResId = 2131034175
            }
            "医疗" -> {
                resId = 2131493030
                colorResId = 2131034168
            }
            "娱乐" -> {
                resId = 2131493035
                colorResId = 2131034175
            }
            "学习" -> {
                resId = 2131493025
            }
            "孩子" -> {
                resId = 2131492916
                colorResId = 2131034168
            }
            "居家" -> {
                resId = 2131492923
                colorResId = 2131034193
            }
            "宠物" -> {
                resId = 2131492895
                colorResId = 2131034162
            }
            "工资" -> {
                resId = 2131492912
                colorResId = 2131034208
            }
            "快递" -> {
                resId = 2131492929
                colorResId = 2131034208
            }
            "捐赠" -> {
                resId = 2131492926
                colorResId = 2131034202
            }
            "数码" -> {
                resId = 2131492999
                colorResId = 2131034175
            }
            "日用" -> {
                resId = 2131492984
                colorResId = 2131034175
            }
            "旅行" -> {
                resId = 2131492939
                colorResId = 2131034162
            }
            "服饰" -> {
                resId = 2131492907
                colorResId = 2131034162
            }
            "水果" -> {
                resId = 2131492992
            }
            "汽车" -> {
                resId = 2131492971
                colorResId = 2131034193
            }
            "烟酒" -> {
                resId = 2131493032
                colorResId = 2131034208
            }
            "理财" -> {
                resId = 2131492931
                colorResId = 2131034200
            }
            "社交" -> {
                resId = 2131492997
                colorResId = 2131034200
            }
            "礼物" -> {
                resId = 2131492937
                colorResId = 2131034175
            }
            "礼金" -> {
                // The same name shows a different icon and color for expense and income.
                if (billTypeName == "支出") {
                    resId = 2131492903
                    colorResId = 2131034208
                } else {
                    resId = 2131492917
                    colorResId = 2131034162
                }
            }
            "维修" -> {
                resId = 2131493023
                colorResId = 2131034168
            }
            "美容" -> {
                resId = 2131492961
                colorResId = 2131034208
            }
            "蔬菜" -> {
                resId = 2131492986
                colorResId = 2131034202
            }
            "购物" -> {
                resId = 2131492909
                colorResId = 2131034200
            }
            "运动" -> {
                resId = 2131493027
                colorResId = 2131034168
            }
            "通讯" -> {
                resId = 2131493011
                colorResId = 2131034200
            }
            "长辈" -> {
                resId = 2131493038
                colorResId = 2131034202
            }
            "零食" -> {
                resId = 2131492935
                colorResId = 2131034193
            }
            "餐饮" -> {
                resId = 2131492897
                colorResId = 2131034208
            }
            else -> {
                colorResId = 2131034168
            }
        }

        Glide.with(this).load(resId).into(findViewById(R.id.iv_type) as ImageView)
        (findViewById(R.id.rl_title) as RelativeLayout).setBackgroundResource(colorResId)

    }

    override fun loadIntentData(savedInstanceState: Bundle?) {
        // Both flags are written as true every time this screen opens.
        AccountClient.put("isFirst", true);
        AccountClient.put("isFirst5", true);

        MobclickAgent.onEvent(
            this,
            "billDetails"
        ) //账单详情埋点

        // Missing ids default to 0.
        billId = intent.getLongExtra("billId", 0)
        // billTypeName and billAmount are required extras and throw if absent. The other string
        // fields may stay null.
        billTypeName = intent.getStringExtra("billTypeName")!!
        billName = intent.getStringExtra("billName")
        billAmount = intent.getStringExtra("billAmount")!!
        billDate = intent.getStringExtra("billDate")
        remarks = intent.getStringExtra("remarks")
        dailyBillId = intent.getLongExtra("dailyBillId", 0)

        // chooseMonth stays "" when the extra is missing.
        val chooseMonthIntent = intent.getStringExtra("chooseMonth")
        if (chooseMonthIntent != null) {
            chooseMonth = chooseMonthIntent
        }

        // This call runs only after every field is read, because it reads billName and
        // billTypeName.
        showBillInfo()
    }
}
