/*
 * Shows four call styles in a non-scrolling two-column grid and returns the chosen style id to the
 * activity that started it. initView builds the list from the incoming "style" extra, gives it to
 * the adapter and wires the taps. onItemClicked keeps selectedIndex and the items' selected flags
 * in step. onSaveClicked reads selectedIndex, puts its styleId in the result under "selectStyle"
 * with code 103, then finishes; back finishes without setting a result.
 */
package com.app.main.ui

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.dh.callshow.zicai.R
import com.app.main.base.BaseActivity

import app.core.utils.AdHelper
import common.feature.setting.select.DeviceIdUtils
import common.feature.setting.select.SelectionHandler
import common.widget.recycler.adapter.base.BaseRecyclerAdapter

class StyleSelectActivity : BaseActivity() {
    /**
     * onItemClicked changes these items in place, then asks the adapter to redraw.
     */
    private lateinit var styles: ArrayList<SelectionHandler>
    /**
     * Read by onSaveClicked; set either from the clamped indexOfFirst or from a tapped position.
     */
    private var selectedIndex = 0
    private var styleAdapter: DeviceIdUtils? = null

    override fun initView(bundle: Bundle?) {
        AdHelper.adjustTopLayout(this, findViewById<RelativeLayout>(R.id.rl_style_top))

        window.decorView.systemUiVisibility =
            window.decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        // With no extra the default 0 matches no style, so no tile starts marked.
        val style = intent.getIntExtra("style", 0)
        styles = arrayListOf(
            SelectionHandler(1, R.mipmap.ic_call_style_1, style == 1),
            SelectionHandler(2, R.mipmap.ic_call_style_2, style == 2),
            SelectionHandler(3, R.mipmap.ic_call_style_3, style == 3),
            SelectionHandler(4, R.mipmap.ic_call_style_4, style == 4)
        )
        // Saving without a tap keeps the style passed in; with none, the first.
        selectedIndex = styles.indexOfFirst { it.selected }.coerceAtLeast(0)

        // With two columns, the four styles fill two rows.
        val manager: GridLayoutManager = object : GridLayoutManager(this, 2) {
            override fun canScrollVertically(): Boolean {
                return false
            }
        }
        findViewById<RecyclerView>(R.id.rcv_style).layoutManager = manager
        styleAdapter = DeviceIdUtils()
        findViewById<RecyclerView>(R.id.rcv_style).adapter = styleAdapter
        styleAdapter?.setNewData(styles)
        styleAdapter?.onItemClickListener = { adapter, view, position ->
            onItemClicked(adapter, view, position)
        }

        findViewById<ImageView>(R.id.iv_back).setOnClickListener(::onBackClicked)
        findViewById<TextView>(R.id.tv_save).setOnClickListener(::onSaveClicked)


    }

    override fun getLayoutId(): Int = R.layout.activity_style_select

    // Only the tapped style stays selected
    private fun onItemClicked(adapter: BaseRecyclerAdapter, view: View, position: Int) {
        // Kept alongside the flags so that saving needs no scan of the list.
        selectedIndex = position
        styles.forEach { item -> item.selected = false }
        // Every flag was just cleared, so this always turns the tapped item on rather than
        // toggling it off.
        styles[position].selected = !styles[position].selected
        styleAdapter?.notifyDataSetChanged()

    }

    override fun releaseResources() {

    }

    private fun onBackClicked(v: View) {
        this.finish()
    }

    private fun onSaveClicked(v: View) {
        val intent = Intent()
        intent.putExtra("selectStyle", styles[selectedIndex].styleId)
        // The caller tells this result apart by code 103 and reads "selectStyle".
        setResult(103, intent)
        finish()
    }
}
