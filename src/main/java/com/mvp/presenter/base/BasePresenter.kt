package com.mvp.presenter.base

import androidx.lifecycle.ViewModel

/** Base of the screens' presenters: view models whose work runs in viewModelScope. */
abstract class BasePresenter : ViewModel()
