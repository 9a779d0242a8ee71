/*
 * View models that only hold the dependency handed to them, so screens can reach it through the
 * view model.
 */
package com.app.viewmodel

import androidx.lifecycle.ViewModel
import app.di.definitions.GetMembersTaskRunner
import app.di.definitions.IntentErrorHandler

class IntentViewModel(val errorHandler: IntentErrorHandler) : ViewModel()

class MembersViewModel(val taskRunner: GetMembersTaskRunner) : ViewModel()
