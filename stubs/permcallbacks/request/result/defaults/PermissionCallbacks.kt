/* Stand-in for the permission library's default callbacks (see callapp/permission/request/AdHelper.kt):
 * each logs the permissions it is handed. */
package permcallbacks.request.result.defaults

import android.util.Log

object PermissionCallbacks {
    val rationaleCallback: (List<String>) -> Unit = { Log.d("permission", "rationale $it") }
    val deniedCallback: (List<String>) -> Unit = { Log.d("permission", "denied $it") }
    val neverAskCallback: (List<String>) -> Unit = { Log.d("permission", "never ask $it") }
}
