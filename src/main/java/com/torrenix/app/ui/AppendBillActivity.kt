/*
 * Runs a screen for adding or editing one income or expense bill. The user picks a type tab and a
 * category button, types the amount on an on-screen keypad and picks a date, and the choices land
 * in billType, billName, billDate and the text of tv_amount. The keypad treats tv_amount as a
 * small expression: an optional leading minus, a left operand, and at most one pending '+' or '-'
 * with a right operand. The operator keys fold any pending operation through calculateAmount
 * before adding another operator. initView reads the intent extras, sets screenHeight and, in edit
 * mode (editMode 2), fills the form from the bill being edited. saveBill then adds the typed
 * amount to a HomeBillBean's totals and to the matching day, creating a new day and inserting it
 * in date order when no day matches.
 */
package com.torrenix.app.ui

import android.graphics.Typeface
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView
import com.dh.callshow.zicai.R
import com.account.bean.HomeBillBean
import com.umeng.analytics.MobclickAgent
import com.app.main.base.BaseActivity
import app.main.ui.bill.BillDateListener
import app.bill.core.month.KeyboardHelper
import app.permission.core.AccountInfoCallback
import app.picker.core.option.DatePickerConfig
import app.picker.view.widget.PickerBuilder
import app.core.utils.AdHelper
import app.core.utils.ActionHolder
import common.utils.ToastUtils
import java.math.BigDecimal
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date

/**
 * Overrides getLayoutId, setListeners and initView from BaseActivity. Views are looked up with
 * findViewById each time they are used, not cached, so every handler reads the widgets' current
 * text and visibility rather than a saved copy.
 */
class AppendBillActivity : BaseActivity() {
    //当前日期
    var billDate: String? = null

    //保存编辑前的日期
    private var originalBillDate: String? = null
    /**
     * Returns the date the edited bill had when the screen opened. Only initView sets the backing
     * field, and only in edit mode, so in add mode or without a 'billDate' extra this returns an
     * empty string.
     */
    val originalDate: String get() = originalBillDate.orEmpty()

    //传入的账本类别  1 收入 2 支出
    var billType: Int = 2

    //传入的账本名称
    var billName: String? = null

    //传入的账单编号
    var billId: Long = 0

    /**
     * Read from the 'dailyBillId' extra in edit mode only; it stays 0 in add mode, and saveBill
     * does not read it.
     */
    var dailyBillId: Long = 0

    /**
     * Set from the 'chooseMonth' extra in edit mode when that extra is present; otherwise it keeps
     * the empty string.
     */
    var chooseMonth: String = ""

    //编辑模式 用于判断从新增账单进来 还是从编辑入口进来
    var editMode: Int = 1
    /**
     * Only used in edit mode (editMode 2): the first keypad press replaces the prefilled amount
     * instead of extending it, unless it is an operator. After that, keys append normally.
     */
    private var isFirstInput = true

    /**
     * Id of the last checked category button in either group, or View.NO_ID if none. Switching bill type
     * unchecks it.
     */
    private var checkedRadioId: Int = View.NO_ID
    /**
     * Display height in pixels, set in initView from the default display's metrics. The category
     * listener and the scroll helpers move the ScrollView by half of this value, so it is 0 until
     * initView has run.
     */
    private var screenHeight: Int = 0

    /**
     * Supplies the layout that every findViewById call in this class searches.
     */
    override fun getLayoutId(): Int {
        return R.layout.activity_append_bill
    }

