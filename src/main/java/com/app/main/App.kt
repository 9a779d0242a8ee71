package com.app.main

import android.app.Application
import android.content.Context

/**
 * The one Application of the app; every part reaches the app context through [instance].
 */
class App : Application() {

    val context: Context
        get() = this

    override fun onCreate() {
        super.onCreate()
        instance = this
    }

    companion object {
        lateinit var instance: App
    }
}
