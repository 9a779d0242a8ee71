/*
 * Shows the bills of one month, read from the list of month records that BillStorage holds under
 * the key "billInfoList", and lets the user move between months, open, add and delete bills. The
 * month shown is `currentMonth`, a "yyyy-MM" string. `refreshView` finds the record for that
 * month, rebuilds `items` as each day row followed by that day's entries, and fills the totals.
 * Pull-down, pull-up, the month picker and returning from another screen all change or keep
 * `currentMonth` and then call `refreshView`. Swipe-deletes edit the stored list in place, put it
 * back and redraw. `isRefresh` and `isLoadMore` must be set before each `refreshView` call,
 * because they pick the slide animation it plays.
 */
package app.callshow.bill.month

import android.content.Intent
import android.content.res.ColorStateList
import android.content.res.Resources
import android.graphics.drawable.ColorDrawable
import android.util.DisplayMetrics
import android.util.Log
import android.view.View
import android.view.animation.TranslateAnimation
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.dh.callshow.zicai.R
import com.model.bean.BillListItem
import com.account.bean.MonthInfoBean as DayBill
import com.account.bean.HomeBillBean.DailyBillDetail
import com.account.bean.HomeBillBean.DailyBillDetail.UserAccountBook
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.umeng.analytics.MobclickAgent
import com.yanzhenjie.recyclerview.SwipeMenuLayout
import com.yanzhenjie.recyclerview.SwipeRecyclerView
import com.torrenix.app.ui.AppendBillActivity as AddBillActivity
import com.dalvelin.ui.activity.BillDetailActivity as EditBillActivity
import java.math.BigDecimal
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import app.callshow.base.BaseFragment
import app.bill.month.BillItemAdapter
import app.bill.month.BillStorage
import app.bill.month.RefreshAnimationListener
import app.main.ui.bill.RefreshAnimationListener as SlideDownAnimationListener
import app.permission.ad.NativeAdHelper
import common.utils.ToastUtils
import app.core.utils.ActionHolder
import app.core.utils.AdHelper
import app.picker.view.config.PickerConfig
import app.picker.view.widget.PickerBuilder
import app.picker.view.listener.TimeSelectListener
import app.swipe.menu.SpUtils
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener as RefreshListener

/**
 * Builds its views in `initView` and attaches its gesture and click handlers in `setListeners`.
 * The month records come from BillStorage each time and are never cached here, so every redraw
 * sees the latest stored data.
 */
class MonthBillFragment : BaseFragment() {


    /**
     * Rows for the list, in display order: each day row is followed by its entries. The adapter is
     * built over this same list object and swipe positions index into it, so it is cleared and
     * refilled in place and never replaced.
     */
    var items: MutableList<BillListItem> = ArrayList()
    var adapter: BillItemAdapter? = null

    /**
     * `lastMonth` and `nextMonth` are first computed from the calendar in `initView`.
     * `refreshView` then overwrites them from the month record, or sets them to "" when the record
     * has no value.
     */
    var currentMonth = ""
    var lastMonth = ""
    var nextMonth = ""


    /**
     * Pull-down sets `isRefresh` and pull-up sets `isLoadMore`, so `refreshView` can play the
     * matching slide. Every other caller clears both first so the list redraws without animation.
     */
    var isRefresh = false
    var isLoadMore = false

    /**
     * The add and the edit screens are both started with request code 100. The result code is
     * ignored, so returning from either one always redraws the current month from storage without
     * animation.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == 100) {
            isRefresh = false
            isLoadMore = false
            refreshView()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_month_bill
    }

    /**
     * The banner is shown here only while the "isFirst5" flag is true, and the flag is then
     * cleared. So this shows it once after each time `initView` sets the flag, not on every
     * resume.
     */
    override fun onResume() {
        super.onResume()

        if (ToastUtils.getBoolean("isFirst5")) {
            ToastUtils.putBoolean("isFirst5", false)
            NativeAdHelper.showBanner(requireActivity(), requireView().findViewById(R.id.fl_bill))
        }
    }