    /**
     * Wires every control on the screen: the back button, the two type tabs, both category grids,
     * the date text, the ten digit keys and the dot key, the two operator keys, finish and clear.
     * All keypad handlers edit the current text of tv_amount in place and share isFirstInput.
     */
    override fun setListeners() {
        // Closes the screen without saving anything.
        findViewById<ImageView>(R.id.iv_back).setOnClickListener(View.OnClickListener { v: View? -> onBackClick(v) })

        // In add mode both tabs also reset the whole form; in edit mode the tab that does not
        // match the bill's type is hidden by initView.
        findViewById<LinearLayout>(R.id.ll_expend).setOnClickListener(View.OnClickListener { v: View? -> onExpendClick(v) })
        findViewById<LinearLayout>(R.id.ll_income).setOnClickListener(View.OnClickListener { v: View? -> onIncomeClick(v) })

        //支出类别
        findViewById<GridRadioGroup>(R.id.mrg_expend).setOnCheckedChangeListener(object : GridRadioGroup.OnCheckedIdChangeListener {
            // Any check in the expense grid sets billType to 2 and maps the button id to the
            // category name stored in billName. Some categories also scroll the page, either to
            // the bottom after the handler returns or to a fixed offset of half the screen height.
            override fun onCheckedIdChanged(group: GridRadioGroup?, checkedId: Int) {
                // Logs the 'expendType' event through MobclickAgent on every check change in this
                // grid, before the name is worked out.
                MobclickAgent.onEvent(this@AppendBillActivity, "expendType")
                // Remembered so a later tab switch in add mode can uncheck this button and clear
                // both groups.
                checkedRadioId = checkedId
                // Forced here as well as by the tab, so the stored type always matches the grid
                // the checked button belongs to.
                billType = 2
                when (checkedId) {
                    R.id.rb_bangong -> {
                        billName = "办公"
                        // Queued through scrollToBottomDelayed, not scrolled now. The scroll then
                        // runs after this handler ends, which is after the info panel below has
                        // been made visible.
                        scrollToBottomDelayed()
                    }

                    R.id.rb_chongwu -> {
                        billName = "宠物"
                        scrollToBottomDelayed()
                    }

                    R.id.rb_canyin -> {
                        billName = "餐饮"
                    }

                    R.id.rb_lijin -> {
                        billName = "礼金"
                        scrollToBottomDelayed()
                    }

                    R.id.rb_qita -> {
                        billName = "其他"
                        scrollToBottomDelayed()
                    }

                    R.id.rb_fushi -> {
                        billName = "服饰"
                    }

                    R.id.rb_gouwu -> {
                        billName = "购物"
                    }

                    R.id.rb_haizi -> {
                        billName = "孩子"
                    }

                    R.id.rb_jujia -> {
                        billName = "居家"
                    }

                    R.id.rb_jiaotong -> {
                        billName = "交通"
                    }

                    R.id.rb_juanzeng -> {
                        billName = "捐赠"
                        scrollToBottomDelayed()
                    }

                    R.id.rb_kuaidi -> {
                        billName = "快递"
                        scrollToBottomDelayed()
                    }

                    R.id.rb_lingshi -> {
                        billName = "零食"
                    }

                    R.id.rb_liwu -> {
                        billName = "礼物"
                        scrollToBottomDelayed()
                    }

                    R.id.rb_lvxing -> {
                        billName = "旅行"
                        // scrollTo is absolute: it sets the scroll offset to half the screen
                        // height wherever the page was. For example, on a display 2400 pixels tall
                        // the offset becomes 1200.
                        findViewById<ScrollView>(R.id.scroll).scrollTo(0, screenHeight / 2)
                    }

                    R.id.rb_meirong -> {
                        billName = "美容"
                    }

                    R.id.rb_qiche -> {
                        billName = "汽车"
                        findViewById<ScrollView>(R.id.scroll).scrollTo(0, screenHeight / 2)
                    }

                    R.id.rb_qinyou -> {
                        billName = "亲友"
                        scrollToBottomDelayed()
                    }

                    R.id.rb_riyong -> {
                        billName = "日用"
                    }

                    R.id.rb_shucai -> {
                        billName = "蔬菜"
                    }

                    R.id.rb_shuiguo -> {
                        billName = "水果"
                    }

                    R.id.rb_shuji -> {
                        billName = "书籍"
                        findViewById<ScrollView>(R.id.scroll).scrollTo(0, screenHeight / 2)
                    }

                    R.id.rb_shejiao -> {
                        billName = "社交"
                        findViewById<ScrollView>(R.id.scroll).scrollTo(0, screenHeight / 2)
                    }

                    R.id.rb_shuma -> {
                        billName = "数码"
                        findViewById<ScrollView>(R.id.scroll).scrollTo(0, screenHeight / 2)
                    }

                    R.id.rb_tongxun -> {
                        billName = "通讯"
                    }

                    R.id.rb_weixiu -> {
                        billName = "维修"
                        scrollToBottomDelayed()
                    }

                    R.id.rb_xuexi -> {
                        billName = "学习"
                        findViewById<ScrollView>(R.id.scroll).scrollTo(0, screenHeight / 2)
                    }

                    R.id.rb_yundong -> {
                        billName = "运动"
                    }

                    R.id.rb_yiliao -> {
                        billName = "医疗"
                        findViewById<ScrollView>(R.id.scroll).scrollTo(0, screenHeight / 2)
                    }

                    R.id.rb_yanjiu -> {
                        billName = "烟酒"
                        findViewById<ScrollView>(R.id.scroll).scrollTo(0, screenHeight / 2)
                    }

                    R.id.rb_yule -> {
                        billName = "娱乐"
                    }

                    R.id.rb_zhangbei -> {
                        billName = "长辈"
                    }

                    R.id.rb_zhufang -> {
                        billName = "住房"
                    }

                    else -> {
                        // Any id not listed above leaves billName as an empty string, not null.
                        // saveBill's billName!! accepts that.
                        billName = ""
                    }
                }

                // Shows the amount, remark and date panel once a category is picked. In add mode
                // the tab handlers hide it again, and the keyboard listener in initView acts only
                // while it is visible.
                findViewById<View>(R.id.ll_append_bill_info).setVisibility(View.VISIBLE)
            }
        })

        //收入类别
        findViewById<GridRadioGroup>(R.id.mrg_income).setOnCheckedChangeListener(object : GridRadioGroup.OnCheckedIdChangeListener {
            // Mirrors the expense listener for the income grid: it logs 'incomeType', records the
            // checked id and sets billType to 1. No income category scrolls the page.
            override fun onCheckedIdChanged(group: GridRadioGroup?, checkedId: Int) {
                MobclickAgent.onEvent(this@AppendBillActivity, "incomeType")
                checkedRadioId = checkedId
                billType = 1
                // Maps the five income buttons to their names. 礼金 and 其他 also exist in the expense
                // grid under other button ids (rb_lijin_in and rb_qita_in here), so billType is
                // what tells the two apart in a saved entry.
                billName = when (checkedId) {
                    R.id.rb_gongzi -> {
                        "工资"
                    }

                    R.id.rb_licai -> {
                        "理财"
                    }

                    R.id.rb_lijin_in -> {
                        "礼金"
                    }

                    R.id.rb_qita_in -> {
                        "其他"
                    }

                    R.id.rb_jianzhi -> {
                        "兼职"
                    }

                    else -> {
                        ""
                    }
                }

                // Shows the info panel after an income category is picked, just as the expense
                // listener does.
                findViewById<View>(R.id.ll_append_bill_info).setVisibility(View.VISIBLE)
            }
        })

        // The date text opens the picker through an ActionHolder callback rather than a plain
        // click listener. The picked date reaches this activity through BillDateListener in
        // showDatePicker.
        ActionHolder.setOnClick(findViewById<TextView>(R.id.tv_time), object : ActionHolder.Callback {
            override fun onClick() {
                this@AppendBillActivity.showDatePicker()
            }
        })

        // In edit mode the first key press clears the prefilled amount and then appends, so typing
        // replaces the old amount. appendDigit treats the empty text like a blank field, so a
        // prefilled '35.50' followed by 0 becomes '0'.
        findViewById<TextView>(R.id.tv_0).setOnClickListener(View.OnClickListener { v: View? ->
            if (editMode == 2) {
                // isFirstInput drops to false on the first key, so every later press in edit mode
                // takes the plain append path.
                if (isFirstInput) {
                    isFirstInput = false
                    findViewById<TextView>(R.id.tv_amount).setText("")
                    appendDigit("0")
                } else {
                    appendDigit("0")
                }
            } else {
                appendDigit("0")
            }
        })
        // Each digit key repeats this shape with its own digit. Both branches end in appendDigit;
        // only the first press in edit mode clears the text first. For example, a prefilled
        // '35.50' followed by 1 becomes '1'.
        findViewById<TextView>(R.id.tv_1).setOnClickListener(View.OnClickListener { v: View? ->
            if (editMode == 2) {
                if (isFirstInput) {
                    isFirstInput = false
                    findViewById<TextView>(R.id.tv_amount).setText("")
                    appendDigit("1")
                } else {
                    appendDigit("1")
                }
            } else {
                appendDigit("1")
            }
        })
        findViewById<TextView>(R.id.tv_2).setOnClickListener(View.OnClickListener { v: View? ->
            if (editMode == 2) {
                if (isFirstInput) {
                    isFirstInput = false
                    findViewById<TextView>(R.id.tv_amount).setText("")
                    appendDigit("2")
                } else {
                    appendDigit("2")
                }
            } else {
                appendDigit("2")
            }
        })
        findViewById<TextView>(R.id.tv_3).setOnClickListener(View.OnClickListener { v: View? ->
            if (editMode == 2) {
                if (isFirstInput) {
                    isFirstInput = false
                    findViewById<TextView>(R.id.tv_amount).setText("")
                    appendDigit("3")
                } else {
                    appendDigit("3")
                }
            } else {
                appendDigit("3")
            }
        })
        findViewById<TextView>(R.id.tv_4).setOnClickListener(View.OnClickListener { v: View? ->
            if (editMode == 2) {
                if (isFirstInput) {
                    isFirstInput = false
                    findViewById<TextView>(R.id.tv_amount).setText("")
                    appendDigit("4")
                } else {
                    appendDigit("4")
                }
            } else {
                appendDigit("4")
            }
        })
        findViewById<TextView>(R.id.tv_5).setOnClickListener(View.OnClickListener { v: View? ->
            if (editMode == 2) {
                if (isFirstInput) {
                    isFirstInput = false
                    findViewById<TextView>(R.id.tv_amount).setText("")
                    appendDigit("5")
                } else {
                    appendDigit("5")
                }
            } else {
                appendDigit("5")
            }
        })
        findViewById<TextView>(R.id.tv_6).setOnClickListener(View.OnClickListener { v: View? ->
            if (editMode == 2) {
                if (isFirstInput) {
                    isFirstInput = false
                    findViewById<TextView>(R.id.tv_amount).setText("")
                    appendDigit("6")
                } else {
                    appendDigit("6")
                }
            } else {
                appendDigit("6")
            }
        })
        findViewById<TextView>(R.id.tv_7).setOnClickListener(View.OnClickListener { v: View? ->
            if (editMode == 2) {
                if (isFirstInput) {
                    isFirstInput = false
                    findViewById<TextView>(R.id.tv_amount).setText("")
                    appendDigit("7")
                } else {
                    appendDigit("7")
                }
            } else {
                appendDigit("7")
            }
        })
        findViewById<TextView>(R.id.tv_8).setOnClickListener(View.OnClickListener { v: View? ->
            if (editMode == 2) {
                if (isFirstInput) {
                    isFirstInput = false
                    findViewById<TextView>(R.id.tv_amount).setText("")
                    appendDigit("8")
                } else {
                    appendDigit("8")
                }
            } else {
                appendDigit("8")
            }
        })
        findViewById<TextView>(R.id.tv_9).setOnClickListener(View.OnClickListener { v: View? ->
            if (editMode == 2) {
                if (isFirstInput) {
                    isFirstInput = false
                    findViewById<TextView>(R.id.tv_amount).setText("")
                    appendDigit("9")
                } else {
                    appendDigit("9")
                }
            } else {
                appendDigit("9")
            }
        })
        // For the first press in edit mode the text is set to '0' rather than emptied, so
        // appendDot's '0' case turns it into '0.'. For example, a prefilled '12' followed by the
        // dot becomes '0.', not '12.'.
        findViewById<TextView>(R.id.tv_dot).setOnClickListener(View.OnClickListener { v: View? ->
            if (editMode == 2) {
                if (isFirstInput) {
                    isFirstInput = false
                    findViewById<TextView>(R.id.tv_amount).setText("0")
                    appendDot()
                } else {
                    appendDot()
                }
            } else {
                appendDot()
            }
        })
        // The operator keys clear isFirstInput themselves, so after pressing one the prefilled
        // amount is extended, not replaced.
        findViewById<TextView>(R.id.tv_plus).setOnClickListener(View.OnClickListener { v: View? -> onPlusClick(v) })
        findViewById<TextView>(R.id.tv_minus).setOnClickListener(View.OnClickListener { v: View? -> onMinusClick(v) })
        // The finish key reads '=' while an operator is pending and '完成' after clear removes the
        // last operator; the same handler runs in both cases.
        findViewById<TextView>(R.id.tv_finish).setOnClickListener(View.OnClickListener { v: View? -> onFinishClick(v) })
        findViewById<RelativeLayout>(R.id.rl_clear).setOnClickListener(View.OnClickListener { v: View? -> onClearClick(v) })
    }

    private fun onBackClick(v: View?) {
        finish()
    }

