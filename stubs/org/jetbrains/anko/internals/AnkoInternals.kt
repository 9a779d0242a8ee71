/* Stand-in for Anko's start-activity call: starts an activity of the given class with the given
 * pairs as intent extras. */
package org.jetbrains.anko.internals

import android.content.Context
import android.content.Intent

object AnkoInternals {

    @JvmStatic
    fun internalStartActivity(context: Context, activity: Class<*>, params: Array<Pair<String, Any?>>) {
        val intent = Intent(context, activity)
        params.forEach { (key, value) -> intent.putExtra(key, value as java.io.Serializable?) }
        context.startActivity(intent)
    }
}
