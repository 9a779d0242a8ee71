package com.app.bean

/**
 * The app's EventBus event: "pickUp" when a call is answered, "hangUp" when it ends; "to_finish" when
 * a wallpaper has been set, "to_error" when setting it failed.
 */
class CallEvent(val message: String?) {
    companion object {
        @JvmStatic
        fun getInstance(message: String?) = CallEvent(message)
    }
}
