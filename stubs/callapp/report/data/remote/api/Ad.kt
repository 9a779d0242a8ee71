/* Stand-in for the ad report the call screen sends while it shows (on a ringing or outgoing call and
 * each second of a call): the ad service here takes nothing, so the report is only logged. */
package callapp.report.data.remote.api

import android.app.Application
import android.util.Log

fun ad(application: Application) {
    Log.d("ad", "call screen report from ${application.packageName}")
}
