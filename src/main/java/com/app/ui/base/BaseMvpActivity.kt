package com.app.ui.base

import android.os.Bundle
import com.app.main.base.BaseActivity
import com.mvp.presenter.base.BasePresenter

/** A screen with a presenter: made before the views, observed after them. */
abstract class BaseMvpActivity<P : BasePresenter> : BaseActivity() {

    lateinit var mPresenter: P

    abstract fun createPresenter(): P

    fun getPresenter(): P = mPresenter

    open fun initObservers() {}

    open fun checkVersion() {}

    override fun onCreate(savedInstanceState: Bundle?) {
        mPresenter = createPresenter()
        super.onCreate(savedInstanceState)
        initObservers()
        checkVersion()
    }
}
