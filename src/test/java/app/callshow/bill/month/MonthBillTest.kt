/*
 * Drives the month bill tab and its add, detail and edit screens under Robolectric by clicking
 * real views, then checks the texts shown and the month list BillStorage keeps under
 * "billInfoList". Each next screen is built from the intent the previous one started, and results
 * go back by hand with receiveResult. Helpers seed months from days and bills, and idle() lets
 * delayed main-looper work settle between steps.
 */
package app.callshow.bill.month

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.view.animation.Transformation
import android.widget.NumberPicker
import android.widget.RadioButton
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import app.bill.month.BillStorage
import com.account.bean.HomeBillBean
import com.account.bean.HomeBillBean.DailyBillDetail
import com.account.bean.HomeBillBean.DailyBillDetail.UserAccountBook
import com.account.bean.MonthInfoBean
import com.dalvelin.ui.activity.BillDetailActivity
import com.dh.callshow.zicai.R
import com.torrenix.app.ui.AppendBillActivity
import com.torrenix.app.ui.GridRadioGroup
import com.yanzhenjie.recyclerview.SwipeRecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import testutil.drag
import testutil.host
import testutil.whole
import java.text.SimpleDateFormat
import java.time.Duration
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class MonthBillTest {

    /**
     * The current month as yyyy-MM, the form each stored month's date takes here.
     */
    private val thisMonth = SimpleDateFormat("yyyy-MM").format(Date())
    /**
     * Today as yyyy-MM-dd, the form a newly added bill's date is checked against.
     */
    private val today = SimpleDateFormat("yyyy-MM-dd").format(Date())
    /**
     * View ids of category buttons on the add screen: keys() clicks them and one is found as a
     * RadioButton.
     */
    private val dining = 2131231251
    private val salary = 2131231256

    /**
     * Moves the main looper's clock 600 ms ahead and runs each task due by then, so delayed UI
     * work is done before the next step.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))

    /** Runs [view]'s slide animation to its end, as frames drawn after it would. */
    private fun animate(view: View) {
        // Needs an animation set on view; a null one throws NullPointerException.
        view.animation.getTransformation(AnimationUtils.currentAnimationTimeMillis() + 1000, Transformation())
        idle()
    }

    private fun <T : View> find(root: View, id: Int): T = root.findViewById(id)

    private fun text(root: View, id: Int) = find<TextView>(root, id).text.toString()

    private fun stored(): List<MonthInfoBean> = BillStorage.getInstance().get<List<MonthInfoBean>>("billInfoList") ?: emptyList()

    /**
     * A type name equal to "收入" gets billType 1 and any other gets 2; remarks start empty.
     */
    private fun bill(id: Long, dayId: Long, typeName: String, name: String, amount: String, date: String) =
        UserAccountBook().apply {
            this.id = id; dailyBillId = dayId; billTypeName = typeName; billType = if (typeName == "收入") 1 else 2
            billName = name; billAmount = amount; billDate = date; remarks = ""
        }

    /**
     * Totals are passed as strings and not summed from the bills; the weekFlag is the same for
     * every day.
     */
    private fun day(id: Long, date: String, income: String, expense: String, vararg bills: UserAccountBook) =
        DailyBillDetail().apply {
            this.id = id; billDate = date; weekFlag = "星期一"; incomeAmount = income; expenditureAmount = expense
            userAccountBooks = bills.toMutableList()
        }

    /**
     * The month's totals are likewise given, not computed, and its days keep the given order.
     */
    private fun month(date: String, income: String, expense: String, vararg days: DailyBillDetail) =
        MonthInfoBean(date, HomeBillBean().apply {
            totalIncomeAmount = income; totalExpenditureAmount = expense; dailyBillDetailList = days.toMutableList()
        })

    private fun open(): Pair<MonthBillFragment, FragmentActivity> {
        val tab = MonthBillFragment()
        return tab to host(tab)
    }

    /** Opens the add screen from the tab's button. */
    private fun openAdd(tab: MonthBillFragment, host: FragmentActivity): Pair<AppendBillActivity, Intent> {
        idle()
        find<View>(tab.requireView(), R.id.iv_append_bill).performClick()
        // The tab's add button must have started a screen for result; that intent is replayed into
        // a separately built AppendBillActivity, and also returned so the result can be delivered
        // back against it.
        val started = shadowOf(host).nextStartedActivityForResult
        return Robolectric.buildActivity(AppendBillActivity::class.java, started.intent).setup().get() to started.intent
    }

    private fun keys(screen: Activity, vararg ids: Int) = ids.forEach { find<View>(screen.window.decorView, it).performClick() }

    /** Adds a bill of [category] with the amount typed on [amountKeys], then returns to the tab. */
    private fun add(tab: MonthBillFragment, host: FragmentActivity, category: Int, vararg amountKeys: Int, income: Boolean = false) {
        val (add, intent) = openAdd(tab, host)
        if (income) keys(add, R.id.ll_income)
        // Category, amount keys and finish in one run: callers pass plain digits without an
        // operator, so a single finish press saves rather than evaluates.
        keys(add, category, *amountKeys, R.id.tv_finish)
        assertTrue(add.isFinishing)
        // The add screen was built apart from the host, so its result is delivered by hand; the
        // tests then expect the tab refreshed even though the code is RESULT_CANCELED.
        shadowOf(host).receiveResult(intent, Activity.RESULT_CANCELED, null)
    }

    private fun rows(tab: MonthBillFragment) = find<SwipeRecyclerView>(tab.requireView(), R.id.rv_month_bill)

    @Test
    fun theMonthShowsItsTotalsDaysAndBillsOrTheEmptyView() {
        // Opened before seeding, so this instance reflects storage without the month below.
        val (empty, _) = open()
        assertEquals(View.VISIBLE, find<View>(empty.requireView(), R.id.ll_month_no_bill).visibility)
        assertEquals("0", text(empty.requireView(), R.id.tv_income))
        // Seeds one month of two days, later day first: the later day holds expense bills of 12.5
        // and 3, the earlier one an income of 100.
        BillStorage.getInstance().put("billInfoList", listOf(month(thisMonth, "100", "15.5",
            day(2, "05月02日", "0", "15.5", bill(1, 2, "支出", "餐饮", "12.5", "$thisMonth-02"), bill(2, 2, "支出", "交通", "3", "$thisMonth-02")),
            day(1, "05月01日", "100", "0", bill(1, 1, "收入", "工资", "100", "$thisMonth-01")))))
        val (tab, _) = open()
        val view = tab.requireView()
        assertEquals(thisMonth.substring(0, 4), text(view, R.id.tv_year))
        assertEquals("100", text(view, R.id.tv_income))
        assertEquals("15.5", text(view, R.id.tv_expend))
        assertTrue(listOf(R.id.tv_year, R.id.tv_income).all { whole(find(view, it)) })
        assertEquals(View.GONE, find<View>(view, R.id.ll_month_no_bill).visibility)
        val list = rows(tab)
        // Five rows: each day header followed by its bills, so header, two bills, header, one bill
        // is 1 + 2 + 1 + 1.
        assertEquals(5, list.childCount)
        assertEquals("05月02日", text(list.getChildAt(0), R.id.item_txt_date))
        assertEquals("支出：15.5", text(list.getChildAt(0), R.id.item_txt_expenditure))
        assertEquals(View.GONE, find<View>(list.getChildAt(0), R.id.item_txt_income).visibility)
        // Expense amounts carry a leading minus; the income bill in row 4 has none.
        assertEquals("-12.5", text(list.getChildAt(1), R.id.tv_billAmount))
        assertEquals("100", text(list.getChildAt(4), R.id.tv_billAmount))
    }

    @Test
    fun addingComputesTheAmountStoresTheBillAndUpdatesTheMonth() {
        val (tab, host) = open()
        val (add, intent) = openAdd(tab, host)
        assertTrue(whole(find(add.window.decorView, R.id.tv_expend)))
        assertFalse(find<View>(add.window.decorView, R.id.tv_finish).isShown)
        // Picks the category and types 12 + 3.5; with an operator in the amount the finish key
        // reads = and evaluates instead of saving.
        keys(add, dining, R.id.tv_1, R.id.tv_2, R.id.tv_plus, R.id.tv_3, R.id.tv_dot, R.id.tv_5)
        idle()
        assertTrue(whole(find(add.window.decorView, R.id.tv_finish)))
        assertEquals("12+3.5", text(add.window.decorView, R.id.tv_amount))
        assertEquals("=", text(add.window.decorView, R.id.tv_finish))
        keys(add, R.id.tv_finish)
        // 12 + 3.5 evaluates to 15.50, two decimals, and the key goes back to its save label.
        assertEquals("15.50", text(add.window.decorView, R.id.tv_amount))
        assertEquals("完成", text(add.window.decorView, R.id.tv_finish))
        keys(add, R.id.tv_finish)
        assertTrue(add.isFinishing)
        shadowOf(host).receiveResult(intent, Activity.RESULT_CANCELED, null)
        // The tab shows the saved string 15.50 as is; the two rows are the day header and its
        // bill.
        assertEquals("15.50", text(tab.requireView(), R.id.tv_expend))
        assertEquals(2, rows(tab).childCount)
        assertEquals("餐饮", text(rows(tab).getChildAt(1), R.id.tv_billName))
        assertEquals(today, stored().single().jzHomeBillBean.dailyBillDetailList.single().userAccountBooks.single().billDate)
    }

    @Test
    fun aZeroAmountIsRefused() {
        val (tab, host) = open()
        val (add, _) = openAdd(tab, host)
        // A category and finish with no digits: the zero amount raises a toast, keeps the screen
        // open and stores nothing.
        keys(add, dining, R.id.tv_finish)
        assertEquals("输入金额必须大于0~", ShadowToast.getTextOfLatestToast())
        assertFalse(add.isFinishing)
        assertTrue(stored().isEmpty())
    }

    @Test
    fun aCategoryStaysTheOnlyOneCheckedAndUncheckingItClearsTheChoice() {
        val (tab, host) = open()
        val (add, _) = openAdd(tab, host)
        val root = add.window.decorView
        val group = find<GridRadioGroup>(root, R.id.mrg_expend)
        val added = RadioButton(add).apply { isChecked = true }
        // A checked button added from outside must lose its check when a category is clicked,
        // leaving one checked choice.
        group.addView(added)
        keys(add, dining)
        assertFalse(added.isChecked)
        // Unchecking the category by hand must reset the group's checked id to -1.
        find<RadioButton>(root, dining).isChecked = false
        assertEquals(-1, group.mCheckedId)
        keys(add, dining, R.id.tv_7, R.id.tv_finish)
        assertEquals("餐饮", stored().single().jzHomeBillBean.dailyBillDetailList.single().userAccountBooks.single().billName)
    }

    @Test
    fun aBackspacedOperatorLeavesTheAmountToSave() {
        val (tab, host) = open()
        val (add, _) = openAdd(tab, host)
        // Typing 5 and + then the clear key takes the operator back off, leaving 5, so the finish
        // key saves.
        keys(add, dining, R.id.tv_5, R.id.tv_plus, R.id.rl_clear)
        assertEquals("完成", text(add.window.decorView, R.id.tv_finish))
        keys(add, R.id.tv_finish)
        // Saved as the plain 5, with no decimals added, unlike the evaluated 15.50.
        assertEquals("5", stored().single().jzHomeBillBean.totalExpenditureAmount)
    }

    @Test
    fun theDetailShowsABillWhichCanBeEditedAndDeleted() {
        val (tab, host) = open()
        add(tab, host, salary, R.id.tv_2, R.id.tv_0, income = true)
        idle()
        // Row 1 is the bill under its day header; its detail area opens the detail screen.
        find<View>(rows(tab).getChildAt(1), R.id.ll_detail).performClick()
        idle()
        val opened = shadowOf(host).nextStartedActivityForResult
        val detail = Robolectric.buildActivity(BillDetailActivity::class.java, opened.intent).setup().get()
        val view = detail.window.decorView
        assertEquals(listOf("收入", "工资", "20", today), listOf(R.id.tv_type_name, R.id.tv_bill_name, R.id.tv_amount, R.id.tv_time).map { text(view, it) })

        idle()
        keys(detail, R.id.tv_editor)
        val editing = shadowOf(detail).nextStartedActivityForResult
        val edit = Robolectric.buildActivity(AppendBillActivity::class.java, editing.intent).setup().get()
        assertEquals("20", text(edit.window.decorView, R.id.tv_amount))
        // The editor starts at 20; typing 8 replaces it rather than appending, so 8 is saved.
        keys(edit, R.id.tv_8, R.id.tv_finish)
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast())
        val result = shadowOf(edit)
        // The edit screen's own result code and intent go to the detail, which then shows 8.
        shadowOf(detail).receiveResult(editing.intent, result.resultCode, result.resultIntent)
        assertEquals("8", text(view, R.id.tv_amount))
        shadowOf(host).receiveResult(opened.intent, Activity.RESULT_CANCELED, null)
        assertEquals("8", text(tab.requireView(), R.id.tv_income))

        idle()
        keys(detail, R.id.tv_delete)
        find<View>(ShadowDialog.getLatestDialog().window!!.decorView, R.id.tv_delete).performClick()
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast())
        assertTrue(detail.isFinishing)
        shadowOf(host).receiveResult(opened.intent, Activity.RESULT_CANCELED, null)
        // Removing the only bill leaves the month empty, so income is 0 and the empty view
        // returns.
        assertEquals("0", text(tab.requireView(), R.id.tv_income))
        assertEquals(View.VISIBLE, find<View>(tab.requireView(), R.id.ll_month_no_bill).visibility)
    }

    private fun pickDate(year: Int, month: Int, day: Int?) {
        val root = ShadowDialog.getLatestDialog().window!!.decorView as ViewGroup
        val wheels = ArrayList<NumberPicker>()
        val texts = ArrayList<TextView>()
        // Collects pickers and text views depth first; a NumberPicker's children are not walked,
        // so its own field is not taken.
        fun walk(v: View) {
            if (v is NumberPicker) wheels.add(v) else if (v is TextView) texts.add(v)
            if (v is ViewGroup && v !is NumberPicker) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        walk(root)
        // Wheels are taken in tree order as year, month and day; a null day leaves the third
        // untouched.
        wheels[0].value = year
        wheels[1].value = month
        if (day != null) wheels[2].value = day
        texts.first { it.text == "确定" }.performClick()
    }

    @Test
    fun editingToAnotherDateMovesTheBillToThatMonth() {
        val (tab, host) = open()
        add(tab, host, dining, R.id.tv_9)
        idle()
        find<View>(rows(tab).getChildAt(1), R.id.ll_detail).performClick()
        val opened = shadowOf(host).nextStartedActivityForResult
        val detail = Robolectric.buildActivity(BillDetailActivity::class.java, opened.intent).setup().get()
        idle()
        keys(detail, R.id.tv_editor)
        val edit = Robolectric.buildActivity(AppendBillActivity::class.java, shadowOf(detail).nextStartedActivityForResult.intent).setup().get()
        idle()
        keys(edit, R.id.tv_time)
        pickDate(2024, 3, 15)
        assertEquals("2024-03-15", text(edit.window.decorView, R.id.tv_time))
        keys(edit, R.id.tv_finish)
        shadowOf(host).receiveResult(opened.intent, Activity.RESULT_CANCELED, null)
        assertEquals("0", text(tab.requireView(), R.id.tv_expend))
        // The bill now sits in the month keyed by the picked yyyy-MM, with its 9 and a single day.
        val march = stored().single { it.date == "2024-03" }.jzHomeBillBean
        assertEquals("9", march.totalExpenditureAmount)
        assertEquals("03月15日", march.dailyBillDetailList.single().billDate)
    }

    private fun swipeDelete(tab: MonthBillFragment, row: Int) {
        idle()
        val list = rows(tab)
        val child = list.getChildAt(row)
        val y = child.top + child.height / 2f
        // A leftward drag of 240 px from near the right edge opens the row's menu; the tap 30 px
        // from the edge then hits the revealed delete.
        drag(list, list.width - 20f, y, list.width - 260f, y)
        drag(list, list.width - 30f, y, list.width - 30f, y)
    }

    @Test
    fun swipingABillOrADayAndTappingDeleteRemovesIt() {
        BillStorage.getInstance().put("billInfoList", listOf(month(thisMonth, "100", "15.5",
            day(2, "05月02日", "0", "15.5", bill(1, 2, "支出", "餐饮", "12.5", "$thisMonth-02"), bill(2, 2, "支出", "交通", "3", "$thisMonth-02")),
            day(1, "05月01日", "100", "0", bill(1, 1, "收入", "工资", "100", "$thisMonth-01")))))
        val (tab, _) = open()
        // Deleting the 12.5 bill leaves 3, shown as 3.0 since the total is now recomputed as a
        // decimal; rows go from 5 to 4.
        swipeDelete(tab, 1)
        assertEquals("3.0", text(tab.requireView(), R.id.tv_expend))
        assertEquals(4, rows(tab).childCount)
        // Row 2 is now the earlier day's header; removing it takes its bill too, so income drops
        // to 0 and 2 rows remain.
        swipeDelete(tab, 2)
        assertEquals("0", text(tab.requireView(), R.id.tv_income))
        assertEquals(2, rows(tab).childCount)
    }

    @Test
    fun aNewBillIdDoesNotRepeatOneStillStoredAfterADelete() {
        val (tab, host) = open()
        add(tab, host, dining, R.id.tv_1)
        add(tab, host, dining, R.id.tv_2)
        swipeDelete(tab, 1)
        add(tab, host, dining, R.id.tv_3)
        val ids = stored().single().jzHomeBillBean.dailyBillDetailList.single().userAccountBooks.map { it.id }
        assertEquals(2, ids.size)
        assertNotEquals(ids[0], ids[1])
    }

    @Test
    fun thePickerAndThePullsMoveBetweenStoredMonths() {
        // Each month's income equals its month number, so the income text tells which month is
        // shown.
        BillStorage.getInstance().put("billInfoList", listOf(
            month("2024-01", "1", "0", day(1, "01月05日", "1", "0", bill(1, 1, "收入", "工资", "1", "2024-01-05"))),
            month("2024-03", "3", "0", day(1, "03月05日", "3", "0", bill(1, 1, "收入", "工资", "3", "2024-03-05"))),
            month("2024-06", "6", "0", day(1, "06月05日", "6", "0", bill(1, 1, "收入", "工资", "6", "2024-06-05")))))
        val (tab, _) = open()
        val view = tab.requireView()
        idle()
        find<View>(view, R.id.ll_month_choose).performClick()
        pickDate(2024, 1, null)
        assertEquals(listOf("2024", "01", "1"), listOf(R.id.tv_year, R.id.tv_month, R.id.tv_income).map { text(view, it) })
        val refresh = find<View>(view, R.id.refresh)
        val middle = refresh.width / 2f
        // A 400 dp pull down from near the top moves to the next stored month, passing over months
        // with no data.
        drag(refresh, middle, 100f, middle, 100f + 400 * refresh.resources.displayMetrics.density)
        assertEquals(listOf("03", "3"), listOf(R.id.tv_month, R.id.tv_income).map { text(view, it) })
        // The month change slides the list; it is finished before the next pull.
        animate(rows(tab))
        drag(refresh, middle, refresh.height - 20f, middle, refresh.height - 20f - 400 * refresh.resources.displayMetrics.density)
        assertEquals(listOf("01", "1"), listOf(R.id.tv_month, R.id.tv_income).map { text(view, it) })
    }
}