    /**
     * Switches to the expense tab. In add mode (editMode not 2) it also resets the form: it
     * unchecks the last category, hides the info panel, empties billName and the remarks, sets the
     * amount back to '0', and sets both the date text and billDate to today. In edit mode only the
     * tab visuals change. AccountInfoCallback.checkLogin is called on every tap, whatever the
     * mode, before anything else changes.
     */
    private fun onExpendClick(v: View?) {
        MobclickAgent.onEvent(this, "expend")
        AccountInfoCallback.checkLogin(this)
        if (editMode != 2) {
            billType = 2
            // Clears the last checked button and both groups' checked ids, so no category stays
            // checked while its name is cleared, whichever bill type it belongs to.
            if (checkedRadioId != View.NO_ID) {
                findViewById<RadioButton>(checkedRadioId).setChecked(false)
                findViewById<GridRadioGroup>(R.id.mrg_income).mCheckedId = View.NO_ID
                findViewById<GridRadioGroup>(R.id.mrg_expend).mCheckedId = View.NO_ID
            }

            findViewById<LinearLayout>(R.id.ll_append_bill_info).setVisibility(View.GONE)
            // Set to an empty string, not null: saveBill's billName!! accepts an empty name but
            // throws on null.
            billName = ""
            findViewById<RemarkEditText>(R.id.et_remarks).setText("")
            findViewById<TextView>(R.id.tv_amount).setText("0")
            val calendar = Calendar.getInstance()
            // Uses the same yyyy-MM-dd pattern that saveBill splits and parses, so a billDate set
            // here can be saved without reformatting.
            val df = SimpleDateFormat("yyyy-MM-dd")
            // Formats the same Calendar instant twice, so the visible date and billDate always
            // agree after a reset.
            findViewById<TextView>(R.id.tv_time).setText(df.format(calendar.getTime()))
            billDate = df.format(calendar.getTime())
        }
        // The underline view and bold text mark expense as the active tab. The income grid is set
        // to GONE, so only expense buttons can be tapped.
        findViewById<View>(R.id.view_expend).setVisibility(View.VISIBLE)
        findViewById<View>(R.id.view_income).setVisibility(View.INVISIBLE)
        findViewById<TextView>(R.id.tv_expend).setTypeface(Typeface.DEFAULT_BOLD)
        findViewById<TextView>(R.id.tv_income).setTypeface(Typeface.DEFAULT)
        findViewById<GridRadioGroup>(R.id.mrg_expend).setVisibility(View.VISIBLE)
        findViewById<GridRadioGroup>(R.id.mrg_income).setVisibility(View.GONE)
    }

    /**
     * Income counterpart of onExpendClick: the same add-mode reset with billType 1, then the
     * income grid shown and the expense grid hidden. Here the info panel is hidden at the end of
     * the reset rather than first, within the same call.
     */
    private fun onIncomeClick(v: View?) {
        MobclickAgent.onEvent(this, "income")
        AccountInfoCallback.checkLogin(this)
        if (editMode != 2) {
            billType = 1
            // Unchecks the remembered button and clears mCheckedId on both groups. An expense
            // category picked before the switch therefore does not stay checked under the income
            // tab.
            if (checkedRadioId != View.NO_ID) {
                findViewById<RadioButton>(checkedRadioId).setChecked(false)
                findViewById<GridRadioGroup>(R.id.mrg_income).mCheckedId = View.NO_ID
                findViewById<GridRadioGroup>(R.id.mrg_expend).mCheckedId = View.NO_ID
            }

            billName = ""
            findViewById<RemarkEditText>(R.id.et_remarks).setText("")
            findViewById<TextView>(R.id.tv_amount).setText("0")
            val calendar = Calendar.getInstance()
            val df = SimpleDateFormat("yyyy-MM-dd")
            findViewById<TextView>(R.id.tv_time).setText(df.format(calendar.getTime()))
            billDate = df.format(calendar.getTime())
            findViewById<LinearLayout>(R.id.ll_append_bill_info).setVisibility(View.GONE)
        }
        // The expense underline becomes INVISIBLE rather than GONE, so it keeps its space in the
        // tab row.
        findViewById<View>(R.id.view_expend).setVisibility(View.INVISIBLE)
        findViewById<View>(R.id.view_income).setVisibility(View.VISIBLE)
        findViewById<TextView>(R.id.tv_expend).setTypeface(Typeface.DEFAULT)
        findViewById<TextView>(R.id.tv_income).setTypeface(Typeface.DEFAULT_BOLD)
        findViewById<GridRadioGroup>(R.id.mrg_expend).setVisibility(View.GONE)
        findViewById<GridRadioGroup>(R.id.mrg_income).setVisibility(View.VISIBLE)
    }

