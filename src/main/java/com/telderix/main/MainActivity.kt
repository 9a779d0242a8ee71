/*
 * Hosts a bottom bar of six tabs, each backed by one fragment placed in the container view, and
 * switches between them by hiding and showing rather than replacing. initView adds the home
 * fragment, marks the first tab selected and wires each tab's click handler. Every tab handler
 * follows the same order inside one transaction: hide all created fragments, reset the bar's look,
 * then add its fragment on first use or show it afterwards, and restyle its own tab. The selected
 * flag on each tab's LinearLayout is the shared record of which tab is current. Leaving through
 * back needs a second press within two seconds.
 */
package com.telderix.main

import android.os.Bundle
import android.os.Handler
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.FragmentTransaction
import app.callshow.bill.month.MonthBillFragment
import app.callshow.ring.download.RingFragment
import app.callshow.ui.account.HomeFragment
import app.functional.display.LinkSpan
import app.multicall.ui.MulticallSettingsFragment
import app.callshow.core.wallpaper.WallpaperListFragment
import com.dh.callshow.zicai.R
import com.gyf.immersionbar.ImmersionBar
import com.umeng.analytics.MobclickAgent
import com.app.main.base.BaseActivity

class MainActivity : BaseActivity() {

    private val mHandler: Handler = Handler()
    override fun getLayoutId(): Int {

        return R.layout.activity_main
    }

    override fun initData() {

    }


    /**
     * Tab fragments stay null until their tab is first opened. Once created they are kept and only
     * hidden or shown, so each keeps its view and state across tab switches.
     */
    private var homeFragment: HomeFragment? = null


    private var wallpaperFragment: WallpaperListFragment? = null


    private var ringFragment: RingFragment? = null


    private var multicallFragment: MulticallSettingsFragment? = null


    private var hairStyleFragment: LinkSpan? = null


    private var accountFragment: MonthBillFragment? = null


    /**
     * Time in milliseconds of the last back press that showed the exit toast. Starting at 0 means
     * the first press always falls outside the two-second window.
     */
    private var lastBackPressTime: Long = 0

    /**
     * Switches to the fourth tab with the same sequence as the other tab handlers, but logs no
     * analytics event.
     */
    private fun onFourTabClick(v: View) {
        // The selected flag doubles as the current-tab marker. Tapping the tab already shown
        // returns before any transaction, restyling or status bar call.
        if (findViewById<LinearLayout>(R.id.ll_four).isSelected) {
            return
        }

        val ft: FragmentTransaction = supportFragmentManager.beginTransaction()
        // Hiding first, inside the same transaction, means that after commit only the fragment
        // shown or added below is visible.
        hideFragments(ft)
        // Clears every tab's selected flag, colour and icon, so the code below only has to mark
        // this tab.
        resetTabs()
        // Reapplied on each switch so the status bar keeps light text whichever fragment is in
        // front.
        ImmersionBar.with(this)
            .statusBarDarkFont(false)
            .init()
        // The first visit creates and adds the fragment. Later visits only show the instance
        // stored in the field.
        if (multicallFragment == null) {
            multicallFragment =
                MulticallSettingsFragment()
            ft.add(R.id.container, multicallFragment as MulticallSettingsFragment)
        } else {
            ft.show(multicallFragment as MulticallSettingsFragment)
        }
        findViewById<TextView>(R.id.tv_four).setTextColor(
            resources.getColor(
                R.color.blue_txt
            )
        )
        findViewById<ImageView>(R.id.iv_four).setImageResource(com.dh.callshow.zicai.R.drawable.ic_setting_select)


        // This must be set so that the early return above fires on the next tap of this tab.
        findViewById<LinearLayout>(R.id.ll_four).isSelected = true

        // Commit is asynchronous. The hide, add and show steps take effect together when it runs.
        ft.commit()


    }


    private fun onThreeTabClick(v: View) {

        if (findViewById<LinearLayout>(R.id.ll_three).isSelected) {
            return
        }

        val ft: FragmentTransaction = supportFragmentManager.beginTransaction()
        hideFragments(ft)
        resetTabs()
        // The analytics event is recorded only on a real switch to this tab, not on repeat taps,
        // because of the early return.
        MobclickAgent.onEvent(this, "ring")
        ImmersionBar.with(this)
            .statusBarDarkFont(false)
            .init()
        if (ringFragment == null) {
            ringFragment =
                RingFragment()
            ft.add(R.id.container, ringFragment as RingFragment)
        } else {
            ft.show(ringFragment as RingFragment)
        }
        findViewById<TextView>(R.id.tv_three).setTextColor(
            resources.getColor(
                R.color.blue_txt
            )
        )
        findViewById<ImageView>(R.id.iv_three).setImageResource(com.dh.callshow.zicai.R.drawable.ic_callring_select)


        findViewById<LinearLayout>(R.id.ll_three).isSelected = true

        ft.commit()


    }


