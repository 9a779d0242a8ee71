/*
 * Binds each bill entry to a list row. It shows the name, hides the remark when it is empty, puts
 * a minus sign before expense amounts, picks an icon from the category name and loads it with
 * Glide. Taps on the detail area go to the lambda set through setOnDetailClickListener. The
 * constructor hands BaseSectionAdapter a header layout, an item layout and the data list. Apart
 * from the base class, the only state is that one listener, and taps made before it is set are
 * dropped.
 */
package app.bill.month

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.common.ui.adapter.section.ItemClickListener as BaseSectionAdapter
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dh.callshow.zicai.R
import com.model.bean.BillListItem
import java.math.BigDecimal

//账目列表-账目适配器

class BillItemAdapter(data: MutableList<BillListItem>) : BaseSectionAdapter<BillListItem, BaseViewHolder>(R.layout.item_bill_header, R.layout.item_bill, data) {

    /**
     * The tap handler for the detail row; it receives the adapter position.
     */
    private var itemClickListener: ((position: Int) -> Unit)? = null

    /**
     * Only one listener is kept, so each call replaces the one before it.
     */
    fun setOnDetailClickListener(listener: (position: Int) -> Unit) {
        this.itemClickListener = listener
    }

    override fun convert(holder: BaseViewHolder, item: BillListItem) {
        val userAccountBook = item.getUserAccountBook()

        val tvBillName = holder.getView<TextView>(R.id.tv_billName)
        tvBillName.text = userAccountBook?.getBillName()

        val tvRemarks = holder.getView<TextView>(R.id.tv_remarks)
        // A null remark and an empty remark both hide the view. Visibility is set in both branches
        // because recycled rows keep whatever state they had last.
        if (userAccountBook?.getRemarks() == null || userAccountBook?.getRemarks() == "") {
            tvRemarks.visibility = View.GONE
        } else {
            tvRemarks.visibility = View.VISIBLE
            tvRemarks.text = userAccountBook?.getRemarks()
        }

        val tvBillAmount = holder.getView<TextView>(R.id.tv_billAmount)

        // The `!!` throws NullPointerException when the item has no account book. Only the type
        // name "支出" gets the minus sign: an amount of 12.5 shows as "-12.5", and every other type
        // shows "12.5".
        if (userAccountBook!!.getBillTypeName() == "支出") {
            tvBillAmount.text = "-" + BigDecimal(userAccountBook.getBillAmount().toString())
        } else {
            tvBillAmount.text = BigDecimal(userAccountBook.getBillAmount().toString()).toString()
        }

        val ivIcon = holder.getView<ImageView>(R.id.iv_icon)
        var id : Int
        // A name not in this list falls to the else icon. "其他" and "礼金" pick between two icons by
        // type name, so the same name can show different icons for income and expense.
        when (userAccountBook.getBillName()) {
            "亲友" -> id = R.mipmap.ic_bill_qinyou
            "交通" -> id = R.mipmap.ic_bill_jiaotong
            "兼职" -> id = R.mipmap.ic_bill_jianzhi
            "医疗" -> id = R.mipmap.ic_bill_yiliao
            "住房" -> id = R.mipmap.ic_bill_zhufang
            "美容" -> id = R.mipmap.ic_bill_meirong
            "其他" -> {
                if (userAccountBook.getBillTypeName() == "支出"){
                    id = R.mipmap.ic_bill_qita
                }else{
                    id = R.mipmap.ic_bill_qita_in
                }
            }
            "办公" -> id = R.mipmap.ic_bill_bangong
            "宠物" -> id = R.mipmap.ic_bill_chongwu
            "工资" -> id = R.mipmap.ic_bill_gongzi
            "彩票" -> id = R.mipmap.ic_bill_caipiao
            "快递" -> id = R.mipmap.ic_bill_kuaidi
            "捐赠" -> id = R.mipmap.ic_bill_juanzeng
            "数码" -> id = R.mipmap.ic_bill_shuma
            "礼金" -> id = if (userAccountBook.getBillTypeName() == "支出") R.mipmap.ic_bill_lijin else R.mipmap.ic_bill_lijin_in
            "长辈" -> id = R.mipmap.ic_bill_zhangbei
            "理财" -> id = R.mipmap.ic_bill_licai
            "礼物" -> id = R.mipmap.ic_bill_liwu
            "书籍" -> id = R.mipmap.ic_bill_shuji
            "维修" -> id = R.mipmap.ic_bill_weixiu
            "零食" -> id = R.mipmap.ic_bill_lingshi
            "旅行" -> id = R.mipmap.ic_bill_lvxing
            "孩子" -> id = R.mipmap.ic_bill_haizi
            "社交" -> id = R.mipmap.ic_bill_shejiao
            "日用" -> id = R.mipmap.ic_bill_riyong
            "服饰" -> id = R.mipmap.ic_bill_fushi
            "水果" -> id = R.mipmap.ic_bill_shuiguo
            "汽车" -> id = R.mipmap.ic_bill_qiche
            "娱乐" -> id = R.mipmap.ic_bill_yule
            "烟酒" -> id = R.mipmap.ic_bill_yanjiu
            "运动" -> id = R.mipmap.ic_bill_yundong
            "居家" -> id = R.mipmap.ic_bill_jujia

            "餐饮" -> id = R.mipmap.ic_bill_canyin
            "学习" -> id = R.mipmap.ic_bill_xuexi
            "蔬菜" -> id = R.mipmap.ic_bill_shucai
            "通讯" -> id = R.mipmap.ic_bill_tongxun
            "购物" -> id = R.mipmap.ic_bill_gouwu
            else -> id = R.mipmap.ic_bill_qita_in
        }

        // The icon is a local resource id, but it still goes through Glide using the adapter's
        // context.
        Glide.with(context).load(id).into(ivIcon)

        val llDetail = holder.getView<LinearLayout>(R.id.ll_detail)
        llDetail.setOnClickListener {
            // The position is read when the tap happens, not at bind time, so it stays correct
            // after rows shift. It can be RecyclerView.NO_POSITION while the row is being removed.
            itemClickListener?.invoke(holder.adapterPosition)
        }
    }
}
