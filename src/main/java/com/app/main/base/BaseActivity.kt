/*
 * Gives every screen one fixed setup order: onCreate calls overridable no-op hooks in sequence,
 * and onDestroy releases resources before the screen leaves the stack.
 */
package com.app.main.base

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import app.core.utils.ActivityStack

/**
 * The one base activity: sets the layout, runs the hooks its subclasses override, and keeps
 * itself in [ActivityStack] so that finishAll() closes the app.
 */
abstract class BaseActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Pushed before the layout and hooks run, so the screen is already on the stack while its
        // own setup code executes.
        ActivityStack.getInstance().activities.push(this)
        setContentView(getLayoutId())
        // For initView, initViews and initData, the Bundle overload runs first and then the
        // no-argument one, so overriding either works.
        initView(savedInstanceState)
        initView()
        setupViews(savedInstanceState)
        initPresenter()
        initViews(savedInstanceState)
        initViews()
        loadIntentData(savedInstanceState)
        setListeners()
        setupScrollListener()
        initData(savedInstanceState)
        initData()
        loadVideos()
        refreshCallView()
    }

    override fun onDestroy() {
        // releaseResources runs while the activity is still on the stack and before
        // super.onDestroy.
        releaseResources()
        ActivityStack.getInstance().activities.remove(this)
        super.onDestroy()
    }

    open fun getLayoutId(): Int = getLayoutResId()

    open fun getLayoutResId(): Int = 0

    open fun initView(savedInstanceState: Bundle?) {}

    open fun setupViews(savedInstanceState: Bundle?) {}

    open fun initView() {}

    open fun initPresenter() {}

    open fun initViews(savedInstanceState: Bundle?) {}

    open fun initViews() {}

    open fun initData(savedInstanceState: Bundle?) {}

    open fun initData() {}

    open fun loadIntentData(savedInstanceState: Bundle?) {}

    open fun setListeners() {}

    open fun releaseResources() {}

    open fun setupScrollListener() {}

    open fun loadVideos() {}

    open fun refreshCallView() {}

    /**
     * Throws when id is not in the layout, because the result is declared non-null;
     * findCachedViewById returns null instead.
     */
    fun getView(id: Int): View = findViewById(id)

    fun findCachedViewById(id: Int): View? = findViewById(id)
}
