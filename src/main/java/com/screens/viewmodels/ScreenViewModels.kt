/*
 * Two view models that only hold the object passed in at construction.
 */
package com.screens.viewmodels

import androidx.lifecycle.ViewModel
import app.feedback.remote.FeedbackViewModel
import app.feedback.remote.ListAdapterBase

class FeedbackScreenViewModel(val feedbackViewModel: FeedbackViewModel) : ViewModel()

class ListScreenViewModel(val listAdapterBase: ListAdapterBase) : ViewModel()
