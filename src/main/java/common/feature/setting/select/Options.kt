package common.feature.setting.select

/** A timer length in seconds, and whether it is the chosen one. */
class TimeOption(val time: Int, var selected: Boolean)

/** A call-screen style with its preview image, and whether it is the chosen one. */
class SelectionHandler(val styleId: Int, val image: Int, var selected: Boolean)

/** Posted when the timer's time is up: the timer notification stops. */
class ActivityStack
