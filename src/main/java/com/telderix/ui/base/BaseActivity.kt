/*
 * Names the MVP activity base bound to BasePresenter.
 */
package com.telderix.ui.base

import com.app.ui.base.BaseMvpActivity
import com.mvp.presenter.base.BasePresenter

typealias BaseActivity = BaseMvpActivity<BasePresenter>
