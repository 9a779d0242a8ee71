/*
 * Loads the ring category columns from the network service, removes two columns by name, selects
 * the first one and loads its audio list. It then installs one click listener on the category
 * adapter. The listener and the load share state on the receiver: columns, subId,
 * currentCategoryPosition and currentPage. Timeout and I/O failures switch the screen to the
 * no-network view.
 */
package app.callshow.ring.download

import android.view.View
import android.widget.LinearLayout
import app.network.api.RetrofitHelper
import common.utils.ToastUtils
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.psldws.qakdfd.RingColumnBean as ColumnResponse
import com.dh.callshow.zicai.R
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.garmelio.dgfhvc.hgjjjf.ZICAIOPY as RingListActivity
import java.util.UUID
import java.util.concurrent.TimeoutException
import java.io.IOException

suspend fun RingListActivity.getData() {
    try {
        //加载分类标签数据
        val map: MutableMap<String, Any> = HashMap()
        map["a"] = "ANDROID_ID_PLACEHOLDER" //ANDROID_ID


        map["id"] = "324821"
        map["px"] = 0 //顺序
        map["ps"] = 20 //每页20条
        // A new value on each call: 32 hex characters once the hyphens are removed.
        map["tc"] = UUID.randomUUID().toString().replace("-", "") //随机字符串

        // Suspends until the response arrives; any exception thrown here goes to the catch below.
        val response = RetrofitHelper(4).getService().getColumns(map)

        if (response.data?.cols != null) {
            this.columns = response.data?.cols?.filter { it.name != "轮播图" }
            this.columns = columns!!.filter { it.name != "抖音热歌" }
            // If both filters leave the list empty, get(0) throws, and the catch leaves the views
            // unchanged.
            columns?.get(0)!!.selected = true
            subId = columns?.get(0)!!.id
            ToastUtils.show("subid " + columns?.get(0)!!.id)

            // 获取栏目列表后加载第一个栏目
            categoryAdapter?.setList(columns as MutableList<ColumnResponse.Data.Col>?)
            // Runs after subId holds the first column's id.
            loadAudioList()

            // 只在这里设置一次点击监听器
            categoryAdapter?.onItemClickListener =
                OnItemClickListener { _, _, position ->
                    if(currentCategoryPosition == position){

                    }else{
                        if (isMediaPlaying()) {
                            pausePlayback()
                        }
                        // Example: tapping position 2 pauses playback, sets subId to
                        // columns[2].id, marks only columns with that id as selected and resets
                        // currentPage to 0.
                        currentCategoryPosition = position
                        subId= columns?.get(position)!!.id
                        columns!!.forEach { column ->
                            column.selected = column.id == subId
                        }
                        currentPage = 0
                        ToastUtils.show("subid click " + subId)
                        // 刷新内容
                        refreshContent()
                        //更新标签选中状态
                        categoryAdapter?.notifyDataSetChanged()
                    }
            }
        }
    }catch (e: Exception) {
        // Timeouts and I/O errors (a socket timeout, an unreachable host, a failed SSL handshake)
        // switch to the no-network view; any other exception leaves the views unchanged.
        if (e is TimeoutException || e is IOException) {
           requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.visibility=View.GONE
            requireView().findViewById<LinearLayout>(R.id.ll_no_network).visibility=View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.ll_download).visibility=View.GONE
        }
    }
}
