package com.app.bean

/** The call's EventBus event: "pickUp" when it is answered, "hangUp" when it ends. */
class CallEvent(val message: String?) {
    companion object {
        @JvmStatic
        fun getInstance(message: String?) = CallEvent(message)
    }
}