    private fun onSixTabClick(v: View) {
        if (findViewById<LinearLayout>(R.id.ll_six).isSelected) {
            return
        }

        val ft: FragmentTransaction = supportFragmentManager.beginTransaction()
        hideFragments(ft)
        resetTabs()
        MobclickAgent.onEvent(this, "account")
        ImmersionBar.with(this)
            .statusBarDarkFont(false)
            .init()
        if (accountFragment == null) {
            accountFragment =
                MonthBillFragment()
            ft.add(R.id.container, accountFragment as MonthBillFragment)
        } else {
            ft.show(accountFragment as MonthBillFragment)
        }
        findViewById<TextView>(R.id.tv_six).setTextColor(
            resources.getColor(
                R.color.blue_txt
            )
        )
        findViewById<ImageView>(R.id.iv_six).setImageResource(com.dh.callshow.zicai.R.drawable.ic_follow_select)
        findViewById<LinearLayout>(R.id.ll_six).isSelected = true
        ft.commit()
    }

    /**
     * Switches back to the first tab. Its fragment was already assigned and added in initView, so
     * this takes the show branch.
     */
    private fun onOneTabClick(v: View) {
        if (findViewById<LinearLayout>(R.id.ll_one).isSelected) {
            return
        }

        val ft: FragmentTransaction = supportFragmentManager.beginTransaction()
        hideFragments(ft)
        resetTabs()
        MobclickAgent.onEvent(this, "home")
        ImmersionBar.with(this)
            .statusBarDarkFont(false)
            .init()
        if (homeFragment == null) {
            homeFragment =
                HomeFragment()
            ft.add(R.id.container, homeFragment as HomeFragment)
        } else {
            ft.show(homeFragment as HomeFragment)
        }
        findViewById<TextView>(R.id.tv_one).setTextColor(
            resources.getColor(
                R.color.blue_txt
            )
        )
        findViewById<ImageView>(R.id.iv_one).setImageResource(com.dh.callshow.zicai.R.drawable.ic_home_select)
        findViewById<LinearLayout>(R.id.ll_one).isSelected = true
        ft.commit()


    }


    private fun onTwoTabClick(v: View) {
        if (findViewById<LinearLayout>(R.id.ll_two).isSelected) {
            return
        }
        val ft: FragmentTransaction = supportFragmentManager.beginTransaction()
        hideFragments(ft)
        resetTabs()
        MobclickAgent.onEvent(this, "ring")
        ImmersionBar.with(this)
            .statusBarDarkFont(false)
            .init()
        if (wallpaperFragment == null) {
            wallpaperFragment =
                WallpaperListFragment()
            ft.add(R.id.container, wallpaperFragment as WallpaperListFragment)
        } else {
            ft.show(wallpaperFragment as WallpaperListFragment)
        }
        findViewById<TextView>(R.id.tv_two).setTextColor(
            resources.getColor(
                R.color.blue_txt
            )
        )
        findViewById<ImageView>(R.id.iv_two).setImageResource(com.dh.callshow.zicai.R.drawable.ic_wallpaper_select)


        findViewById<LinearLayout>(R.id.ll_two).isSelected = true
        ft.commit()


    }


    /**
     * The fifth tab works the same way. The LinkSpan instance is added to the container like the
     * other fragments, and no analytics event is sent.
     */
    private fun onFiveTabClick(v: View) {
        if (findViewById<LinearLayout>(R.id.ll_five).isSelected) {
            return
        }

        val ft: FragmentTransaction = supportFragmentManager.beginTransaction()
        hideFragments(ft)
        resetTabs()
        ImmersionBar.with(this)
            .statusBarDarkFont(false)
            .init()
        if (hairStyleFragment == null) {
            hairStyleFragment =
                LinkSpan()
            ft.add(R.id.container, hairStyleFragment as LinkSpan)
        } else {
            ft.show(hairStyleFragment as LinkSpan)
        }
        findViewById<TextView>(R.id.tv_five).setTextColor(
            resources.getColor(
                R.color.blue_txt
            )
        )
        findViewById<ImageView>(R.id.iv_five).setImageResource(com.dh.callshow.zicai.R.drawable.ic_follow_checked)


        findViewById<LinearLayout>(R.id.ll_five).isSelected = true
        ft.commit()


    }

    // 双击退出
    override fun onBackPressed() {
        // Worked case: with lastBackPressTime 0, a press at 10,000 gives a gap of 10,000, so the
        // toast shows and 10,000 is stored. A press at 11,500 gives 1,500, so the activity
        // finishes.
        val currentTime = System.currentTimeMillis()
        // The comparison is strict, so a gap of exactly 2000 ms counts as the second press and
        // finishes the activity.
        if (currentTime - lastBackPressTime > 2000) {
            Toast.makeText(this, "请再按一次退出程序", Toast.LENGTH_SHORT).show()
            lastBackPressTime = currentTime
        } else {
            // Ends only this activity. The press timestamp is not reset because the activity is
            // going away.
            finish()
        }
    }

    /**
     * Passes every key release straight to the superclass. Back handling lives in onBackPressed.
     */
    override fun onKeyUp(keyCode: Int, event: KeyEvent): Boolean {
        return super.onKeyUp(keyCode, event)
    }