    /**
     * Sets up the header for the current month, the swipe-to-delete list and its adapter. It ends
     * by drawing the month once and showing a banner.
     */
    override fun initView() {
        ToastUtils.putBoolean("isFirst5", true)
        AdHelper.adjustTopLayout(

            requireActivity(), requireView().findViewById(
                R.id.rl_account_top
            )
        )
        // Formatting with "yyyy-MM" and splitting on "-" gives the year and the two-digit month
        // shown in the header. For example, a month formatted as "YYYY-03" shows "03" in
        // `tv_month`.
        val cal = Calendar.getInstance()
        val sdf = SimpleDateFormat("yyyy-MM")
        currentMonth = sdf.format(cal.time)
        val monthSplit = currentMonth.split("-")
        requireView().findViewById<TextView>(R.id.tv_year)
            .setText(monthSplit[0])
        requireView().findViewById<TextView>(R.id.tv_month)
            .setText(monthSplit[1])

        // Each neighbour month is shifted by `Calendar.add`, which rolls the year over. For
        // example, one month back from January gives December of the year before.
        val lastMonthCal = Calendar.getInstance()
        lastMonthCal.add(Calendar.MONTH, -1)
        this.lastMonth = sdf.format(lastMonthCal.time)
        val nextMonthCal = Calendar.getInstance()
        nextMonthCal.add(Calendar.MONTH, 1)
        this.nextMonth = sdf.format(nextMonthCal.time)
        Log.d("hahah", this.lastMonth + "...." + this.nextMonth)

        // The same SwipeRecyclerView is looked up again by id each time it is used, here and in
        // the handlers below.
        val layoutManager = LinearLayoutManager(activity)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        requireView().findViewById<SwipeRecyclerView>(R.id.rv_month_bill)
            .layoutManager = layoutManager

        //创建侧滑View
        requireView().findViewById<SwipeRecyclerView>(R.id.rv_month_bill)
            .setSwipeMenuCreator { leftMenu, rightMenu, position ->
                MobclickAgent.onEvent(activity, "deleteBill")
                // Called for each row. It adds one right-side red "删除" item and logs the
                // "deleteBill" event, so that event is also counted when a menu is built, not only
                // on a tap.
                val item: SpUtils = SpUtils(activity)
                item.backgroundDrawable =
                    ColorDrawable(
                        resources.getColor(R.color.bgE34D59)
                    )
                item.text = "删除"
                item.textColor = ColorStateList.valueOf(resources.getColor(R.color.white))
                // Turns 67 dp into pixels, rounded to the nearest pixel. At density 2.0 this is 67
                // × 2 + 0.5 = 134.5, which truncates to 134 px.
                item.width = ((67 * Resources.getSystem().displayMetrics.density) + 0.5f).toInt()
                // The click handler below does not read this id. Every tap on the menu is treated
                // as a delete.
                item.id = -1
                rightMenu!!.menuItems.add(item)
            }

        //删除侧滑按钮点击
        requireView().findViewById<SwipeRecyclerView>(R.id.rv_month_bill)
            .setOnItemMenuClickListener { menuBridge, adapterPosition ->
                val swipeMenuLayout: SwipeMenuLayout = menuBridge.controller as SwipeMenuLayout
                // The swipe menu is closed before the data changes, so the open menu does not stay
                // over a row that the redraw is about to replace.
                swipeMenuLayout.smoothCloseMenu(swipeMenuLayout.scrollerDuration)

                MobclickAgent.onEvent(activity, "deleteBill")
                // `adapterPosition` indexes `items`, which `refreshView` filled with day rows and
                // entry rows. A day row carries `dailyBillDetail`; an entry row carries
                // `userAccountBook` instead.
                val item = items.get(adapterPosition)
                //本地数据删除
                if (item.dailyBillDetail != null) {
                    // Deleting a day row removes that whole day with all its entries. The day's
                    // income and expenditure are taken off the month totals first, so the totals
                    // stay equal to the sum of the days that remain.
                    val dailyBillDetail = item.dailyBillDetail!!
                    val detailId = dailyBillDetail.id
                    val billInfoList =
                        BillStorage.getInstance()["billInfoList"] as MutableList<DayBill>?
                    if (billInfoList != null) {
                        // Only the record whose date equals `currentMonth` is edited.
                        // `alreadyDelete` and the `break` make sure at most one day is removed,
                        // even if ids repeat.
                        var alreadyDelete = false
                        for (dayBill in billInfoList) {
                            if (currentMonth.equals(dayBill.date) && !alreadyDelete) {
                                val jzHomeBillBean = dayBill.jzHomeBillBean!!
                                val dailyBillDetailList: MutableList<DailyBillDetail> =
                                    jzHomeBillBean.dailyBillDetailList!!
                                // Totals are stored as strings, so the arithmetic goes through
                                // BigDecimal to avoid rounding. For example, a total of "100.50"
                                // minus a day of "20.25" is stored as "80.25".
                                val totalIncomeAmount = jzHomeBillBean.totalIncomeAmount
                                val totalExpenditureAmount =
                                    jzHomeBillBean.totalExpenditureAmount
                                for (detail in dailyBillDetailList) {
                                    if (detail.id == detailId && !alreadyDelete) {
                                        val incomeAmount = detail.incomeAmount
                                        val expenditureAmount = detail.expenditureAmount
                                        //计算总的收入支出
                                        jzHomeBillBean.setTotalIncomeAmount(
                                            BigDecimal(
                                                totalIncomeAmount
                                            ).subtract(BigDecimal(incomeAmount)).toString()
                                        )
                                        jzHomeBillBean.setTotalExpenditureAmount(
                                            BigDecimal(
                                                totalExpenditureAmount
                                            ).subtract(BigDecimal(expenditureAmount)).toString()
                                        )
                                        // The detail loop ends right after this removal, so the
                                        // list is not iterated any further once it has changed.
                                        dailyBillDetailList.remove(detail)
                                        alreadyDelete = true
                                        break
                                    }
                                }
                            }
                        }
                        // The edited list is put back under the same key, and the view is redrawn
                        // with no animation. If no record matched, it is still put back unchanged
                        // and redrawn.
                        BillStorage.getInstance().put("billInfoList", billInfoList)
                        isRefresh = false
                        isLoadMore = false
                        refreshView()
                    }
                } else {
                    // Deleting a single entry needs its own id and the id of its day. The day is
                    // found by `dailyBillId`, and the entry by `billId` within that day.
                    val userAccountBook = item.userAccountBook!!
                    val billId = userAccountBook.id
                    val dailyBillId = userAccountBook.dailyBillId
                    val billAmount = userAccountBook.billAmount
                    val billTypeName = userAccountBook.billTypeName
                    val billInfoList =
                        BillStorage.getInstance()["billInfoList"] as MutableList<DayBill>?
                    if (billInfoList != null) {
                        // As in the day case, only `currentMonth`'s record is searched, and
                        // `alreadyDelete` stops the search after the first entry that matches.
                        var alreadyDelete = false
                        for (dayBill in billInfoList) {
                            if (currentMonth.equals(dayBill.date) && !alreadyDelete) {
                                val jzHomeBillBean = dayBill.jzHomeBillBean!!
                                val dailyBillDetailList: MutableList<DailyBillDetail> =
                                    jzHomeBillBean.dailyBillDetailList!!
                                for (detail in dailyBillDetailList) {

                                    // Each day row's id is matched against the entry's
                                    // `dailyBillId`, so only the entry's own day is edited.
                                    if (detail.id == dailyBillId && !alreadyDelete) {
                                        val userAccountBooks: MutableList<UserAccountBook> =
                                            detail.userAccountBooks!!
                                        for (book in userAccountBooks) {
                                            if (book.id == billId && !alreadyDelete) {
                                                // The entry's type name decides which pair of totals
                                                // changes. "收入" lowers the day's and the month's
                                                // income; any other name lowers both expenditures.
                                                // For example, an entry of "30" moves a day
                                                // expenditure of "50" to "20".
                                                if (billTypeName.equals("收入")) {
                                                    //计算总的收入支出
                                                    detail.setIncomeAmount(
                                                        BigDecimal(detail.incomeAmount).subtract(
                                                            BigDecimal(billAmount)
                                                        ).toString()
                                                    )
                                                    jzHomeBillBean.setTotalIncomeAmount(
                                                        BigDecimal(jzHomeBillBean.totalIncomeAmount).subtract(
                                                            BigDecimal(billAmount)
                                                        ).toString()
                                                    )
                                                } else {
                                                    detail.setExpenditureAmount(
                                                        BigDecimal(detail.expenditureAmount).subtract(
                                                            BigDecimal(billAmount)
                                                        ).toString()
                                                    )
                                                    jzHomeBillBean.setTotalExpenditureAmount(
                                                        BigDecimal(jzHomeBillBean.totalExpenditureAmount).subtract(
                                                            BigDecimal(billAmount)
                                                        ).toString()
                                                    )
                                                }
                                                // Removing the entry ends the inner loop at once, so
                                                // the list is not iterated after it has changed.
                                                userAccountBooks.remove(book)
                                                alreadyDelete = true
                                                break
                                            }
                                        }

                                        // A day that is left with no entries is removed too, and
                                        // the loop over days stops because that list has just
                                        // changed. A day that still has entries keeps its row.
                                        if(userAccountBooks.size == 0){
                                            dailyBillDetailList.remove(detail)
                                            break
                                        }

                                    }
                                }
                            }
                        }
                        // The edited list is put back and the month redrawn, just as after
                        // deleting a day.
                        BillStorage.getInstance().put("billInfoList", billInfoList)
                        isRefresh = false
                        isLoadMore = false
                        refreshView()
                    }
                }
            }

        // The adapter shares `items` by reference, so `refreshView` only has to refill that list
        // and notify the adapter.
        adapter = BillItemAdapter(items)
        requireView().findViewById<SwipeRecyclerView>(R.id.rv_month_bill)
            .adapter = adapter

        // First draw. Both animation flags are still false here, so no slide is played.
        refreshView()
        NativeAdHelper.showBanner(requireActivity(), requireView().findViewById(R.id.fl_bill))

    }

