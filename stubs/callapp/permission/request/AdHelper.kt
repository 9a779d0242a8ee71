/* Stand-in for the runtime-permission library the call screen asks through (`AdHelper` builds a
 * request, `AppKeyCallback` is its result). The host has no permission dialog: the request reports
 * whether the system has granted every permission asked for, and names the missing ones to `denied`. */
package callapp.permission.request

import android.app.Activity
import android.content.pm.PackageManager

class AppKeyCallback(val granted: Boolean)

class AdHelper(private val activity: Activity) {

    private var permissions: List<String> = emptyList()

    fun permission(vararg names: String) = apply { permissions = names.toList() }

    fun request(
        onResult: (AppKeyCallback) -> Unit,
        rationale: (List<String>) -> Unit,
        denied: (List<String>) -> Unit,
        neverAsk: (List<String>) -> Unit
    ) {
        val missing = permissions.filter { activity.checkSelfPermission(it) != PackageManager.PERMISSION_GRANTED }
        if (missing.isNotEmpty()) denied(missing)
        onResult(AppKeyCallback(missing.isEmpty()))
    }
}