    //将本次金额计入总额 并插入到对应日期的账单详情中
    fun saveBill(bean: HomeBillBean) {
        // Adds the typed amount to the month total for the current type. tv_amount must hold a
        // plain number by now: BigDecimal throws on text with a pending operator such as '5+' or
        // '5+3', and the bean's stored totals must parse as well. For example, a total of '100.5'
        // plus an amount of '20.00' is stored as '120.50'.
        if (billType == 1) {
            val total = BigDecimal(bean.totalIncomeAmount)
            val amount = BigDecimal(findViewById<TextView>(R.id.tv_amount).getText().toString())
            bean.totalIncomeAmount = total.add(amount).toString()
        } else {
            val total = BigDecimal(bean.totalExpenditureAmount)
            val amount = BigDecimal(findViewById<TextView>(R.id.tv_amount).getText().toString())
            bean.totalExpenditureAmount = total.add(amount).toString()
        }


        //插入新的账单详情数据
        //2021-01-11
        val billDateStrList = billDate!!.split("-")
        // Builds the key used to find the day: the month and day parts of billDate joined with 月
        // and 日, leading zeros kept. billDate must split into at least three parts on '-', or
        // indexing part 2 throws.
        val billDetailDate = billDateStrList[1] + "月" + billDateStrList[2] + "日"

        // The same string as billDate, parsed below to work out the weekday.
        val billDateStr = billDate

        val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd")
        var parsedDate: Date? = null
        try {
            // If parsing fails, the catch leaves parsedDate null, and the setTime calls below
            // throw on a null date. billDate therefore has to be a valid yyyy-MM-dd string.
            parsedDate = simpleDateFormat.parse(billDateStr)
        } catch (e: ParseException) {
        }
        val calendar = Calendar.getInstance()
        calendar.setTime(parsedDate)
        // Ordered from Sunday to match Calendar.DAY_OF_WEEK, whose values run from SUNDAY (1) to
        // SATURDAY (7).
        val weekdays = ArrayList<String>(
            listOf(
                "星期日",
                "星期一",
                "星期二",
                "星期三",
                "星期四",
                "星期五",
                "星期六"
            )
        )
        val weekdayCalendar = Calendar.getInstance()
        weekdayCalendar.setTime(parsedDate)
        // Subtracting one maps SUNDAY=1 to index 0 and SATURDAY=7 to index 6. For example, a
        // Wednesday (4) picks weekdays[3], '星期三'. The clamp below only catches a value under zero.
        var weekdayIndex = weekdayCalendar.get(Calendar.DAY_OF_WEEK) - 1
        if (weekdayIndex < 0) {
            weekdayIndex = 0
        }
        val weekday = weekdays.get(weekdayIndex)

        // Uses the bean's own list when it has one, so changes made in the loop already show in
        // the bean. When the bean has no list, a fresh one is used, which is attached only if a
        // new day is added below.
        var billDetailList = bean.dailyBillDetailList
        //新增第一条数据
        if (bean.dailyBillDetailList == null) {
            billDetailList = ArrayList()
        }

        // Becomes true once any existing day takes the entry. It decides whether a new day must be
        // built afterwards.
        var isInsertDetail: Boolean = false

        // The loop does not break, so every detail with the same day key gets a copy of the entry.
        // With unique day keys that is exactly one detail.
        for (detail in billDetailList!!) {
            //是否已存在当天记录
            if (billDetailDate == detail.billDate) {
                // Adds the amount to that day's income or expense subtotal, using the same
                // BigDecimal addition as the month total. The stored subtotal strings must parse.
                if (billType == 1) {
                    val dayTotal = BigDecimal(detail.incomeAmount)
                    val amount = BigDecimal(findViewById<TextView>(R.id.tv_amount).getText().toString())
                    detail.incomeAmount = (dayTotal.add(amount)).toString()
                } else {
                    val dayTotal = BigDecimal(detail.expenditureAmount)
                    val amount = BigDecimal(findViewById<TextView>(R.id.tv_amount).getText().toString())
                    detail.expenditureAmount = (dayTotal.add(amount)).toString()
                }
                // A day without an entry list gets a new one, which is written back onto the
                // detail after the add.
                var accountBookList = detail.userAccountBooks
                if (detail.userAccountBooks == null) {
                    accountBookList = ArrayList()
                }

                // Builds the entry from the current form state: remarks text, type, category name,
                // full date and the amount text.
                val accountBook = HomeBillBean.DailyBillDetail.UserAccountBook()
                accountBook.remarks = findViewById<RemarkEditText>(R.id.et_remarks).getText().toString()
                accountBook.billType = billType

                // Throws if billName is null; an empty name passes.
                accountBook.billName = billName!!
                // The entry id is one more than the day's highest, so it never repeats one still
                // stored after a delete.
                accountBook.id = (accountBookList!!.maxOfOrNull { it.id } ?: 0L) + 1
                // Links the entry to its day through the day's id.
                accountBook.dailyBillId = detail.id
                if (billType == 1) {
                    accountBook.billTypeName = "收入"
                } else {
                    accountBook.billTypeName = "支出"
                }
                // Stores the full yyyy-MM-dd date on the entry. The insertion loop below reads it
                // back from each day's first entry to keep the days in order.
                accountBook.billDate = billDate!!
                accountBook.billAmount = findViewById<TextView>(R.id.tv_amount).getText().toString()
                accountBookList.add(accountBook)
                // Written back so a list created above replaces the day's missing one.
                detail.userAccountBooks = accountBookList

                bean.dailyBillDetailList = billDetailList

                isInsertDetail = true
            }
        }


        //判断是否插入新的详情
        if (!isInsertDetail) {
            // No existing day has this key, so a new day detail is built. Its income and expense
            // fields start from DailyBillDetail's own defaults, which must parse as BigDecimal
            // before the amount is added.
            val dailyBillDetail = HomeBillBean.DailyBillDetail()
            if (billType == 1) {
                val dayTotal = BigDecimal(dailyBillDetail.incomeAmount)
                val amount = BigDecimal(findViewById<TextView>(R.id.tv_amount).getText().toString())
                dailyBillDetail.incomeAmount = (dayTotal.add(amount)).toString()
            } else {
                val dayTotal = BigDecimal(dailyBillDetail.expenditureAmount)
                val amount = BigDecimal(findViewById<TextView>(R.id.tv_amount).getText().toString())
                dailyBillDetail.expenditureAmount = (dayTotal.add(amount)).toString()
            }

            // The new day carries the 月/日 key used for matching and the weekday name worked out
            // above.
            dailyBillDetail.billDate = billDetailDate
            dailyBillDetail.weekFlag = weekday
            // The day id is one more than the month's highest, so it never repeats one still
            // stored after a delete.
            dailyBillDetail.id = (billDetailList.maxOfOrNull { it.id } ?: 0L) + 1


            // A new detail's entry list is replaced by an empty list when it is null, the same as
            // for existing days.
            var accountBookList = dailyBillDetail.userAccountBooks
            if (dailyBillDetail.userAccountBooks == null) {
                accountBookList = ArrayList()
            }

            val accountBook = HomeBillBean.DailyBillDetail.UserAccountBook()
            accountBook.remarks = findViewById<RemarkEditText>(R.id.et_remarks).getText().toString()
            accountBook.billType = billType
            accountBook.billName = billName!!
            if (this.billType == 1) {
                accountBook.billTypeName = "收入"
            } else {
                accountBook.billTypeName = "支出"
            }
            accountBook.billDate = billDate!!
            // The list has no entries before this add, so the first entry's id comes out as 0 + 1
            // = 1.
            accountBook.id = accountBookList!!.size + 1.toLong()
            accountBook.dailyBillId = dailyBillDetail.id
            accountBook.billAmount = findViewById<TextView>(R.id.tv_amount).getText().toString()
            accountBookList.add(accountBook)
            dailyBillDetail.userAccountBooks = accountBookList

            // Keeps the days ordered newest first. The loop skips every day whose date is after
            // the new one, then inserts before the first day that is not later. For example, with
            // days D3 > D2 > D1 and a new day N where D2 > N > D1, D3 and D2 are skipped,
            // insertPosition reaches 2, and N goes between D2 and D1.
            var insertPosition = 0
            var isDateBefore: Boolean = false
            if (billDetailList.size > 0) {
                for (bill in billDetailList) {
                    // Every existing day must have at least one entry: its date is read from
                    // userAccountBooks[0], which throws on a null or empty list.
                    val dayDate = bill.userAccountBooks!![0].billDate

                    val sdf = SimpleDateFormat("yyyy-MM-dd")
                    //当前账单日期是否在该账本日期之前
                    if (sdf.parse(billDate!!).before(sdf.parse(dayDate))) {
                        // Counts the days that are later than the new one, which gives the index
                        // the new day will take.
                        insertPosition++
                        continue
                    }

                    // The list changes while it is being iterated; the break right after stops the
                    // loop before the iterator is used again.
                    billDetailList.add(insertPosition, dailyBillDetail)
                    isDateBefore = true
                    break
                }

                // Reached when every day is later than the new one. insertPosition then equals the
                // list size, and the add appends at the end.
                if (!isDateBefore) {
                    billDetailList.add(insertPosition, dailyBillDetail)
                }
            } else {
                //列表数据数量为0，不需要和其他数据比较账本日期
                billDetailList.add(dailyBillDetail)
            }


            // Attaches the list, which matters when the bean had none and a fresh list was created
            // above.
            bean.dailyBillDetailList = billDetailList
        }
    }

    /**
     * Saving goes through AccountInfoCallback.requireLogin. A SaveBillAction built on this
     * activity is invoked from the onLogin callback, not directly here.
     */
    private fun onFinishClick(v: View?) {
        AccountInfoCallback.requireLogin(this, object : AccountInfoCallback.Callback {
            override fun onLogin() {
                SaveBillAction(this@AppendBillActivity).invoke()
            }
        })
    }

    /**
     * Deletes the last character of tv_amount without ever leaving it empty. '0' stays '0', and
     * removing the only character gives '0'. For example, '12.5' becomes '12.', '7' becomes '0'
     * and '5+' becomes '5'.
     */
    private fun onClearClick(v: View?) {
        if (findViewById<TextView>(R.id.tv_amount).getText().toString().length == 1
            && findViewById<TextView>(R.id.tv_amount).getText().toString() == "0"
        ) {
            findViewById<TextView>(R.id.tv_amount).setText("0")
        } else {
            val resultAmount = findViewById<TextView>(R.id.tv_amount).getText().toString()
                .substring(0, findViewById<TextView>(R.id.tv_amount).getText().toString().length - 1)
            // substring up to length - 1 on a one-character text gives an empty string, which is
            // shown as '0'.
            if (resultAmount.isEmpty()) {
                findViewById<TextView>(R.id.tv_amount).setText("0")
            } else {
                findViewById<TextView>(R.id.tv_amount).setText(resultAmount)
            }
        }

        // The label goes back to "完成" once the text left after the deletion has no operator.
        val leftAmount = findViewById<TextView>(R.id.tv_amount).getText().toString()
        // Any '-' counts here, including the sign of a negative result, so text such as '-5'
        // leaves the label as it was.
        if (!leftAmount.contains("+") && !leftAmount.contains("-")) {
            findViewById<TextView>(R.id.tv_finish).setText("完成")
        }

        // Text longer than 19 characters is drawn at 15sp and shorter text at 18sp;
        // setTextSize(float) uses sp units. appendDigit ends with the same rule, so deleting a
        // character can switch back to the larger size.
        if (findViewById<TextView>(R.id.tv_amount).getText().toString().length > 19) {
            findViewById<TextView>(R.id.tv_amount).setTextSize(15f)
        } else {
            findViewById<TextView>(R.id.tv_amount).setTextSize(18f)
        }
    }

