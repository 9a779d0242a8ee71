package com.app.main

import android.app.Application
import android.content.Context
import app.core.utils.ActivityStack
import app.core.utils.SpUtils
import app.di.definitions.modules
import app.di.definitions.presenterModule
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin

/**
 * The one Application of the app; every part reaches the app context through [instance].
 */
class App : Application() {

    val context: Context
        get() = this

    override fun onCreate() {
        super.onCreate()
        instance = this
        // The caches hold what belongs to one App: its SharedPreferences and its open screens.
        SpUtils.instances.clear()
        ActivityStack.getInstance().activities.clear()
        stopKoin()
        startKoin { modules(modules + presenterModule) }
    }

    companion object {
        lateinit var instance: App
    }
}
