package app.feedback.fetch

import com.data.bean.FeedbackBean
import com.data.model.Resource
import com.mvp.presenter.FeedbackPresenter
import java.io.IOException
import kotlin.coroutines.Continuation

/**
 * Sends [body] through the owner's repository and posts the server's answer, or the error's
 * message, to the owner's feedbackResult.
 */
class GetFeedbackCoroutine(
    private val owner: FeedbackPresenter,
    private val body: FeedbackBean,
    completion: Continuation<Unit>?
) {
    suspend fun invoke() {
        val result = try {
            owner.repository.requestFeedback(body)
        } catch (e: IOException) {
            Resource.Error(e)
        }
        owner.result.value = when (result) {
            is Resource.Success -> result.data.toString()
            is Resource.Error -> result.exception.message.orEmpty()
        }
    }
}