    /**
     * Appends one digit to the operand being typed, if its limits allow: at most two decimals, and
     * at most eight characters when the operand has no decimal point. A digit that would break a
     * limit is dropped by leaving the text unchanged. The text is split into an optional leading
     * sign, a left operand, the operator and a right operand. Only the right operand, or the whole
     * number when no operator is pending, is checked.
     */
    fun appendDigit(number: String) {
        val originalResultAmount = findViewById<TextView>(R.id.tv_amount).getText().toString()

        // A lone '0' counts as blank, so the first digit replaces it: '0' followed by 5 gives '5',
        // not '05'. Any other text is kept as it is, including '0-'.
        val resultAmount = if (originalResultAmount == "0") "" else originalResultAmount
        //取首字符判断正负号
        val firstSymbol = if (resultAmount.length >= 1) resultAmount.substring(0, 1) else ""
        // A leading '-' is the sign of a negative result, not an operator, so it is cut off before
        // looking for the pending operator.
        if (firstSymbol == "-") {
            val afterSymbol = resultAmount.substring(1, resultAmount.length)
            if (afterSymbol.contains("+")) {
                // operands[1] is the right operand. Right after an operator key it is empty,
                // because split keeps the trailing empty piece.
                val operands = afterSymbol.split("+")
                // Once the right operand has a point, a digit is accepted only while it has fewer
                // than two decimals. For example, '-5+1.2' takes one more digit to become
                // '-5+1.23', and further digits are ignored. The eight-character limit is not
                // checked on this path.
                if (operands[1].contains(".")) {  //判断小数点后的位数
                    if (operands[1].split(".")[1].length < 2) {
                        findViewById<TextView>(R.id.tv_amount).setText("-" + afterSymbol + number)
                    }
                } else {
                    val firstDigit =
                        if (operands[1].length >= 1) operands[1].substring(0, 1) else ""
                    // A right operand of just '0' is replaced by a non-zero digit, by dropping the
                    // last character before appending. For example, '-5+0' followed by 7 gives
                    // '-5+7'. A second 0 is ignored, so '00' cannot form.
                    if (firstDigit == "0") {
                        //输入不是0且长度小于8，去除整数位的0
                        if (number != "0" && operands[1].length < 8) {
                            val newBillAmount =
                                afterSymbol.substring(0, afterSymbol.length - 1)
                            findViewById<TextView>(R.id.tv_amount)
                                .setText(("-" + newBillAmount + number))
                        }
                    } else {   //不是以0开头
                        // Otherwise the digit is added while the right operand is shorter than
                        // eight characters, so it can grow to eight.
                        if (operands[1].length < 8) {
                            findViewById<TextView>(R.id.tv_amount).setText("-" + afterSymbol + number)
                        }
                    }
                }
            } else if (afterSymbol.contains("-")) {//右边是减数
                // Same rules with '-' as the pending operator. For example, '-5-3' loses its sign
                // to become '5-3' and splits into '5' and '3'.
                val operands = afterSymbol.split("-")
                if (operands[1].contains(".")) {  //判断小数点后的位数
                    if (operands[1].split(".")[1].length < 2) {
                        findViewById<TextView>(R.id.tv_amount).setText("-" + afterSymbol + number)
                    }
                } else {
                    val firstDigit =
                        if (operands[1].length >= 1) operands[1].substring(0, 1) else ""
                    if (firstDigit == "0") {
                        if (number != "0" && operands[1].length < 8) {
                            val newBillAmount =
                                afterSymbol.substring(0, afterSymbol.length - 1)
                            findViewById<TextView>(R.id.tv_amount)
                                .setText(("-" + newBillAmount + number))
                        }
                    } else {
                        if (operands[1].length < 8) {
                            findViewById<TextView>(R.id.tv_amount).setText("-" + afterSymbol + number)
                        }
                    }
                }
            } else {
                // A plain negative number: decimals are capped at two, and the part after the sign
                // at eight characters when it has no point.
                if (afterSymbol.contains(".")) {
                    if (afterSymbol.split(".")[1].length < 2) {
                        findViewById<TextView>(R.id.tv_amount).setText("-" + afterSymbol + number)
                    }
                } else {
                    if (afterSymbol.length < 8) {
                        findViewById<TextView>(R.id.tv_amount).setText("-" + afterSymbol + number)
                    }
                }
            }
        } else {  //不以负号开头
            // For a non-negative text the point check scans the whole text. For example, '1.5+2'
            // takes this branch even though its right operand '2' has no point, and the operand
            // checks inside handle that case.
            if (resultAmount.contains(".")) {
                if (resultAmount.contains("+")) {//有加法运算符
                    val operands = resultAmount.split("+")
                    if (operands[1].contains(".")) {
                        if (operands[1].split(".")[1].length < 2) {
                            findViewById<TextView>(R.id.tv_amount).setText(resultAmount + number)
                        }
                    } else {
                        val firstDigit =
                            if (operands[1].length >= 1) operands[1].substring(0, 1) else ""
                        // Zero replacement for the right operand: '1.5+0' followed by 3 gives
                        // '1.5+3'.
                        if (firstDigit == "0") {
                            if (number != "0" && operands[1].length < 8) {
                                //输入不是0且长度小于8，去除整数位的0
                                val newBillAmount =
                                    resultAmount.substring(0, resultAmount.length - 1)
                                findViewById<TextView>(R.id.tv_amount).setText(newBillAmount + number)
                            }
                        } else {
                            if (operands[1].length < 8) {
                                findViewById<TextView>(R.id.tv_amount).setText(resultAmount + number)
                            }
                        }
                    }
                } else if (resultAmount.contains("-")) {//带有减法运算

                    // Subtraction counterpart: '2.5-' splits into '2.5' and an empty right
                    // operand, so the next digit is appended.
                    val operands = resultAmount.split("-")
                    if (operands[1].contains(".")) {
                        if (operands[1].split(".")[1].length < 2) {
                            findViewById<TextView>(R.id.tv_amount).setText(resultAmount + number)
                        }
                    } else {
                        val firstDigit =
                            if (operands[1].length >= 1) operands[1].substring(0, 1) else ""
                        if (firstDigit == "0") {
                            if (number != "0" && operands[1].length < 8) {
                                //输入不是0且长度小于8，去除整数位的0
                                val newBillAmount =
                                    resultAmount.substring(0, resultAmount.length - 1)
                                findViewById<TextView>(R.id.tv_amount).setText(newBillAmount + number)
                            }
                        } else {
                            if (operands[1].length < 8) {
                                findViewById<TextView>(R.id.tv_amount).setText(resultAmount + number)
                            }
                        }
                    }
                } else {//无运算符
                    // No operator, so the text is one decimal number: '12.3' accepts one more
                    // digit and '12.34' none.
                    val decimalParts = resultAmount.split(".")
                    if (decimalParts[1].length < 2) {
                        findViewById<TextView>(R.id.tv_amount).setText(resultAmount + number)
                    }
                }
            } else {  //整数
                // Neither operand has a decimal point on this path, so only the zero-replacement
                // and eight-character rules apply.
                if (resultAmount.contains("+")) {//带有加法运算
                    val operands = resultAmount.split("+")
                    val firstDigit =
                        if (operands[1].length >= 1) operands[1].substring(0, 1) else ""
                    //运算符右侧的数字为0，需要特殊处理
                    if (firstDigit == "0") {
                        if (number != "0" && operands[1].length < 8) {
                            //输入不是0且长度小于8，去除整数位的0
                            val newBillAmount =
                                resultAmount.substring(0, resultAmount.length - 1)
                            findViewById<TextView>(R.id.tv_amount).setText(newBillAmount + number)
                        }
                    } else {
                        if (operands[1].length < 8) {
                            findViewById<TextView>(R.id.tv_amount).setText(resultAmount + number)
                        }
                    }
                } else if (resultAmount.contains("-")) {//带有减法运算
                    // Same checks with a pending '-'. For example, '8-' followed by 0 gives '8-0',
                    // and a later 5 turns it into '8-5'.
                    val operands = resultAmount.split("-")
                    val firstDigit =
                        if (operands[1].length >= 1) operands[1].substring(0, 1) else ""
                    if (firstDigit == "0") {
                        if (number != "0" && operands[1].length < 8) {
                            //输入不是0且长度小于8，去除整数位的0
                            val newBillAmount =
                                resultAmount.substring(0, resultAmount.length - 1)
                            findViewById<TextView>(R.id.tv_amount).setText(newBillAmount + number)
                        }
                    } else {
                        if (operands[1].length < 8) {
                            findViewById<TextView>(R.id.tv_amount).setText(resultAmount + number)
                        }
                    }
                } else {//无运算符
                    // A plain whole number grows to at most eight characters: '1234567' followed
                    // by 8 gives '12345678', and a ninth digit is ignored.
                    if (resultAmount.length < 8) {
                        findViewById<TextView>(R.id.tv_amount).setText(resultAmount + number)
                    }
                }
            }
        }

        // Resizes after every key, including a key that was ignored, so the size always follows
        // the current length.
        if (findViewById<TextView>(R.id.tv_amount).getText().toString().length > 19) {
            findViewById<TextView>(R.id.tv_amount).setTextSize(15f)
        } else {
            findViewById<TextView>(R.id.tv_amount).setTextSize(18f)
        }
    }

