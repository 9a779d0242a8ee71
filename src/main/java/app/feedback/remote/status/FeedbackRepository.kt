/*
 * Calls two remote endpoints and maps each reply to a Resource: code 200 gives Success with the
 * reply's data, any other code gives Error wrapping an IOException that carries the reply's
 * message.
 */
package app.feedback.remote.status

import app.network.api.RetrofitHelper
import com.data.bean.FeedbackBean
import com.data.model.Resource
import com.data.model.UpdateStatusRequest
import java.io.IOException

class FeedbackRepository {
    suspend fun requestFeedback(body: FeedbackBean): Resource<Any> {
        // A new RetrofitHelper is built on each call, so neither method keeps state between calls.
        val service = RetrofitHelper(2).getService()
        val model = service.requestFeedback(body)
        return if (model.code == 200) {
            Resource.Success(model.data)
        } else {
            Resource.Error(IOException("Failed to get feedback${model.message}"))
        }
    }

    suspend fun getUpdateStatus(body: UpdateStatusRequest): Resource<Any> {
        val service = RetrofitHelper(2).getService()
        val model = service.getUpdateStatus(body)
        // Exceptions thrown by the service call are not caught here and reach the caller.
        return if (model.code == 200) {
            Resource.Success(model.data)
        } else {
            Resource.Error(IOException("Failed to ${model.message}"))
        }
    }

    // Deferred update-status request, run when the returned block is invoked.
    fun deferredUpdateStatus(body: UpdateStatusRequest): suspend () -> Resource<Any> = { getUpdateStatus(body) }
}
