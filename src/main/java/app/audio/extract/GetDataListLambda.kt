package app.audio.extract

import app.network.api.RetrofitHelper
import com.brirovio.callvideo.VideoListActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.UUID

class GetDataListLambda(private val activity: VideoListActivity) : (String) -> Unit {
    override fun invoke(query: String) {
        // The job is kept in activity.contentLoader and fetches on the IO dispatcher; the list is
        // changed and redrawn on the main thread.
        activity.contentLoader = CoroutineScope(Dispatchers.IO).launch {
            try {
                // "ps" must stay equal to the 10 in the page-size check below; "tc" is a fresh
                // 32-character hex token per request, and videoType must be set first.
                val queryParams = hashMapOf<String, Any>(
                    "a" to query,
                    "id" to VideoListActivity.videoType!!,
                    "px" to VideoListActivity.sourceType,
                    "ps" to 10,
                    "tc" to UUID.randomUUID().toString().replace("-", "")
                )

                val apiService = RetrofitHelper(4).getService()
                val response = apiService.getVideos(queryParams)

                if (response?.data != null) withContext(Dispatchers.Main) {
                    // A page shorter than the requested size means there is nothing more to load
                    if (response.data!!.size < 10) {
                        activity.canLoadMore = false
                    }
                    // Results are appended, so successive pages accumulate in videoList.
                    VideoListActivity.videoList?.addAll(response.data!!)
                    activity.viewAdapter?.notifyDataSetChanged()
                }
            } catch (e: Exception) {
            }
        }
    }
}
