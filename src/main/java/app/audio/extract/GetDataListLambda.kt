package app.audio.extract

import app.network.api.RetrofitHelper
import com.videoapp.callvideo.CallVideoActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.util.UUID

class GetDataListLambda(private val activity: CallVideoActivity) : (String) -> Unit {
    override fun invoke(query: String) {
        // The job is kept in activity.loader and runs on the IO dispatcher, off the main thread.
        activity.loader = CoroutineScope(Dispatchers.IO).launch {
            try {
                // "ps" must stay equal to the 10 in the page-size check below; "tc" is a fresh
                // 32-character hex token per request, and sourceTag must be set first.
                val queryParams = hashMapOf<String, Any>(
                    "a" to query,
                    "id" to CallVideoActivity.sourceTag!!,
                    "px" to CallVideoActivity.sourceType,
                    "ps" to 10,
                    "tc" to UUID.randomUUID().toString().replace("-", "")
                )

                val apiService = RetrofitHelper(4).getService()
                val response = apiService.getVideos(queryParams)

                if (response?.data != null) {
                    // A page shorter than the requested size means there is nothing more to load
                    if (response.data!!.size < 10) {
                        (activity).isLoadingMore = false
                    }
                    // Results are appended, so successive pages accumulate in videoList.
                    CallVideoActivity.videoList?.addAll(response.data!!)
                    (activity).videoAdapter?.notifyDataSetChanged()
                }
            } catch (e: Exception) {
            }
        }
    }
}
