/*
 * Lists five time values in a non-scrolling vertical list and closes as soon as one is tapped,
 * returning that value. initView marks the entry equal to the incoming "time" extra, gives the
 * list to the adapter and wires the taps. onItemClicked re-marks the list, then sets result code
 * 102 with "selectTime" and finishes. There is no save step, and back finishes without setting a
 * result.
 */
package com.app.main.ui

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.dh.callshow.zicai.R
import com.app.main.base.BaseActivity

import app.core.utils.AdHelper
import common.feature.setting.select.BaseListAdapter
import common.feature.setting.select.TimeOption
import common.widget.recycler.adapter.base.BaseRecyclerAdapter

class TimeSelectActivity : BaseActivity() {
    private lateinit var times: ArrayList<TimeOption>
    private var timeAdapter: BaseListAdapter? = null
    override fun initView(bundle: Bundle?) {
        AdHelper.adjustTopLayout(this, findViewById<RelativeLayout>(R.id.rl_time_top))

        window.decorView.systemUiVisibility =
            window.decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        findViewById<ImageView>(R.id.iv_back).setOnClickListener(::onBackClicked)
        // The default 0, or any unlisted value such as 15, matches no entry, so no row starts
        // marked.
        val time = intent.getIntExtra("time", 0)

        times = arrayListOf(
            TimeOption(5, time == 5), TimeOption(10, time == 10), TimeOption(20, time == 20), TimeOption(30, time == 30), TimeOption(40, time == 40)
        )

        // Scrolling is turned off, so all five rows must fit on screen.
        val manager: LinearLayoutManager = object : LinearLayoutManager(this) {
            override fun canScrollVertically(): Boolean {
                return false
            }
        }
        findViewById<RecyclerView>(R.id.rcv_time_item).layoutManager = manager
        timeAdapter = BaseListAdapter()
        findViewById<RecyclerView>(R.id.rcv_time_item).adapter = timeAdapter
        timeAdapter?.setNewData(times)
        timeAdapter?.onItemClickListener = { adapter, view, position ->
            onItemClicked(adapter, view, position)
        }


    }

    // Marks the tapped time and returns it to the caller right away
    private fun onItemClicked(adapter: BaseRecyclerAdapter, view: View, position: Int) {
        times.forEach { item -> item.selected = false }
        // All flags were cleared first, so this always marks only the tapped row.
        times[position].selected = !times[position].selected
        timeAdapter?.notifyDataSetChanged()

        val intent = Intent()
        intent.putExtra("selectTime", times[position].time)
        // The caller reads "selectTime" under code 102, which differs from the style screen's 103.
        setResult(102, intent)
        finish()
    }

    private fun onBackClicked(v: View) {
        finish()
    }

    override fun getLayoutId(): Int = R.layout.activity_time_select

    override fun releaseResources() {
    }
}
