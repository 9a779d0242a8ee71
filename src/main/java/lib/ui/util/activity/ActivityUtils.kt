/*
 * Starts the given activity class from an activity by an explicit intent.
 */
package lib.ui.util.activity

import android.app.Activity
import android.content.Intent

object ActivityUtils {
    fun startActivity(activity: Activity, cls: Class<*>) = activity.startActivity(Intent(activity, cls))
}