    /*
     * 往账单内容添加小数点
     * */
    fun appendDot() {
        // Adds a decimal point to the operand being typed unless it already has one. An empty
        // right operand gets '0.', so a point never directly follows an operator. The last split
        // piece is checked rather than index 1, so a leading sign's extra empty piece does no
        // harm: '-5-3' splits into '', '5' and '3', the check looks at '3', and the result is
        // '-5-3.'.
        val resultAmount = findViewById<TextView>(R.id.tv_amount).getText().toString()

        // '0' becomes '0.'; this is the only case where the current text is replaced rather than
        // extended.
        if (resultAmount == "0") {
            findViewById<TextView>(R.id.tv_amount).setText("0.")
        } else {
            // A text that already has a point and no operator matches neither branch below, so a
            // second point is never added to a single number such as '12.5'.
            if (resultAmount.contains(".")) {
                if (resultAmount.contains("+")) {//有加法运算符
                    val operands = resultAmount.split("+")
                    if (!operands[operands.size - 1].contains(".")) { //如果运算符最后没有小数点
                        // '5+' becomes '5+0.' instead of '5+.'.
                        if (operands[operands.size - 1] == "") {   //运算符后为空，则添加0.
                            findViewById<TextView>(R.id.tv_amount).setText(resultAmount + "0.")
                        } else {   //运算符后不为空，则添加
                            findViewById<TextView>(R.id.tv_amount).setText(resultAmount + ".")
                        }
                    }
                } else if (resultAmount.contains("-")) {//带有减法运算
                    // Also covers a negative number without an operator: '-5.5' splits into '' and
                    // '5.5', the last piece already has a point, and nothing is added.
                    val operands = resultAmount.split("-")
                    if (!operands[operands.size - 1].contains(".")) { //如果运算符最后没有小数点
                        if (operands[operands.size - 1] == "") {   //运算符后为空
                            findViewById<TextView>(R.id.tv_amount).setText(resultAmount + "0.")
                        } else {   //运算符后不为空
                            findViewById<TextView>(R.id.tv_amount).setText(resultAmount + ".")
                        }
                    }
                }
            } else {  //整数
                // Whole-number texts: '5+3' becomes '5+3.' and '5+' becomes '5+0.'.
                if (resultAmount.contains("+")) {//带有加法运算
                    val operands = resultAmount.split("+")
                    if (!operands[operands.size - 1].contains(".")) { //如果运算符最后没有小数点
                        if (operands[operands.size - 1] == "") {   //运算符后为空
                            findViewById<TextView>(R.id.tv_amount).setText(resultAmount + "0.")
                        } else {   //运算符后不为空
                            findViewById<TextView>(R.id.tv_amount).setText(resultAmount + ".")
                        }
                    }
                } else if (resultAmount.contains("-")) {//带有减法运算
                    // '-5' splits into '' and '5', so a negative whole number becomes '-5.'.
                    val operands = resultAmount.split("-")
                    if (!operands[operands.size - 1].contains(".")) { //如果运算符最后没有小数点
                        if (operands[operands.size - 1] == "") {   //运算符后为空
                            findViewById<TextView>(R.id.tv_amount).setText(resultAmount + "0.")
                        } else {   //运算符后不为空
                            findViewById<TextView>(R.id.tv_amount).setText(resultAmount + ".")
                        }
                    }
                } else {    //没有运算符
                    // A plain non-negative whole number: '12' becomes '12.'.
                    findViewById<TextView>(R.id.tv_amount).setText(resultAmount + ".")
                }
            }
        }
    }

    /**
     * Puts '+' at the end of tv_amount. A trailing '-' is swapped for '+', and a trailing '+'
     * leaves the text unchanged. Otherwise any pending operation is first evaluated by
     * calculateAmount, so only one operator waits at a time: '5-3' followed by + gives '2.00+'. In
     * every case the finish key's label becomes '='.
     */
    fun onPlusClick(v: View?) {
        // An operator keeps the prefilled amount, so later digits extend it.
        isFirstInput = false
        val originalResultAmount = findViewById<TextView>(R.id.tv_amount).getText().toString()
        // Reads the last character. This needs non-empty text, which clear and the keypad keep by
        // falling back to '0'.
        val lastCharacter = originalResultAmount.substring(
            originalResultAmount.length - 1,
            originalResultAmount.length
        )
        // '5-' followed by + gives '5+': the operator is replaced, not stacked.
        if (lastCharacter == "-") {
            val realResultAmount = originalResultAmount.substring(0, originalResultAmount.length - 1)
            findViewById<TextView>(R.id.tv_amount).setText(realResultAmount + "+")
        } else if (lastCharacter != "+") {  //上次操作不是加号 才可以添加加号
            val firstSymbol =
                if (originalResultAmount.length >= 1) originalResultAmount.substring(0, 1) else ""
            // For a negative result only the part after the sign is searched for an operator, so
            // '-5' alone is not evaluated and becomes '-5+'.
            if (firstSymbol == "-") {
                val afterSymbol = originalResultAmount.substring(1, originalResultAmount.length)
                if ((afterSymbol.contains("-") || (afterSymbol.contains("+")))) {
                    calculateAmount()
                }

                // Read again because calculateAmount may have rewritten the text, for example to
                // '2.00'.
                val tempAmount = findViewById<TextView>(R.id.tv_amount).getText().toString()
                findViewById<TextView>(R.id.tv_amount).setText(tempAmount + "+")
            } else {
                // With no sign in front, any '+' or '-' is a pending operator: '8+2' is evaluated
                // to '10.00' before the '+' is added.
                if (originalResultAmount.contains("-") || originalResultAmount.contains("+")) {
                    calculateAmount()
                }
                //此时给结果添加加号即可
                val tempAmount = findViewById<TextView>(R.id.tv_amount).getText().toString()
                findViewById<TextView>(R.id.tv_amount).setText(tempAmount + "+")
            }
        }

        // The label turns to '=' even when the text was left unchanged, such as after a repeated
        // '+'.
        findViewById<TextView>(R.id.tv_finish).setText("=")
    }

    /**
     * Subtraction counterpart of onPlusClick. A trailing '+' is swapped, a trailing '-' leaves the
     * text unchanged, and any other pending operation is evaluated first. For example, '5+' gives
     * '5-', '8+2' gives '10.00-', and '0' gives '0-'.
     */
    fun onMinusClick(v: View?) {
        // Keeps the prefilled edit-mode amount, so digits typed after the operator extend the
        // expression.
        isFirstInput = false
        val originalResultAmount = findViewById<TextView>(R.id.tv_amount).getText().toString()
        val lastCharacter = originalResultAmount.substring(
            originalResultAmount.length - 1,
            originalResultAmount.length
        )
        if (lastCharacter != "-") {  //上次操作不是减号 才可以添加减号
            if (lastCharacter == "+") {
                val realResultAmount = originalResultAmount.substring(0, originalResultAmount.length - 1)
                findViewById<TextView>(R.id.tv_amount).setText(realResultAmount + "-")
            } else {
                val firstSymbol =
                    if (originalResultAmount.length >= 1) originalResultAmount.substring(0, 1) else ""
                // A leading minus is a sign, so '-5' becomes '-5-' without being evaluated, and
                // '-5+3' is evaluated to '-2.00' before the '-' is added.
                if (firstSymbol == "-") {
                    val afterSymbol = originalResultAmount.substring(1, originalResultAmount.length)
                    if ((afterSymbol.contains("-") || (afterSymbol.contains("+")))) {
                        calculateAmount()
                    }

                    val tempAmount = findViewById<TextView>(R.id.tv_amount).getText().toString()
                    findViewById<TextView>(R.id.tv_amount).setText(tempAmount + "-")
                } else {
                    if ((originalResultAmount.contains("-") || originalResultAmount.contains("+"))) {
                        calculateAmount()
                    }
                    //此时给结果添加减号即可
                    val tempAmount = findViewById<TextView>(R.id.tv_amount).getText().toString()
                    findViewById<TextView>(R.id.tv_amount).setText(tempAmount + "-")
                }
            }
        }

        findViewById<TextView>(R.id.tv_finish).setText("=")
    }

