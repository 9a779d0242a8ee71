/* Stand-in for the runtime-permission library the call screen asks through (`AdHelper` builds a
 * request, `AppKeyCallback` is its result): permissions already granted are reported at once; the
 * missing ones are asked for (through RxPermissions) and a refusal names them to `denied`. */
package callapp.permission.request

import android.app.Activity
import android.content.pm.PackageManager
import androidx.fragment.app.FragmentActivity
import com.tbruyelle.rxpermissions2.RxPermissions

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
        RxPermissions(activity as FragmentActivity).requestEachCombined(*missing.toTypedArray()).subscribe { result ->
            if (!result.granted) denied(missing)
            onResult(AppKeyCallback(result.granted))
        }
    }
}
