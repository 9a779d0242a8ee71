/* Stand-in for the runtime-permission library the call screen asks through (`AdHelper` builds a
 * request, `AppKeyCallback` is its result): permissions already granted are reported at once; the
 * missing ones are asked for (through the permission requester stand-in) and a refusal names them to
 * `denied`. */
package callapp.permission.request

import android.app.Activity
import android.content.pm.PackageManager
import androidx.fragment.app.FragmentActivity
import u120bu130du130du120bu130du130d.u1266u1266u1235u120bu1235u1235u1235u1235.u120bu1266u1235u130du130du120bu130du1235u1266u1266.u130du130du120bu130du1235u1266_2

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
        if (missing.isEmpty()) {
            onResult(AppKeyCallback(true))
            return
        }
        u130du130du120bu130du1235u1266_2(activity as FragmentActivity).ላቦስግግላግስቦቦ(*missing.toTypedArray()).ግግላግስቦ({ result ->
            if (!result.ስግላቦስቦስቦ) denied(missing)
            onResult(AppKeyCallback(result.ስግላቦስቦስቦ))
        }, {}, {}, {})
    }
}
