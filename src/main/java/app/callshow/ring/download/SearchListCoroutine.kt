/*
 * Loads one page of ring search results into RingFragment's search list and wires its row actions.
 * getSearchList runs in the fragment's lifecycleScope, builds a request from appKey, searchText
 * and searchPageIndex, and calls the search API. The caller sets searchPageIndex first: page 0
 * replaces searchResults, and a later page appends to it. The refresh or load-more indicator is
 * finished on success and on failure, and exceptions go to handleLoadError. Play state is shared
 * with the hot and new ring lists through each item's playing flag and searchResultIndex.
 */
package app.callshow.ring.download

import android.view.View
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.network.api.RetrofitHelper
import app.ui.list.SongAdapter
import com.dh.callshow.zicai.R
import com.psldws.qakdfd.RingListBean
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import common.utils.ToastUtils
import kotlinx.coroutines.launch
import java.util.UUID

fun RingFragment.getSearchList() {
    lifecycleScope.launch {
        try {

            // The layout manager is set again on every call.
            requireView().findViewById<RecyclerView>(R.id.re_ring_sslb).layoutManager =
                LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)

            val requestParams = java.util.HashMap<String, Any>()
            requestParams["a"] = appKey ?: ""
            // A null searchText throws here, and the catch block passes that exception to
            // handleLoadError.
            requestParams["w"] = searchText!!
            requestParams["px"] = searchPageIndex // 页码
            requestParams["ps"] = 20 // 每页数量
            // A fresh random UUID with its hyphens removed is sent with each request.
            requestParams["tc"] = UUID.randomUUID().toString().replace("-", "")
            val apiService = RetrofitHelper(4).getService()
            // This is a suspending call, and any exception it throws goes to the catch block
            // below.
            val data = apiService.search(requestParams)

            // The indicator is stopped before the data is checked, so it also stops when there are
            // no results.
            if (searchPageIndex == 0) {
                view?.findViewById<SmartRefreshLayout>(R.id.refreshLayout2)
                    ?.finishRefresh()
            } else {
                view?.findViewById<SmartRefreshLayout>(R.id.refreshLayout2)
                    ?.finishLoadMore()
            }

            // The "not found" message is shown only for an empty first page.
            if (searchPageIndex == 0 && data.data == null) {
                view?.findViewById<SmartRefreshLayout>(R.id.refreshLayout2)?.visibility =
                    View.VISIBLE
                requireView().findViewById<RecyclerView>(R.id.re_ring_sslb).visibility =
                    View.GONE
                requireView().findViewById<TextView>(R.id.wss).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.wss).text = "未搜索到${searchText}铃声"
                return@launch
            }
            ToastUtils.log("get search list ${data.data?.size}")

            // With 20 rows per page, a short page such as 13 rows counts as the last page and
            // turns load-more off.
            if (data.data!!.size < 20) {
                view?.findViewById<SmartRefreshLayout>(R.id.refreshLayout2)?.setEnableLoadMore(false)
            } else {
                view?.findViewById<SmartRefreshLayout>(R.id.refreshLayout2)?.setEnableLoadMore(true)
            }

            if (searchPageIndex == 0) {
                // On page 0 the adapter gets the API's own list, and later pages add to that same
                // list.
                searchResults = data.data as MutableList<RingListBean.Data>
                searchResultAdapter?.setData(searchResults)
            } else {
                searchResults.addAll(data.data as MutableList<RingListBean.Data>)
                searchResultAdapter?.refresh(searchResults)
            }


            // The listener is assigned again after each load and reads searchResults when a row is
            // tapped.
            searchResultAdapter?.listener = object : SongAdapter.SongActionListener {
                override fun onPlayClick(bean: RingListBean.Data) {
                    showRingDialog(bean)
                }

                override fun onSetClick(position: Int, bean: RingListBean.Data) {
                    // Tapping the row that is already playing stops it. Any other tap plays that
                    // row and clears the playing flags in the hot and new ring lists.
                    if (isMediaPlaying() && searchResultIndex == position) {
                        pausePlayback()
                        // 停止当前播放
                        searchResults.forEach { it.playing = false }
                        searchResultAdapter?.notifyDataSetChanged()

                    } else {
                        // 开始新的播放
                        playingType = 1
                        playUrl(searchResults[position].audiourl)
                        // Only rows whose id equals the tapped row's id are marked as playing.
                        searchResults.forEach { it.playing = it.id == searchResults[position].id }
                        searchResultAdapter?.notifyDataSetChanged()
                        hotList.forEach { it.playing = false }
                        hotRingAdapter?.notifyDataSetChanged()
                        newRingList.forEach { it.playing = false }
                        newRingAdapter?.notifyDataSetChanged()
                    }



                    // The position is stored after both branches, so a second tap on the same row
                    // while it plays stops it.
                    searchResultIndex = position

                }

            }


        } catch (ex: Exception) {
            // The indicator is also finished on failure, so the spinner does not keep running.
            if (searchPageIndex == 0) {
                view?.findViewById<SmartRefreshLayout>(R.id.refreshLayout2)?.finishRefresh()
            } else {
                view?.findViewById<SmartRefreshLayout>(R.id.refreshLayout2)?.finishLoadMore()
            }
            handleLoadError(ex)
        }
    }
}