    fun calculateAmount() {
        val originalResultAmount = findViewById<TextView>(R.id.tv_amount).getText().toString()
        var resultAmount = 0.0
        //取首字符判断正负号
        val firstSymbol =
            if (originalResultAmount.length > 0) originalResultAmount.substring(0, 1) else ""
        // A leading '-' belongs to the left operand, so it is removed before splitting and added
        // back onto operands[0].
        if (firstSymbol == "-") { //以减号开头
            val afterSymbol = originalResultAmount.substring(1, originalResultAmount.length)
            if (afterSymbol.contains("+")) {    //右边是加数
                val operands = afterSymbol.split("+")
                val decimalLeft =
                    if (operands[0] == "") BigDecimal("-0.0") else BigDecimal("-" + operands[0])
                val decimalRight = BigDecimal(if (operands[1] == "") "0.0" else operands[1])
                resultAmount = decimalLeft.add(decimalRight).toDouble()
            }
            if (afterSymbol.contains("-")) {//右边是减数
                val operands = afterSymbol.split("-")
                val decimalLeft =
                    if (operands[0] == "") BigDecimal("-0.0") else BigDecimal("-" + operands[0])
                // An empty subtrahend, as in '-2-', counts as zero, so the result is -2.
                val decimalRight = if (operands[1] == "") BigDecimal(0.0) else BigDecimal(operands[1])
                resultAmount = decimalLeft.subtract(decimalRight).toDouble()
            }
        } else {
            if (originalResultAmount.contains("+")) {
                //右侧加数 或是被加数
                val operands = originalResultAmount.split("+")
                val decimalLeft = BigDecimal(if (operands[0] == "") "0.0" else operands[0])
                val decimalRight = BigDecimal(if (operands[1] == "") "0.0" else operands[1])
                resultAmount = decimalLeft.add(decimalRight).toDouble()
            }

            // Both operator checks run one after the other. The operator keys evaluate before
            // adding a second operator, so at most one of them matches in practice.
            if (originalResultAmount.contains("-")) {
                //右侧的被减数 或是减数
                val operands = originalResultAmount.split("-")
                val decimalLeft = BigDecimal(if (operands[0] == "") "0.0" else operands[0])
                val decimalRight = if (operands[1] == "") BigDecimal(0.0) else BigDecimal(operands[1])
                resultAmount = decimalLeft.subtract(decimalRight).toDouble()
            }
        }
        // Rounds to exactly two places, so whole results gain zeros: 3.0 becomes '3.00'.
        val billAmount = BigDecimal(resultAmount).setScale(2, BigDecimal.ROUND_HALF_UP)
        findViewById<TextView>(R.id.tv_amount).setText(billAmount.toString())
    }

    /**
     * 判断日期是否在之前
     * @param nowDate 当前日期  2020-10
     * @param compareDate 待判断的日期 2020-12
     */
    fun isMonthBefore(nowDate: String, compareDate: String): Boolean {
        // Parses both strings with the same pattern and returns true when the first parses to an
        // earlier instant. A string that does not match the pattern throws ParseException.
        val sdf = SimpleDateFormat("yyyy-mm")
        return sdf.parse(nowDate).before(sdf.parse(compareDate))
    }

    /**
     * Scrolls by half a screen height relative to the current offset (scrollBy), unlike the
     * absolute scrollTo used in the category listener. initView posts it with a 300 ms delay when
     * the edited bill is 数码.
     */
    fun scrollToDigitalItem() {
        findViewById<ScrollView>(R.id.scroll).scrollBy(
            0,
            screenHeight / 2
        )
    }

    /**
     * Same half-screen scrollBy, posted by initView with a 300 ms delay for 旅行.
     */
    fun scrollToTravelItem() {
        findViewById<ScrollView>(R.id.scroll).scrollBy(
            0,
            screenHeight / 2
        )
    }

    /**
     * Same half-screen scrollBy, posted by initView with a 300 ms delay for 烟酒.
     */
    fun scrollToSmokeItem() {
        findViewById<ScrollView>(R.id.scroll).scrollBy(
            0,
            screenHeight / 2
        )
    }

    /**
     * Same half-screen scrollBy, posted by initView with a 300 ms delay for 社交.
     */
    fun scrollToSocialItem() {
        findViewById<ScrollView>(R.id.scroll).scrollBy(
            0,
            screenHeight / 2
        )
    }

    /**
     * fullScroll with FOCUS_DOWN jumps to the bottom of the ScrollView's content.
     */
    fun scrollToBottom() {
        findViewById<ScrollView>(R.id.scroll).fullScroll(View.FOCUS_DOWN)
    }

    /**
     * Posts the scroll to the ScrollView's queue, so it runs after the calling handler has
     * finished. In the expense listener that is after the info panel below the grid has been made
     * visible.
     */
    fun scrollToBottomDelayed() {
        findViewById<ScrollView>(R.id.scroll).post(Runnable { scrollToBottom() })
    }

