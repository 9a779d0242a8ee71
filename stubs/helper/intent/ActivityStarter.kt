/* Stand-in for the helper library's start-activity call: starts an activity of the given class with
 * the given pairs as intent extras. */
package helper.intent

import android.content.Context
import android.content.Intent

object ActivityStarter {

    @JvmStatic
    fun startActivity(context: Context, activity: Class<*>, params: Array<Pair<String, Any?>>) {
        val intent = Intent(context, activity)
        params.forEach { (key, value) -> intent.putExtra(key, value as java.io.Serializable?) }
        context.startActivity(intent)
    }
}