    /**
     * Redraws everything for `currentMonth` from storage: the income and expenditure totals, their
     * text sizes, the rows, the empty-state view and, when a gesture is pending, one slide
     * animation. It always ends by finishing any pending refresh or load-more gesture. If no
     * record matches, or there is no stored list, the list is hidden and both totals show "0".
     */
    fun refreshView() {
        var hasMonthBill = false
        val billInfoList =
            BillStorage.getInstance()["billInfoList"] as MutableList<DayBill>?
        if (billInfoList != null) {
            // The loop keeps going after a match. If two records had the same date, the later one
            // would be the one left on screen.
            for (dayBill in billInfoList) {
                if (dayBill.date == currentMonth) {
                    val jzHomeBillBean = dayBill.jzHomeBillBean!!
                    // Old rows are dropped before the rebuild, so rows never pile up across
                    // months.
                    items.clear()
                    requireView().findViewById<SwipeRecyclerView>(R.id.rv_month_bill)
                        .removeAllViews()
                    //总收入
                    var income = jzHomeBillBean.totalIncomeAmount.toString()
                    // A zero total stored with decimals is shown as a plain "0". For example,
                    // "0.00" becomes "0", while "0.50" is kept as it is.
                    if (income == "0.0" || income == "0.00") income = "0"
                    requireView().findViewById<TextView>(R.id.tv_income)
                        .setText(income)
                    // The text size is chosen from the length of the raw total string, not the
                    // shortened one. Up to 8 characters gets 25 (e.g. "12345.67"), 9–10 gets 19
                    // (e.g. "1234567.89"), and 11 or more gets 16 (e.g. "12345678.90").
                    if (jzHomeBillBean.totalIncomeAmount.toString().length > 10) {
                        requireView().findViewById<TextView>(R.id.tv_income).textSize =
                            16f
                    } else if (jzHomeBillBean.totalIncomeAmount.toString().length > 8) {
                        requireView().findViewById<TextView>(R.id.tv_income).textSize =
                            19f
                    } else {
                        requireView().findViewById<TextView>(R.id.tv_income).textSize =
                            25f
                    }
                    //总支出
                    var expense = jzHomeBillBean.totalExpenditureAmount.toString()
                    if (expense == "0.0" || expense == "0.00") expense = "0"
                    requireView().findViewById<TextView>(R.id.tv_expend)
                        .setText(expense)
                    if (jzHomeBillBean.totalExpenditureAmount.toString().length > 10) {
                        requireView().findViewById<TextView>(R.id.tv_expend).textSize =
                            16f
                    } else if (jzHomeBillBean.totalExpenditureAmount.toString().length > 8) {
                        requireView().findViewById<TextView>(R.id.tv_expend).textSize =
                            19f
                    } else {
                        requireView().findViewById<TextView>(R.id.tv_expend).textSize =
                            25f
                    }
                    // A null or empty neighbour month from the record is stored as "".
                    if (jzHomeBillBean.lastMonth == null || jzHomeBillBean.lastMonth.length == 0) {
                        lastMonth = ""
                    } else {
                        lastMonth = jzHomeBillBean.lastMonth
                    }
                    if (jzHomeBillBean.nextMonth == null || jzHomeBillBean.nextMonth.length == 0) {
                        nextMonth = ""
                    } else {
                        nextMonth = jzHomeBillBean.nextMonth
                    }
                    val dailyBillDetailList: MutableList<DailyBillDetail> =
                        jzHomeBillBean.dailyBillDetailList!!
                    // Each day adds one day row, made with the `true` flag, followed by one row
                    // per entry. For example, two days with 3 and 1 entries give 2 + 4 = 6 rows,
                    // and the delete handler's positions refer to this order.
                    if (dailyBillDetailList.isNotEmpty()) {
                        for (detail in dailyBillDetailList) {
                            val item = BillListItem(true, detail)
                            items.add(item)
                            if (detail.userAccountBooks != null && detail.userAccountBooks
                                    .isNotEmpty()
                            ) {
                                for (book in detail.userAccountBooks) {
                                    val item = BillListItem(book)
                                    items.add(item)
                                }
                            }
                        }
                    }
                    // The list and the empty-state view are shown one at a time: a record with no
                    // days shows the empty state.
                    if (items.size > 0) {
                        requireView().findViewById<SwipeRecyclerView>(R.id.rv_month_bill)
                            .visibility = View.VISIBLE
                        requireView().findViewById<RelativeLayout>(R.id.ll_month_no_bill)
                            .visibility = View.GONE
                    } else {
                        requireView().findViewById<SwipeRecyclerView>(R.id.rv_month_bill)
                            .visibility = View.GONE
                        requireView().findViewById<RelativeLayout>(R.id.ll_month_no_bill)
                            .visibility = View.VISIBLE
                    }

                    // The adapter is notified after `items` is refilled, so the shown rows match
                    // the list that swipe positions index into.
                    adapter!!.notifyDataSetChanged()
                    requireView().findViewById<SwipeRecyclerView>(R.id.rv_month_bill)
                        .measure(
                            View.MeasureSpec.UNSPECIFIED,
                            View.MeasureSpec.UNSPECIFIED
                        )
                    val realHeight =
                        requireView().findViewById<SwipeRecyclerView>(R.id.rv_month_bill)
                            .measuredHeight
                    // The screen height is only used by the pull-up slide below, as its start
                    // offset.
                    val outMetrics = DisplayMetrics()
                    activity!!.windowManager.defaultDisplay.getMetrics(outMetrics)
                    val screenHeight = outMetrics.heightPixels
                    // After a pull-down, both gestures and the header and footer heights are
                    // turned off while the list slides in from 1000 px above over 400 ms. The list
                    // is then scrolled to the top, and the end of the animation is passed to
                    // `SlideDownAnimationListener`.
                    if (isRefresh) {
                        requireView().findViewById<SmartRefreshLayout>(R.id.refresh)
                            .setEnableRefresh(false)
                        requireView().findViewById<SmartRefreshLayout>(R.id.refresh)
                            .setEnableLoadMore(false)
                        requireView().findViewById<SmartRefreshLayout>(R.id.refresh)
                            .setHeaderHeight(0f)
                        requireView().findViewById<SmartRefreshLayout>(R.id.refresh)
                            .setFooterHeight(0F)


                        // `fillAfter` keeps the list at its end position, 0, when the animation
                        // finishes, instead of snapping back.
                        val animation =
                            TranslateAnimation(0f, 0f, -1000F, 0F)
                        animation.setDuration(400)
                        animation.setFillEnabled(true)
                        animation.fillAfter = true
                        animation.setAnimationListener(SlideDownAnimationListener(this))
                        requireView().findViewById<SwipeRecyclerView>(R.id.rv_month_bill)
                            .animation = animation
                        animation.startNow()
                        requireView().findViewById<SwipeRecyclerView>(R.id.rv_month_bill)
                            .scrollToPosition(0);
                    }


                    // After a pull-up, both gestures are turned off and the list slides in from
                    // below. When the animation ends, it is passed to `RefreshAnimationListener`.
                    if (isLoadMore) {
                        requireView().findViewById<SmartRefreshLayout>(R.id.refresh)
                            .setEnableRefresh(false)
                        requireView().findViewById<SmartRefreshLayout>(R.id.refresh)
                            .setEnableLoadMore(false)
                        // The start offset is the screen height less 300 px. For example, on a
                        // 1920 px screen the list starts 1620 px below its place.
                        val startY = (screenHeight - 300).toFloat()
                        val animation =
                            TranslateAnimation(0f, 0f, startY, 0F)
                        animation.setDuration(400)
                        animation.setFillEnabled(true)
                        animation.fillAfter = true
                        animation.setAnimationListener(RefreshAnimationListener(this))
                        requireView().findViewById<SwipeRecyclerView>(R.id.rv_month_bill)
                            .animation = animation
                        animation.startNow();
                        requireView().findViewById<SwipeRecyclerView>(R.id.rv_month_bill)
                            .scrollToPosition(0)

                    }
                    // This records that the month was found, so the "no bill" branch below does
                    // not reset what was just drawn.
                    hasMonthBill = true
                }
            }
        } else {
            // With no stored list at all, both totals show "0", and the `!hasMonthBill` branch
            // below also hides the list.
            requireView().findViewById<TextView>(R.id.tv_income).setText("0")
            requireView().findViewById<TextView>(R.id.tv_expend).setText("0")
        }
        // Reached both when no record has `currentMonth`'s date and when the list is missing. In
        // both cases the empty state is shown and the totals read "0".
        if (!hasMonthBill) {
            requireView().findViewById<SwipeRecyclerView>(R.id.rv_month_bill).visibility =
                View.GONE
            requireView().findViewById<SwipeRecyclerView>(R.id.rv_month_bill).removeAllViews()
            requireView().findViewById<RelativeLayout>(R.id.ll_month_no_bill).visibility =
                View.VISIBLE
            requireView().findViewById<TextView>(R.id.tv_income).setText("0")
            requireView().findViewById<TextView>(R.id.tv_expend).setText("0")

        }
        // These are called on every path, so a spinner started by a pull gesture always stops,
        // even when nothing was drawn.
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh).finishRefresh()
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh).finishLoadMore()
    }

    /**
     * Attaches the month-paging gestures, the entry tap to open the editor, the add button and the
     * month picker. Each of them changes `currentMonth` or the stored data and then calls
     * `refreshView`.
     */
    override fun setListeners() {

        requireView().findViewById<SmartRefreshLayout>(R.id.refresh)
            .setOnRefreshLoadMoreListener(object : RefreshListener {

                // A pull-down moves to a later month. It takes the first entry in list order that
                // is after currentMonth, and hasLater stops the search there. The result is the
                // nearest later month only if the list is ordered.
                override fun onRefresh(refreshLayout: RefreshLayout) {
                    // This is set before `refreshView` runs, so the redraw plays the slide from
                    // above.
                    isRefresh = true
                    isLoadMore = false
                    val billInfoList =
                        BillStorage.getInstance()["billInfoList"] as MutableList<DayBill>?
                    var refreshDate = ""
                    if (billInfoList != null) {
                        var hasLater = false
                        for (dayBill in billInfoList) {
                            if (!hasLater && currentMonth != dayBill.date) {
                                if (isBeforeMonth(
                                        currentMonth,
                                        dayBill.date
                                    )
                                ) {
                                    refreshDate = dayBill.date
                                    hasLater = true
                                }
                            }
                        }

                        // An empty `refreshDate` means no later month exists, so the gesture is
                        // only finished and the current month stays on screen.
                        if (refreshDate.length > 0) {
                            currentMonth = refreshDate
                            val monthSplit =
                                currentMonth.split("-")
                            requireView().findViewById<TextView>(R.id.tv_year)
                                .setText(monthSplit[0])
                            requireView().findViewById<TextView>(R.id.tv_month)
                                .setText(monthSplit[1])
                            refreshView()
                        } else {
                            // Nothing is redrawn here, so the spinner has to be stopped by hand.
                            requireView().findViewById<SmartRefreshLayout>(R.id.refresh)
                                .finishRefresh()
                            requireView().findViewById<SmartRefreshLayout>(R.id.refresh)
                                .finishLoadMore()
                        }

                    } else {
                        // With no stored list, the month cannot change. The view is shown as empty
                        // and the gesture is finished.
                        requireView().findViewById<TextView>(R.id.tv_income).setText("0")
                        requireView().findViewById<TextView>(R.id.tv_expend).setText("0")
                        requireView().findViewById<SwipeRecyclerView>(R.id.rv_month_bill)
                            .visibility = View.GONE
                        requireView().findViewById<RelativeLayout>(R.id.ll_month_no_bill)
                            .visibility = View.VISIBLE
                        requireView().findViewById<SmartRefreshLayout>(R.id.refresh)
                            .finishRefresh()
                        requireView().findViewById<SmartRefreshLayout>(R.id.refresh)
                            .finishLoadMore()
                    }
                }


                // The load-more work is done by the listener set with `setOnLoadMoreListener`
                // further down, which takes the place of this method for pull-up.
                override fun onLoadMore(refreshLayout: RefreshLayout) {

                }
            })
        // With auto load-more off, a pull-up only fires when the user drags, not when the list
        // simply scrolls to its end.
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh)
            .setEnableAutoLoadMore(false)
        // A pull-up moves to an earlier month. Both flags are set before `refreshView`, so the
        // slide from below plays.
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh)
            .setOnLoadMoreListener {
                isRefresh = false
                isLoadMore = true

                val billInfoList =
                    BillStorage.getInstance()["billInfoList"] as MutableList<DayBill>?
                var refreshDate: String = ""
                if (billInfoList != null) {
                    // the last earlier month in the list wins
                    for (dayBill in billInfoList) {
                        if (currentMonth != dayBill.date) {
                            if (isBeforeMonth(
                                    dayBill.date,
                                    currentMonth
                                )
                            ) {
                                refreshDate = dayBill.date
                            }
                        }
                    }

                    // An empty `refreshDate` means there is no earlier month, so the gesture only
                    // finishes.
                    if (refreshDate.length > 0) {
                        currentMonth = refreshDate
                        val monthSplit =
                            currentMonth.split("-")
                        requireView().findViewById<TextView>(R.id.tv_year)
                            .setText(monthSplit[0])
                        requireView().findViewById<TextView>(R.id.tv_month)
                            .setText(monthSplit[1])
                        refreshView()
                    } else {
                        requireView().findViewById<SmartRefreshLayout>(R.id.refresh)
                            .finishRefresh()
                        requireView().findViewById<SmartRefreshLayout>(R.id.refresh)
                            .finishLoadMore()
                    }
                } else {
                    // With no stored list, the view is shown as empty and the gesture is stopped.
                    requireView().findViewById<TextView>(R.id.tv_income).setText("0")
                    requireView().findViewById<TextView>(R.id.tv_expend).setText("0")
                    requireView().findViewById<SwipeRecyclerView>(R.id.rv_month_bill)
                        .visibility =
                        View.GONE
                    requireView().findViewById<RelativeLayout>(R.id.ll_month_no_bill)
                        .visibility =
                        View.VISIBLE
                    requireView().findViewById<SmartRefreshLayout>(R.id.refresh)
                        .finishRefresh()
                    requireView().findViewById<SmartRefreshLayout>(R.id.refresh)
                        .finishLoadMore()
                }

            }


        // Only entry rows open the editor; taps on day rows are ignored. The amount is sent as a
        // string, and request code 100 makes `onActivityResult` redraw when the editor closes.
        adapter?.setOnDetailClickListener { position ->
            val item = items[position]
            if (item.userAccountBook != null) {
                val bean = item.userAccountBook!!
                val intent = Intent(context, EditBillActivity::class.java)
                intent.putExtra("billId", bean.id)
                intent.putExtra("dailyBillId", bean.dailyBillId)
                intent.putExtra("billTypeName", bean.billTypeName)
                intent.putExtra("billName", bean.billName)
                intent.putExtra("billAmount", bean.billAmount.toString())
                intent.putExtra("billDate", bean.billDate)
                intent.putExtra("remarks", bean.remarks)
                intent.putExtra("chooseMonth", currentMonth)
                this.startActivityForResult(intent, 100)
            }

        }

        // The add screen is opened from the `after` callback, so it starts only once the
        // interstitial step is done. It uses the same request code, 100, so the month redraws on
        // return.
        ActionHolder.setOnClick(requireView().findViewById(R.id.iv_append_bill)) {
            NativeAdHelper.showInterstitial(
                requireActivity(),
                after = {
                    startActivityForResult(
                        Intent(activity, AddBillActivity::class.java),
                        100
                    )
                }
            )

        }

        // Opens a year-and-month wheel that starts at `currentMonth`. Picking a month jumps
        // straight to it.
        ActionHolder.setOnClick(requireView().findViewById(R.id.ll_month_choose)) {
            MobclickAgent.onEvent(activity, "chooseMonth")

            // Calendar months count from 0, so the month part is lowered by 1. For example, "03"
            // becomes Calendar month 2, and the day is fixed at 1.
            val monthSplit = currentMonth.split("-")
            val minDate: Calendar = Calendar.getInstance()
            //java.util.Calendar是个抽象类，构造方法无法实例化，可以用getInstance方法获取实例
            minDate.set(1900, 0, 1)
            //设置时间
            val maxDate: Calendar = Calendar.getInstance()
            //java.util.Calendar是个抽象类，构造方法无法实例化，可以用getInstance方法获取实例
            maxDate.set(2100, 0, 1)
            //设置时间

            val selectedDate: Calendar = Calendar.getInstance()
            //java.util.Calendar是个抽象类，构造方法无法实例化，可以用getInstance方法获取实例
            selectedDate.set(monthSplit[0].toInt(), monthSplit[1].toInt() - 1, 1)
            //设置时间

            val config =
                PickerConfig(2).apply {
                    context = this@MonthBillFragment.activity
                    // The picked date is formatted back to "yyyy-MM", so any month can become
                    // current, even one with no stored record. `refreshView` then shows that month
                    // as empty.
                    timeSelectListener = object : TimeSelectListener {
                        override fun onTimeSelect(date: Date, v: View?) {
                            val sdf = SimpleDateFormat("yyyy-MM")
                            currentMonth = sdf.format(date)
                            val monthSplit = currentMonth.split("-")
                            requireView().findViewById<TextView>(R.id.tv_year)
                                .setText(monthSplit[0])
                            requireView().findViewById<TextView>(R.id.tv_month)
                                .setText(monthSplit[1])
                            // Both flags are cleared, so a jump through the picker redraws with no
                            // slide.
                            isRefresh = false
                            isLoadMore = false
                            refreshView()
                        }
                    }
                    // Only the first two of the six positions are on. They match the year and
                    // month labels, which are the only labels set to non-empty text below.
                    type = booleanArrayOf(
                        true,
                        true,
                        false,
                        false,
                        false,
                        false
                    )

                    cancelText = "取消"
                    submitText = "确定"
                    contentTextSize = 20
                    titleTextSize = 20
                    titleText = "选择月份"
                    outSideCancelable = false
                    cyclic = false
                    titleTextColor =
                        resources.getColor(R.color.white)

                    submitTextColor =
                        resources.getColor(R.color.text_28323E)

                    cancelTextColor =
                        resources.getColor(R.color.text_28323E)

                    titleBackgroundColor =
                        resources.getColor(R.color.text_28323E)

                    wheelBackgroundColor =
                        resources.getColor(R.color.white)


                    // The wheel opens on `currentMonth`, within the 1900–2100 range set above.
                    date = selectedDate
                    startDate = minDate
                    endDate = maxDate
                    labelYear = "年"
                    labelMonth = "月"
                    labelDay = ""
                    labelHours = ""
                    labelMinutes = ""
                    labelSeconds = ""
                    centerLabel =
                        false

                    dialog = false
                }

            // The builder takes the whole config at once, so every field has to be set inside the
            // `apply` block before it is built.
            val pickerBuilder = PickerBuilder(config)
            pickerBuilder.show()
        }

    }

    /*
    判断某个日期早于另一个日期
     */
    fun isBeforeMonth(nowDate: String, compareDate: String): Boolean {

        // Parses both month strings as "yyyy-MM" and returns true only when `nowDate` is strictly
        // earlier. For example, "YYYY-05" against "YYYY-06" of the same year is true, and equal
        // months are false.
        val sdf = SimpleDateFormat("yyyy-MM")
        try {

            return sdf.parse(nowDate)
                .before(sdf.parse(compareDate))
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Any parse failure is printed and gives false. A bad date string is therefore never
        // picked as a neighbour month by either gesture.
        return false
    }

}