    /**
     * Sets up the default add-mode screen (expense tab, info panel hidden, today's date), then
     * reads the intent. 'isAppend' picks the mode and defaults to 1. Only the value 2 fills in
     * amount, date, remarks and category from the extras, and it keeps only the tab for that
     * bill's type.
     */
    override fun initView(bundle: Bundle?) {
        AdHelper.adjustTopLayout(this, findViewById<RelativeLayout>(R.id.rl_title))

        // Stores true under both 'isFirst' and 'isFirst5' through ToastUtils on every
        // initialization of this screen.
        ToastUtils.put("isFirst", true)
        ToastUtils.put("isFirst5", true)

        // While the info panel is visible, a shown soft keyboard hides the bottom area (ll_bottom)
        // and shows the remark cursor, and a hidden keyboard reverses both. While the panel is
        // hidden, keyboard changes are ignored.
        KeyboardHelper(
            this,
            true,
            object : KeyboardHelper.OnVisibilityChange {
                override fun onVisibilityChanged(visible: Boolean) {
                    if (findViewById<LinearLayout>(R.id.ll_append_bill_info).getVisibility() == View.VISIBLE) {
                        if (visible) {
                            //显示键盘
                            findViewById<View>(R.id.ll_bottom).setVisibility(View.GONE)
                            findViewById<RemarkEditText>(R.id.et_remarks).setCursorVisible(true)
                        } else {
                            //隐藏键盘
                            findViewById<View>(R.id.ll_bottom).setVisibility(View.VISIBLE)
                            findViewById<RemarkEditText>(R.id.et_remarks).setCursorVisible(false)
                        }
                    }
                }
            })


        val dm = DisplayMetrics()
        // Fills the metrics from the default display; only heightPixels is used, for the scroll
        // offsets.
        windowManager.defaultDisplay.getMetrics(dm)

        screenHeight = dm.heightPixels

        // Starts on the expense tab with billType at its default of 2, matching the visible grid.
        findViewById<View>(R.id.view_expend).setVisibility(View.VISIBLE)
        findViewById<View>(R.id.view_income).setVisibility(View.INVISIBLE)
        findViewById<TextView>(R.id.tv_expend).setTypeface(Typeface.DEFAULT_BOLD)
        findViewById<TextView>(R.id.tv_income).setTypeface(Typeface.DEFAULT)
        findViewById<GridRadioGroup>(R.id.mrg_expend).setVisibility(View.VISIBLE)
        findViewById<GridRadioGroup>(R.id.mrg_income).setVisibility(View.GONE)

        // The info panel stays hidden until a category is picked, or until edit mode shows it at
        // the end of this method.
        findViewById<LinearLayout>(R.id.ll_append_bill_info).setVisibility(View.GONE)
        val calendar = Calendar.getInstance()

        val df = SimpleDateFormat("yyyy-MM-dd")
        findViewById<TextView>(R.id.tv_time).setText(df.format(calendar.getTime()))
        // Today's date in yyyy-MM-dd, replaced by the 'billDate' extra in edit mode.
        billDate = df.format(
            calendar.getTime()
        )

        // Any value other than 2 counts as add mode everywhere in this class; only 2 triggers the
        // fill-in below.
        editMode = getIntent().getIntExtra("isAppend", 1)
        billId = getIntent().getLongExtra("billId", 0)
        getIntent().getLongExtra("billDateId", 0)
        if (editMode == 2) {
            val chooseMonthStr = getIntent().getStringExtra("chooseMonth")
            if (chooseMonthStr != null) {
                chooseMonth = chooseMonthStr
            }
            // May be null when the extra is missing. The category lookups below then keep their
            // default buttons, but billName itself stays null.
            billName = getIntent().getStringExtra("billName")
            val billAmount = getIntent().getStringExtra("billAmount")
            // Shows the old amount as it is; isFirstInput makes the first digit or dot key replace
            // it.
            findViewById<TextView>(R.id.tv_amount).setText(billAmount)
            // Kept separately, so originalDate still reports the bill's first date after billDate
            // changes.
            originalBillDate = getIntent().getStringExtra("billDate")
            billDate = originalBillDate
            findViewById<TextView>(R.id.tv_time).setText(billDate)
            val remarks = getIntent().getStringExtra("remarks")
            findViewById<RemarkEditText>(R.id.et_remarks).setText(remarks)
            val billTypeName = getIntent().getStringExtra("billTypeName")

            this.dailyBillId = getIntent().getLongExtra("dailyBillId", 0)
            // A billTypeName of '支出' selects the expense layout. Any other value, including a
            // missing extra (null equals returns false), selects income.
            if (billTypeName.equals("支出")) {
                val name = this.billName
                var id = R.id.rb_canyin //默认餐饮
                if (name != null) {
                    // Maps the stored name back to its button; names not listed keep the rb_canyin
                    // default. Some names also queue a scroll: most to the bottom, while 数码, 旅行,
                    // 烟酒 and 社交 scroll by half a screen after 300 ms.
                    when (name) {
                        "亲友" -> {
                            id = R.id.rb_qinyou
                            scrollToBottomDelayed()
                        }

                        "书籍" -> {
                            id = R.id.rb_shuji
                            scrollToBottomDelayed()
                        }

                        "住房" -> {
                            id = R.id.rb_zhufang
                        }

                        "交通" -> {
                            id = R.id.rb_jiaotong
                        }

                        "其他" -> {
                            id = R.id.rb_qita
                            scrollToBottomDelayed()
                        }

                        "办公" -> {
                            id = R.id.rb_bangong
                            scrollToBottomDelayed()
                        }

                        "医疗" -> {
                            id = R.id.rb_yiliao
                            scrollToBottomDelayed()
                        }

                        "娱乐" -> {
                            id = R.id.rb_yule
                        }

                        "学习" -> {
                            id = R.id.rb_xuexi
                            scrollToBottomDelayed()
                        }

                        "孩子" -> {
                            id = R.id.rb_haizi
                        }

                        "居家" -> {
                            id = R.id.rb_jujia
                        }

                        "宠物" -> {
                            id = R.id.rb_chongwu
                            scrollToBottomDelayed()
                        }

                        "快递" -> {
                            id = R.id.rb_kuaidi
                            scrollToBottomDelayed()
                        }

                        "捐赠" -> {
                            id = R.id.rb_juanzeng
                            scrollToBottomDelayed()
                        }

                        "数码" -> {
                            id = R.id.rb_shuma
                            // The 300 ms delay lets the scroll run after the views set up later in
                            // this method have been handled.
                            findViewById<ScrollView>(R.id.scroll).postDelayed(
                                Runnable { this.scrollToDigitalItem() },
                                300L
                            )
                        }

                        "日用" -> {
                            id = R.id.rb_riyong
                        }

                        "旅行" -> {
                            id = R.id.rb_lvxing
                            findViewById<ScrollView>(R.id.scroll).postDelayed(
                                Runnable { this.scrollToTravelItem() },
                                300L
                            )
                        }

                        "服饰" -> {
                            id = R.id.rb_fushi
                        }

                        "水果" -> {
                            id = R.id.rb_shuiguo
                        }

                        "汽车" -> {
                            id = R.id.rb_qiche
                            scrollToBottomDelayed()
                        }

                        "烟酒" -> {
                            id = R.id.rb_yanjiu
                            findViewById<ScrollView>(R.id.scroll).postDelayed(
                                Runnable { this.scrollToSmokeItem() },
                                300L
                            )
                        }

                        "社交" -> {
                            id = R.id.rb_shejiao
                            findViewById<ScrollView>(R.id.scroll).postDelayed(
                                Runnable { this.scrollToSocialItem() },
                                300L
                            )
                        }

                        "礼物" -> {
                            id = R.id.rb_liwu
                            scrollToBottomDelayed()
                        }

                        "礼金" -> {
                            id = R.id.rb_lijin
                            scrollToBottomDelayed()
                        }

                        "维修" -> {
                            id = R.id.rb_weixiu
                            scrollToBottomDelayed()
                        }

                        "美容" -> {
                            id = R.id.rb_meirong
                        }

                        "蔬菜" -> {
                            id = R.id.rb_shucai
                        }

                        "购物" -> {
                            id = R.id.rb_gouwu
                        }

                        "运动" -> {
                            id = R.id.rb_yundong
                        }

                        "通讯" -> {
                            id = R.id.rb_tongxun
                        }

                        "长辈" -> {
                            id = R.id.rb_zhangbei
                        }

                        "零食" -> {
                            id = R.id.rb_lingshi
                        }

                        "餐饮" -> {
                            id = R.id.rb_canyin
                        }
                    }
                }

                // Edit mode keeps only the expense tab: the income tab is GONE and billType is
                // fixed to 2, so the bill cannot change type here.
                this.billType = 2
                findViewById<LinearLayout>(R.id.ll_income).setVisibility(View.GONE)
                findViewById<View>(R.id.view_expend).setVisibility(View.GONE)
                findViewById<View>(R.id.view_income).setVisibility(View.INVISIBLE)
                findViewById<TextView>(R.id.tv_expend).setTypeface(Typeface.DEFAULT_BOLD)
                findViewById<TextView>(R.id.tv_income).setTypeface(Typeface.DEFAULT)
                findViewById<GridRadioGroup>(R.id.mrg_expend).setVisibility(View.VISIBLE)
                findViewById<GridRadioGroup>(R.id.mrg_income).setVisibility(View.GONE)
                // Checks the matched button, records it in checkedRadioId and sets the expense
                // group's mCheckedId to the same id, so all three agree.
                findViewById<RadioButton>(id).setChecked(true)
                this.checkedRadioId = id

                findViewById<GridRadioGroup>(R.id.mrg_expend).mCheckedId = id
            } else {
                var id = R.id.rb_gongzi //默认工资
                // Income path: the expense tab is hidden and billType is fixed to 1.
                this.billType = 1
                findViewById<LinearLayout>(R.id.ll_expend).setVisibility(View.GONE)
                findViewById<View>(R.id.view_expend).setVisibility(View.INVISIBLE)
                findViewById<View>(R.id.view_income).setVisibility(View.GONE)
                findViewById<TextView>(R.id.tv_expend).setTypeface(Typeface.DEFAULT)
                findViewById<TextView>(R.id.tv_income).setTypeface(Typeface.DEFAULT_BOLD)
                findViewById<GridRadioGroup>(R.id.mrg_expend).setVisibility(View.GONE)
                findViewById<GridRadioGroup>(R.id.mrg_income).setVisibility(View.VISIBLE)
                // Names not listed keep the rb_gongzi default.
                if (this.billName != null) {
                    when (this.billName) {
                        "其他" -> id = R.id.rb_qita_in
                        "兼职" -> id = R.id.rb_jianzhi
                        "工资" -> id = R.id.rb_gongzi
                        "理财" -> id = R.id.rb_licai
                        "礼金" -> id = R.id.rb_lijin_in
                    }
                }

                findViewById<RadioButton>(id).setChecked(true)
                this.checkedRadioId = id
                // Keeps the income group's mCheckedId in step with the button checked just above.
                findViewById<GridRadioGroup>(R.id.mrg_income).mCheckedId = id
            }
            // Edit mode shows the info panel at once, since a category is already selected.
            findViewById<LinearLayout>(R.id.ll_append_bill_info).setVisibility(View.VISIBLE)
        }
    }

    /**
     * Opens a wheel picker for choosing the bill date, with the start and end calendars below as
     * its bounds and the current time as its starting selection. The picked value goes to a
     * BillDateListener built on this activity.
     */
    private fun showDatePicker() {
        val start = Calendar.getInstance()
        // Calendar months count from 0, so month 0 is January. Only year, month and day are set;
        // the time of day stays at the current time.
        start.set(1900, 0, 1)
        val end = Calendar.getInstance()
        end.set(2100, 0, 1)
        val listener = BillDateListener(this@AppendBillActivity)
        val config = DatePickerConfig(2)
        config.context = this
        config.selectListener = listener
        config.showTypes = booleanArrayOf(true, true, true, false, false, false)
        config.cancelText = "取消"
        config.confirmText = "确定"
        config.buttonTextSize = 20
        config.titleTextSize = 20
        config.titleText = "选择日期"
        config.centreLabel = false
        config.wheelListenerEnabled = false
        config.textColorCenter = getResources().getColor(R.color.bill_picker_center)
        config.textColorOut = getResources().getColor(R.color.bill_picker_out)
        config.cancelTextColor = getResources().getColor(R.color.bill_picker_out)
        config.confirmTextColor = getResources().getColor(R.color.bill_picker_out)
        config.titleTextColor = getResources().getColor(R.color.bill_picker_center)
        // A fresh Calendar, so the picker opens on today rather than on billDate.
        config.currentDate = Calendar.getInstance()
        config.startDate = start
        config.endDate = end
        config.yearLabel = "年"
        config.monthLabel = "月"
        config.dayLabel = "日"
        config.hourLabel = ""
        config.minuteLabel = ""
        config.secondLabel = ""
        config.cyclic = false
        config.dividerVisible = false
        // Builds the picker from the finished config and shows it.
        PickerBuilder(config).show()
    }
}
