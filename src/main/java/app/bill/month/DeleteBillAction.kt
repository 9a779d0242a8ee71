/*
 * Runs when the bill-detail screen confirms a delete. It loads the stored month list, finds the
 * month equal to activity.chooseMonth, then the day with dailyBillId, then the entry with billId.
 * It takes billAmount off that day's total and the month's total, for income or for expense,
 * removes the entry, and drops the day if it is left empty. The whole list is saved back under the
 * same key, a toast is shown and the activity is finished. If nothing is stored under the key,
 * nothing happens.
 */
package app.bill.month

import com.dalvelin.ui.activity.BillDetailActivity
import com.account.bean.MonthInfoBean
import com.umeng.analytics.MobclickAgent
import common.utils.ToastUtils
import java.math.BigDecimal

class DeleteBillAction(private val activity: BillDetailActivity) : DeleteBillDialog.DeleteListener {
    override fun delete() {
        // Removes the chosen bill and subtracts its amount from the day and month totals
        MobclickAgent.onEvent(activity, "deleteBill");

        // This key must match the one used by put further down. Otherwise the edit would be read
        // from one place and saved to another.
        val billInfoList = BillStorage.store().get<MutableList<MonthInfoBean>>(
            "billInfoList"
        )

        if (billInfoList != null) {

            // hasDelete limits the action to the first match. Once it is set, later months, days
            // or entries with the same ids are skipped, though the outer loops still run to the
            // end.
            var hasDelete = false;

            for (billInfo in billInfoList) {

                if (activity.chooseMonth == billInfo.getDate() && !hasDelete) {

                    val jzHomeBillBean = billInfo.getJZHomeBillBean()

                    val dailyBillDetailList = jzHomeBillBean.getDailyBillDetailList()

                    for (dailyBillDetailBean in dailyBillDetailList) {

                        if (dailyBillDetailBean.getId() == activity.dailyBillId && !hasDelete) {

                            val userAccountBooks = dailyBillDetailBean.getUserAccountBooks()
                            for (userAccountBook in userAccountBooks) {

                                if (userAccountBook.getId() == activity.billId && !hasDelete) {


                                    // Only "收入" counts as income, and any other type name is
                                    // subtracted from the expense totals. For example, a day
                                    // expense of "30.00" minus billAmount "12.5" gives "17.50",
                                    // because BigDecimal.subtract keeps the larger scale.
                                    if (activity.billTypeName == "收入") {

                                        dailyBillDetailBean.setIncomeAmount(
                                            BigDecimal(
                                                dailyBillDetailBean.getIncomeAmount()
                                            ).subtract(
                                                BigDecimal(
                                                    activity.billAmount
                                                )
                                            ).toString()
                                        )

                                        jzHomeBillBean.setTotalIncomeAmount(
                                            BigDecimal(
                                                jzHomeBillBean.getTotalIncomeAmount()
                                            ).subtract(
                                                BigDecimal(
                                                    activity.billAmount
                                                )
                                            ).toString()
                                        )
                                    } else {

                                        dailyBillDetailBean.setExpenditureAmount(
                                            BigDecimal(
                                                dailyBillDetailBean.getExpenditureAmount()
                                            ).subtract(
                                                BigDecimal(
                                                    activity.billAmount
                                                )
                                            ).toString()
                                        )
                                        jzHomeBillBean.setTotalExpenditureAmount(
                                            BigDecimal(
                                                jzHomeBillBean.getTotalExpenditureAmount()
                                            ).subtract(
                                                BigDecimal(
                                                    activity.billAmount
                                                )
                                            ).toString()
                                        )
                                    }

                                    // The entry is removed from the list being iterated. The break
                                    // right after it stops the loop before its iterator moves
                                    // again over the changed list.
                                    userAccountBooks.remove(userAccountBook)


                                    hasDelete = true;
                                    break
                                }
                            }

                            // This check runs for the day whose id matched even if no entry was
                            // removed. A matched day that already had no entries is dropped too,
                            // and the break leaves the day loop just after that removal.
                            if (userAccountBooks.size == 0) {
                                dailyBillDetailList.remove(dailyBillDetailBean)
                                break
                            }
                        }
                    }
                }
            }

            // The list is saved even when no entry matched, so the stored data is rewritten
            // unchanged in that case.
            BillStorage.store().put("billInfoList", billInfoList)

            ToastUtils.showToast("删除成功")
            // Closing the detail screen returns the user to the list.
            activity.finish()
        }
    }
}