    // Hides every tab fragment that has already been created.
    fun hideFragments(ft: FragmentTransaction) {
        // Fields that are still null belong to tabs never opened and are skipped. hide only queues
        // the change in the caller's transaction, which the caller commits after adding or showing
        // its own fragment.
        if (this.homeFragment != null) {
            ft.hide(this.homeFragment!!)
        }
        if (this.ringFragment != null) {
            ft.hide(this.ringFragment!!)
        }
        if (this.wallpaperFragment != null) {
            ft.hide(this.wallpaperFragment!!)
        }
        if (this.hairStyleFragment != null) {
            ft.hide(this.hairStyleFragment!!)
        }
        if (this.accountFragment != null) {
            ft.hide(this.accountFragment!!)
        }

        if (this.multicallFragment != null) {
            ft.hide(this.multicallFragment!!)
        }
    }

    /**
     * Builds the starting state by hand: adds the home fragment in its own transaction, styles the
     * first tab as selected, then attaches the six click handlers.
     */
    override fun initView(savedInstanceState: Bundle?) {

        // The null check keeps any instance already in the field. Otherwise a new one is created
        // before being added.
        if (homeFragment == null) {
            homeFragment =
                HomeFragment()
        }

        ImmersionBar.with(this)
            .statusBarDarkFont(false)
            .init()
        val ft: FragmentTransaction = supportFragmentManager.beginTransaction()
        ft.add(R.id.container, homeFragment!!)
        ft.commit()

        findViewById<TextView>(R.id.tv_one).setTextColor(
            resources.getColor(
                R.color.blue_txt
            )
        )
        findViewById<ImageView>(R.id.iv_one).setImageResource(com.dh.callshow.zicai.R.drawable.ic_home_select)

        // Marking the first tab selected here makes a tap on it a no-op until another tab has been
        // opened.
        findViewById<LinearLayout>(R.id.ll_one).isSelected = true

        // Each listener forwards the clicked view, which the handlers accept as a parameter but do
        // not read.
        findViewById<LinearLayout>(R.id.ll_one).setOnClickListener {
            onOneTabClick(it)
        }

        findViewById<LinearLayout>(R.id.ll_three).setOnClickListener {
            onThreeTabClick(it)
        }

        findViewById<LinearLayout>(R.id.ll_two).setOnClickListener {
            onTwoTabClick(it)
        }
        findViewById<LinearLayout>(R.id.ll_five).setOnClickListener {
            onFiveTabClick(it)
        }

        findViewById<LinearLayout>(R.id.ll_six).setOnClickListener {
            onSixTabClick(it)
        }

        findViewById<LinearLayout>(R.id.ll_four).setOnClickListener {
            onFourTabClick(it)
        }
    }

    /**
     * This only touches the bar views. Fragment visibility is handled separately by hideFragments
     * within the caller's transaction.
     */
    fun resetTabs() {
        // Every flag is cleared before a handler marks its own tab. The flags are the only record
        // of which tab is current, and each handler's early return reads them.
        findViewById<LinearLayout>(R.id.ll_one).isSelected = false
        findViewById<LinearLayout>(R.id.ll_two).isSelected = false
        findViewById<LinearLayout>(R.id.ll_three).isSelected = false
        findViewById<LinearLayout>(R.id.ll_four).isSelected = false
        findViewById<LinearLayout>(R.id.ll_five).isSelected = false
        findViewById<LinearLayout>(R.id.ll_six).isSelected = false
        findViewById<TextView>(R.id.tv_one).setTextColor(resources.getColor(R.color.gray_txt))
        findViewById<TextView>(R.id.tv_two).setTextColor(resources.getColor(R.color.gray_txt))
        findViewById<TextView>(R.id.tv_three).setTextColor(resources.getColor(R.color.gray_txt))
        findViewById<TextView>(R.id.tv_four).setTextColor(resources.getColor(R.color.gray_txt))
        findViewById<TextView>(R.id.tv_five).setTextColor(resources.getColor(R.color.gray_txt))
        findViewById<TextView>(R.id.tv_six).setTextColor(resources.getColor(R.color.gray_txt))

        // Default icons for each tab. Each handler replaces its own tab's icon with the selected
        // drawable after this runs.
        findViewById<ImageView>(R.id.iv_one).setImageResource(com.dh.callshow.zicai.R.drawable.ic_home_default)
        findViewById<ImageView>(R.id.iv_two).setImageResource(com.dh.callshow.zicai.R.drawable.ic_wallpaper_default)
        findViewById<ImageView>(R.id.iv_three).setImageResource(com.dh.callshow.zicai.R.drawable.ic_callring_default)
        findViewById<ImageView>(R.id.iv_five).setImageResource(com.dh.callshow.zicai.R.drawable.ic_follow)
        findViewById<ImageView>(R.id.iv_six).setImageResource(com.dh.callshow.zicai.R.drawable.ic_follow_default)
        findViewById<ImageView>(R.id.iv_four).setImageResource(com.dh.callshow.zicai.R.drawable.ic_setting)
    }


}
