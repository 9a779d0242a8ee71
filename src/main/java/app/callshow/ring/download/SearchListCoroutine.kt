package app.callshow.ring.download

import android.view.View
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.network.api.RetrofitHelper
import app.ui.list.SongAdapter
import com.dh.callshow.zicai.R
import com.psldws.qakdfd.ZICAIOSF
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import kotlinx.coroutines.launch
import java.util.UUID

/**
 * Loads one page of search results. Page 0 replaces the list, and later pages append to it.
 */
fun RingFragment.getSearchList() {
    lifecycleScope.launch {
        try {

            requireView().findViewById<RecyclerView>(R.id.re_ring_sslb).layoutManager =
                LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)

            val requestParams = java.util.HashMap<String, Any>()
            requestParams["a"] = keyword ?: ""
            requestParams["w"] = word!!
            requestParams["px"] = page // 页码
            requestParams["ps"] = 20 // 每页数量
            val requestBody = UUID.randomUUID().toString()
            // The tc value is a fresh random UUID with its hyphens removed, giving 32 hex
            // characters per request.
            requestParams["tc"] = requestBody.replace("-", "")
            val apiService = RetrofitHelper(4).getService()
            val data = apiService.search(requestParams)

            // The refresh or load-more indicator must be closed on every path. The catch block
            // repeats this so the spinner never stays visible.
            if (page == 0) {
                view?.findViewById<SmartRefreshLayout>(R.id.refreshLayout2)
                    ?.finishRefresh()
            } else {
                view?.findViewById<SmartRefreshLayout>(R.id.refreshLayout2)
                    ?.finishLoadMore()
            }

            // An empty first page shows the "not found" text instead of the list.
            if (page == 0 && data.data == null) {
                view?.findViewById<SmartRefreshLayout>(R.id.refreshLayout2)?.visibility =
                    View.VISIBLE
                requireView().findViewById<RecyclerView>(R.id.re_ring_sslb).visibility =
                    View.GONE
                requireView().findViewById<TextView>(R.id.wss).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.wss).text = "未搜索到${word}铃声"
                return@launch
            }
            log("get search list ${data.data?.size}")

            // A page shorter than the page size of 20 is treated as the last. For example, 13
            // results turn load-more off.
            if (data.data!!.size < 20) {
                view?.findViewById<SmartRefreshLayout>(R.id.refreshLayout2)?.setEnableLoadMore(false)
            } else {
                view?.findViewById<SmartRefreshLayout>(R.id.refreshLayout2)?.setEnableLoadMore(true)
            }

            if (page == 0) {
                songs = data.data as MutableList<ZICAIOSF.Data>
                adapter?.setData(songs)
            } else {
                songs.addAll(data.data as MutableList<ZICAIOSF.Data>)
                adapter?.refresh(songs)
            }


            adapter?.listener = object : SongAdapter.SongActionListener {
                override fun onPlayClick(bean: ZICAIOSF.Data) {
                    pickSong(bean)
                }

                override fun onSetClick(position: Int, bean: ZICAIOSF.Data) {
                    // Tapping the row that is already playing stops it. Any other tap plays that
                    // row and clears the playing flags in the ring and alert lists.
                    if (isPlaying() && currentPosition == position) {
                        stopPlaying()
                        // 停止当前播放
                        songs.forEach { it.playing = false }
                        adapter?.notifyDataSetChanged()

                    } else {
                        // 开始新的播放
                        playState = 1
                        startPlaying(songs[position].audiourl)
                        songs.forEach { it.playing = it.id == songs[position].id }
                        adapter?.notifyDataSetChanged()
                        ringSongs.forEach { it.playing = false }
                        ringAdapter?.notifyDataSetChanged()
                        alertSongs.forEach { it.playing = false }
                        alertAdapter?.notifyDataSetChanged()
                    }



                    // Recorded after either branch so that a repeat tap on the same row toggles
                    // playback off.
                    currentPosition = position

                }

            }


        } catch (ex: Exception) {
            if (page == 0) {
                view?.findViewById<SmartRefreshLayout>(R.id.refreshLayout2)?.finishRefresh()
            } else {
                view?.findViewById<SmartRefreshLayout>(R.id.refreshLayout2)?.finishLoadMore()
            }
            onSearchError(ex)
        }
    }
}
