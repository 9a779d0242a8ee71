/*
 * Turns a list of section items into two kinds of rows: header rows, filled here from a
 * BillListItem's daily bill detail, and all other rows, which are passed to the base class. The
 * constructor ties each row type to its layout. Binding then picks a path by the holder's view
 * type. A payload bind with an empty payload list falls back to a full bind.
 */
package app.common.ui.adapter.section

import android.view.View
import android.widget.TextView
import app.common.ui.adapter.section.entity.SectionItem
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dh.callshow.zicai.R
import com.model.bean.BillListItem

/**
 * headerLayout is the layout for header rows, itemLayout the layout for item rows.
 */
abstract class ItemClickListener<T : SectionItem, VH : BaseViewHolder>(
    val headerLayout: Int, itemLayout: Int, list: List<T>
) : BaseFragment<T, VH>(list) {

    /**
     * Ties each row type to its layout when the object is built, so both mappings exist before any
     * row is bound.
     */
    init {
        addItemType(SectionItem.HEADER_TYPE, headerLayout)
        addItemType(SectionItem.NORMAL_TYPE, itemLayout)
    }

    override fun onBindViewHolder(holder: VH, position: Int, payloads: MutableList<Any>) {
        // An empty payload list means a full rebind, so the two-argument overload does all the
        // work.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position)
            return
        }
        when (holder.itemViewType) {
            SectionItem.HEADER_TYPE -> {
                val data = getItem(position)
            }

            else -> super.onBindViewHolder(holder, position, payloads)
        }
    }

    override fun onBindViewHolder(holder: VH, position: Int) {
        when (holder.itemViewType) {
            SectionItem.HEADER_TYPE -> {
                // Header rows must hold BillListItem; any other SectionItem here throws
                // ClassCastException.
                val item = getItem(position) as BillListItem
                val data = item.dailyBillDetail
                holder.getView<TextView>(R.id.item_txt_date).text = data?.billDate
                holder.getView<TextView>(R.id.item_txt_week).text = data?.weekFlag
                val tvIncome = holder.getView<TextView>(R.id.item_txt_income)
                // Income is hidden when its string form is "0.00", "0" or "0.0". For example, 0.00
                // hides the view, while 12.5 shows "收入：12.5". Visibility is set in both branches
                // because a recycled holder keeps the last row's state.
                if (data?.incomeAmount.toString() == "0.00" || data?.incomeAmount.toString() == "0" || data?.incomeAmount.toString() == "0.0") {
                    tvIncome.visibility = View.GONE
                } else {
                    tvIncome.visibility = View.VISIBLE
                    tvIncome.text = "收入：" + data?.incomeAmount
                }

                val tvExpenditure = holder.getView<TextView>(R.id.item_txt_expenditure)
                // Expenditure uses the same zero-string test and label pattern as income.
                if (data?.expenditureAmount.toString() == "0.00" || data?.expenditureAmount.toString() == "0" || data?.expenditureAmount.toString() == "0.0") {
                    tvExpenditure.visibility = View.GONE
                } else {
                    tvExpenditure.visibility = View.VISIBLE
                    tvExpenditure.text = "支出：" + data?.expenditureAmount
                }
            }

            else -> super.onBindViewHolder(holder, position)
        }
    }

    override fun isFixedViewType(viewType: Int): Boolean {
        // Header rows count as fixed in addition to whatever types the base class already treats
        // as fixed.
        return super.isFixedViewType(viewType) || viewType == SectionItem.HEADER_TYPE
    }
}
