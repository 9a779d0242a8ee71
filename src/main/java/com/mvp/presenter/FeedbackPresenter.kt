/*
 * Runs a feedback request in viewModelScope, so the request is cancelled when the presenter is
 * cleared; results are exposed read-only as feedbackResult.
 */
package com.mvp.presenter

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.feedback.fetch.GetFeedbackCoroutine
import app.feedback.remote.status.FeedbackRepository
import com.mvp.presenter.base.BasePresenter
import kotlinx.coroutines.launch

class FeedbackPresenter(val repository: FeedbackRepository) : BasePresenter() {

    /**
     * Nothing in this class sets result; being internal, it can be posted to from the same module.
     */
    internal val result = MutableLiveData<String>()
    val feedbackResult: LiveData<String> = result

    fun sendFeedback(request: GetFeedbackCoroutine) {
        viewModelScope.launch { request.invoke() }
    }
}
