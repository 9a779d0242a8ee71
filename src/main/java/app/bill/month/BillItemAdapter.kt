package app.bill.month

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.common.ui.adapter.section.ItemClickListener as BaseSectionAdapter
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dh.callshow.zicai.R
import com.model.bean.BillListItem as BillSectionItem
import java.math.BigDecimal

//账目列表-账目适配器

class BillItemAdapter(data: MutableList<BillSectionItem>) : BaseSectionAdapter<BillSectionItem, BaseViewHolder>(2131427412, 2131427411, data) {

    /**
     * Set through setBillAddListener, but used as the tap handler for the detail row; it receives
     * the adapter position.
     */
    private var itemClickListener: ((more: Int) -> Unit)? = null

    fun setBillAddListener(listener: (more: Int) -> Unit) {
        this.itemClickListener = listener
    }

    override fun convert(holder: BaseViewHolder, item: BillSectionItem) {
        // Every item is cast to BillSectionItem; any other type throws ClassCastException here.
        val sectionItem = item as BillSectionItem

        val userAccountBook = sectionItem.getUserAccountBook()

        val tvBillName = holder.getView<TextView>(R.id.tv_billName)
        tvBillName.text = userAccountBook?.getBillName()

        val tvRemarks = holder.getView<TextView>(R.id.tv_remarks)
        // The remarks row is hidden for null or empty text, so bills without remarks take no
        // space.
        if (userAccountBook?.getRemarks() == null || userAccountBook?.getRemarks() == "") {
            tvRemarks.visibility = View.GONE
        } else {
            tvRemarks.visibility = View.VISIBLE
            tvRemarks.text = userAccountBook?.getRemarks()
        }

        val tvBillAmount = holder.getView<TextView>(R.id.tv_billAmount)

        // From here on userAccountBook must be non-null; !! throws otherwise.
        if (userAccountBook!!.getBillTypeName() == "支出") {
            // Only "支出" bills get a minus sign, so an amount of 12.5 shows as -12.5 for "支出" and
            // 12.5 otherwise.
            tvBillAmount.text = "-" + BigDecimal(userAccountBook.getBillAmount().toString())
        } else {
            tvBillAmount.text = BigDecimal(userAccountBook.getBillAmount().toString()).toString()
        }

        val ivIcon = holder.getView<ImageView>(R.id.iv_icon)
        var id : Int
        // "其他" and "礼金" use a different icon for "支出" than for other types; unknown names fall
        // back to the same icon as a non-"支出" "其他".
        when (userAccountBook.getBillName()) {
            "亲友" -> id = 2131492973
            "交通" -> id = 2131492925
            "兼职" -> id = 2131492921
            "医疗" -> id = 2131493030
            "住房" -> id = 2131493040
            "美容" -> id = 2131492961
            "其他" -> {
                if (userAccountBook.getBillTypeName() == "支出"){
                    id = 2131492905
                }else{
                    id = 2131492919
                }
            }
            "办公" -> id = 2131492887
            "宠物" -> id = 2131492895
            "工资" -> id = 2131492912
            "彩票" -> id = 2131492893
            "快递" -> id = 2131492929
            "捐赠" -> id = 2131492926
            "数码" -> id = 2131492999
            "礼金" -> id = if (userAccountBook.getBillTypeName() == "支出") 2131492903 else 2131492917
            "长辈" -> id = 2131493038
            "理财" -> id = 2131492931
            "礼物" -> id = 2131492937
            "书籍" -> id = 2131492995
            "维修" -> id = 2131493023
            "零食" -> id = 2131492935
            "旅行" -> id = 2131492939
            "孩子" -> id = 2131492916
            "社交" -> id = 2131492997
            "日用" -> id = 2131492984
            "服饰" -> id = 2131492907
            "水果" -> id = 2131492992
            "汽车" -> id = 2131492971
            "娱乐" -> id = 2131493035
            "烟酒" -> id = 2131493032
            "运动" -> id = 2131493027
            "居家" -> id = 2131492923

            "餐饮" -> id = 2131492897
            "学习" -> id = 2131493025
            "蔬菜" -> id = 2131492986
            "通讯" -> id = 2131493011
            "购物" -> id = 2131492909
            else -> id = 2131492919
        }

        Glide.with(context).load(id).into(ivIcon)

        val leDetail = holder.getView<LinearLayout>(R.id.ll_detail)
        leDetail.setOnClickListener {
            // Reads the position at click time, not bind time, so it follows items that have moved
            // since binding.
            itemClickListener?.invoke(holder.adapterPosition)
        }
    }
}
