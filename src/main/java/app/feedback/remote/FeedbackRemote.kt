/*
 * Four classes, each holding the one dependency it is built with; FeedbackViewModel is also a
 * ViewModel.
 */
package app.feedback.remote

import androidx.lifecycle.ViewModel
import app.feedback.remote.status.FeedbackRepository

class FeedbackService(val repository: FeedbackRepository)

class FeedbackDataSource(val service: FeedbackService)

class ListAdapterBase(val repository: FeedbackRepository)

class FeedbackViewModel(val repository: FeedbackRepository) : ViewModel()
