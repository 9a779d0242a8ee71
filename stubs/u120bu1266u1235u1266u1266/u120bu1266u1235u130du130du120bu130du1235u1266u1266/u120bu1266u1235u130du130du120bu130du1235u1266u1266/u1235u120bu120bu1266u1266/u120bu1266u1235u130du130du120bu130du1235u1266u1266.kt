/* Stand-in for the helper library the app imports under this renamed package (Anko-style
 * internals): starts an activity of the given class with the given pairs as intent extras. */
package u120bu1266u1235u1266u1266.u120bu1266u1235u130du130du120bu130du1235u1266u1266.u120bu1266u1235u130du130du120bu130du1235u1266u1266.u1235u120bu120bu1266u1266

import android.content.Context
import android.content.Intent

object u120bu1266u1235u130du130du120bu130du1235u1266u1266 {

    @JvmStatic
    fun ስግላቦስቦስቦ(context: Context, activity: Class<*>, params: Array<Pair<String, Any?>>) {
        val intent = Intent(context, activity)
        params.forEach { (key, value) -> intent.putExtra(key, value as java.io.Serializable?) }
        context.startActivity(intent)
    }
}
