package app.permission.core

import android.app.Activity

/**
 * Stand-in for a sign-in service: this app has no accounts, so every user counts as signed in and
 * a step that needs sign-in runs at once.
 */
object AccountInfoCallback {

    interface Callback {
        fun onLogin()
    }

    fun checkLogin(activity: Activity) {}

    fun requireLogin(activity: Activity, callback: Callback) = callback.onLogin()
}
