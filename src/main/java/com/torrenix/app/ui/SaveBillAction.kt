/*
 * Runs when the bill screen's finish button is pressed, either evaluating a pending amount or
 * saving the bill into the month list that BillStorage keeps under "billInfoList". A new bill is
 * handed to activity.saveBill inside the month matching billDate, and that month is created and
 * inserted if it is missing. An edit finds the bill by chooseMonth, dailyBillId and billId. If the
 * date is unchanged, it adjusts the day and month totals by the change in amount. If the date
 * changed, it removes the bill from its old day and saves it again under the new month. The edit
 * path then drops an emptied month, writes the list back and returns a SingleBillBean with result
 * code 100.
 */
package com.torrenix.app.ui

import android.widget.TextView
import app.bill.month.BillStorage
import com.account.bean.HomeBillBean
import com.account.bean.MonthInfoBean
import com.account.bean.SingleBillBean
import com.dh.callshow.zicai.R
import com.umeng.analytics.MobclickAgent
import common.utils.ToastUtils.showToast
import java.math.BigDecimal

/**
 * Implements () -> Unit so it can be passed wherever a no-argument click action is expected; all
 * state is read from and written to the activity.
 */
class SaveBillAction(private val activity: AppendBillActivity) : () -> Unit {

    override fun invoke() {
        // The "=" label means the amount is still an expression: the first press evaluates it and
        // relabels the button, and only a later press saves.
        if (activity.findViewById<TextView>(R.id.tv_finish).text == "=") {
            activity.calculateAmount()
            activity.findViewById<TextView>(R.id.tv_finish).text = "完成"
        } else {
            MobclickAgent.onEvent(activity, "appendBill")
            // The amount text is compared as written rather than parsed, so only these four
            // spellings of zero are rejected and reach the toast at 351.
            if (activity.findViewById<TextView>(R.id.tv_amount).text != "0" && activity.findViewById<TextView>(R.id.tv_amount).text != "0.0" && activity.findViewById<TextView>(R.id.tv_amount).text != "0.00" && activity.findViewById<TextView>(R.id.tv_amount).text != "0.") {
                // Any minus sign anywhere in the text rejects the amount, with the toast at 348.
                if (!activity.findViewById<TextView>(R.id.tv_amount).text.toString().contains("-")) {
                    // Returns null when nothing has been stored yet.
                    val billInfoList = BillStorage.getInstance().get<List<MonthInfoBean>>("billInfoList")
                    //找到年月对应那一层
                    val yearMonth = activity.billDate!!.substring(0, 7)
                    // editMode 1 takes the add path; any other value edits the existing bill
                    // identified by billId.
                    if (activity.editMode == 1) {
                        // A null stored list becomes a new empty list, which is written back at
                        // the end of this branch.
                        val billInfoListNotNull = (billInfoList as MutableList<MonthInfoBean>?) ?: arrayListOf()
                        var jzHomeBillBean: HomeBillBean? = null
                        // There is no break, so every month entry whose date equals yearMonth is
                        // passed to saveBill, and jzHomeBillBean ends up as the last match.
                        for (billInfoBean in billInfoListNotNull) {
                            if (billInfoBean.date == yearMonth) {
                                jzHomeBillBean = billInfoBean.jzHomeBillBean
                                activity.saveBill(jzHomeBillBean!!)
                            }
                        }
                        if (jzHomeBillBean == null) {
                            val jzMonthInfoBean = MonthInfoBean()
                            jzMonthInfoBean.date = yearMonth
                            jzHomeBillBean = HomeBillBean()
                            activity.saveBill(jzHomeBillBean)
                            jzMonthInfoBean.jzHomeBillBean = jzHomeBillBean
                            if (billInfoListNotNull.size > 0) {
                                var isMonthBefore = false
                                var index = 0
                                // The new month is inserted at the first index where
                                // isMonthBefore(yearMonth, date) holds, or appended if none does.
                                // With entries [a, b, c] where the test first holds for b, it goes
                                // in at index 1.
                                for (monthInfo in billInfoListNotNull) {
                                    val date = monthInfo.date
                                    if (activity.isMonthBefore(yearMonth, date)) {
                                        isMonthBefore = true
                                        break
                                    }
                                    index++
                                }
                                if (isMonthBefore) {
                                    billInfoListNotNull.add(index, jzMonthInfoBean)
                                } else {
                                    billInfoListNotNull.add(jzMonthInfoBean)
                                }
                            } else {
                                billInfoListNotNull.add(jzMonthInfoBean)
                            }
                        }

                        // 将修改后的总账单详情对象保存起来
                        BillStorage.getInstance().put("billInfoList", billInfoListNotNull)
                        // The add path closes without setting a result.
                        activity.finish()
                    } else {
                        // When nothing is stored, the edit path does nothing: no toast and no
                        // finish.
                        if (billInfoList != null) {
                            // The list is read again, this time typed as mutable, because entries
                            // may be removed and months inserted.
                            val billInfoListIfNotNull = BillStorage.getInstance().get<MutableList<MonthInfoBean>>("billInfoList")
                            if (billInfoListIfNotNull != null) {
                                var isFind = false    //是否已经找到对应账单布尔值
                                var isUpdate = false  //是否有修改账单布尔值
                                for (item in billInfoListIfNotNull) {
                                    // The month is matched by prefix against chooseMonth, and the
                                    // isFind guard stops any later month from matching once the
                                    // bill is found.
                                    if (activity.chooseMonth.startsWith(item.date) && !isFind) {
                                        //找到当前日期对应总账单
                                        val billInfoBean = item.jzHomeBillBean!!
                                        //找到对应日账单
                                        val dailyBillDetailBeans = billInfoBean.dailyBillDetailList!!
                                        for (dailyBillDetailBean in dailyBillDetailBeans) {
                                            if (dailyBillDetailBean.id == activity.dailyBillId && !isFind) {
                                                //找到对应单个账单
                                                val billBeans = dailyBillDetailBean.userAccountBooks!!
                                                for (billItem in billBeans) {
                                                    if (billItem.id == activity.billId && !isFind) {
                                                        // 1、找到账单
                                                        if (activity.originalDate.startsWith(activity.billDate!!)) {
                                                            // 1.1、修改的是日期相同的账单
                                                            val amountStr = BigDecimal(activity.findViewById<TextView>(R.id.tv_amount).text.toString()).toString()
                                                            // 收入还是支出
                                                            if (billItem.billTypeName == "收入") {
                                                                // 日账单收入金额
                                                                dailyBillDetailBean.incomeAmount =
                                                                    BigDecimal(dailyBillDetailBean.incomeAmount).subtract(BigDecimal(billItem.billAmount)).add(BigDecimal(amountStr))
                                                                        .toString()
                                                                // 月账单收入金额
                                                                billInfoBean.totalIncomeAmount =
                                                                    BigDecimal(billInfoBean.totalIncomeAmount).subtract(BigDecimal(billItem.billAmount)).add(BigDecimal(amountStr))
                                                                        .toString()
                                                            } else {
                                                                // 日账单支出金额
                                                                dailyBillDetailBean.expenditureAmount =
                                                                    BigDecimal(dailyBillDetailBean.expenditureAmount).subtract(BigDecimal(billItem.billAmount)).add(BigDecimal(amountStr))
                                                                        .toString()
                                                                // 月账单支出金额
                                                                billInfoBean.totalExpenditureAmount =
                                                                    BigDecimal(billInfoBean.totalExpenditureAmount).subtract(BigDecimal(billItem.billAmount)).add(BigDecimal(amountStr))
                                                                        .toString()
                                                            }
                                                            // isUpdate stays false on this branch, so the month
                                                            // reassignment below is skipped and the bill stays
                                                            // in its day.
                                                            billItem.billAmount =
                                                                BigDecimal(activity.findViewById<TextView>(R.id.tv_amount).text.toString()).toString() //账单金额
                                                            billItem.billDate = activity.billDate as String //账单日期
                                                            billItem.billName = activity.billName.toString() //账单名称
                                                            billItem.billType = activity.billType //类型
                                                            billItem.remarks = activity.findViewById<RemarkEditText>(R.id.et_remarks).text.toString() //账单备注
                                                        } else {
                                                            // 1.2、修改的是不同日期相同位置的账单，直接将该账单删除即可，特殊情况如果该日账单没有了那就将整天删除
                                                            // 收入还是支出
                                                            if (billItem.billTypeName == "收入") {
                                                                // 日账单收入金额
                                                                dailyBillDetailBean.incomeAmount = BigDecimal(dailyBillDetailBean.incomeAmount).subtract(BigDecimal(billItem.billAmount)).toString()
                                                                // 月账单收入金额
                                                                billInfoBean.totalIncomeAmount = BigDecimal(billInfoBean.totalIncomeAmount).subtract(BigDecimal(billItem.billAmount)).toString()
                                                            } else {
                                                                // 日账单支出金额
                                                                dailyBillDetailBean.expenditureAmount = BigDecimal(dailyBillDetailBean.expenditureAmount).subtract(BigDecimal(billItem.billAmount)).toString()
                                                                // 月账单支出金额
                                                                billInfoBean.totalExpenditureAmount = BigDecimal(billInfoBean.totalExpenditureAmount).subtract(BigDecimal(billItem.billAmount)).toString()
                                                            }
                                                            // Removing from the list being iterated is followed
                                                            // at once by the break at 262, so iteration never
                                                            // continues over the changed list.
                                                            billBeans.remove(billItem)
                                                            if (billBeans.size == 0) {
                                                                // The day list is also being iterated; isUpdate
                                                                // makes the break at 267 leave that loop right away.
                                                                dailyBillDetailBeans.remove(dailyBillDetailBean)
                                                            }
                                                            // Marks that the bill has left its old day and must
                                                            // be saved again under billDate below.
                                                            isUpdate = true
                                                        }
                                                        isFind = true
                                                        break
                                                    }
                                                }
                                                if (isUpdate) {
                                                    isFind = true
                                                    break
                                                }
                                            }
                                        }
                                    }
                                }

                                // 账单日期已变更，需要把账单归入新日期所在的月份
                                if (isUpdate) {
                                    var jzHomeBillBean: HomeBillBean? = null
                                    // Same lookup as the add path. saveBill receives each month
                                    // entry matching yearMonth, and a missing month is created and
                                    // inserted in isMonthBefore order.
                                    for (billInfoBean in billInfoListIfNotNull) {
                                        if (billInfoBean.date == yearMonth) {
                                            jzHomeBillBean = billInfoBean.jzHomeBillBean
                                            activity.saveBill(jzHomeBillBean!!)
                                        }
                                    }
                                    if (jzHomeBillBean == null) {
                                        //没有找到当前月份
                                        val jzMonthInfoBean = MonthInfoBean()
                                        jzMonthInfoBean.date = yearMonth
                                        jzHomeBillBean = HomeBillBean()
                                        activity.saveBill(jzHomeBillBean)
                                        jzMonthInfoBean.jzHomeBillBean = jzHomeBillBean
                                        if (billInfoListIfNotNull.size > 0) {
                                            var isMonthBefore = false
                                            var index = 0
                                            for (monthInfo in billInfoListIfNotNull) {
                                                val date = monthInfo.date
                                                if (activity.isMonthBefore(yearMonth, date)) {
                                                    isMonthBefore = true
                                                    break
                                                }
                                                index++
                                            }
                                            if (isMonthBefore) {
                                                billInfoListIfNotNull.add(index, jzMonthInfoBean)
                                            } else {
                                                billInfoListIfNotNull.add(jzMonthInfoBean)
                                            }
                                        } else {
                                            billInfoListIfNotNull.add(jzMonthInfoBean)
                                        }
                                    }
                                }

                                // 至此所有账单记录归档完成，接下来检查是否有月账单完全没数据了的话将这个月的直接删除
                                // 遍历所有月账单详情实体类
                                for (item in billInfoListIfNotNull) {
                                    // 如果月账单中日账单集合为空
                                    if (item.jzHomeBillBean!!.dailyBillDetailList == null) {
                                        continue
                                    }
                                    // At most one month is removed per save, and the break avoids
                                    // going on iterating the list just modified.
                                    if (item.jzHomeBillBean!!.dailyBillDetailList!!.size <= 0) {
                                        // 没有日账单，直接将该月账单删掉
                                        billInfoListIfNotNull.remove(item)
                                        break
                                    }
                                }

                                // 将修改后的总账单详情对象保存起来
                                BillStorage.getInstance().put("billInfoList", billInfoListIfNotNull)

                                //将修改后的bean对象传回上一个界面
                                val singleBillBean = SingleBillBean()
                                // Built from the current screen values, keeping billId as its id,
                                // so the caller gets the edited bill.
                                singleBillBean.billAmount = BigDecimal(activity.findViewById<TextView>(R.id.tv_amount).text.toString()) //账单金额
                                singleBillBean.billDate = activity.billDate //账单日期
                                singleBillBean.billName = activity.billName //账单名称
                                singleBillBean.billType = activity.billType //类型
                                singleBillBean.remarks = activity.findViewById<RemarkEditText>(R.id.et_remarks).text.toString() //账单备注
                                singleBillBean.id = activity.billId //账单ID

                                //提示修改账单成功
                                showToast("修改成功")
                                //把修改结果返回给调用方
                                activity.intent.putExtra("singleBillBean", singleBillBean)
                                activity.setResult(100, activity.intent)
                                activity.finish()
                            }
                        }
                    }
                } else {
                    // Reached for an amount containing a minus sign.
                    showToast("输入金额必须大于0~")
                }
            } else {
                // Reached for an amount equal to one of the four zero spellings.
                showToast("输入金额必须大于0~")
            }
        }
    }
}
