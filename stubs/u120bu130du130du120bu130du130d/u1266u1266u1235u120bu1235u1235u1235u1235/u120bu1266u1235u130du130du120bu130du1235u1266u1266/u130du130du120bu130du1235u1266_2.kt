/* Stand-in for the permission-request library the app imports under this renamed package (an
 * RxPermissions-like requester): asks the activity for the permissions not yet granted and reports one
 * combined result; permissions already granted are reported at once. */
package u120bu130du130du120bu130du130d.u1266u1266u1235u120bu1235u1235u1235u1235.u120bu1266u1235u130du130du120bu130du1235u1266u1266

import android.content.pm.PackageManager
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

class u130du130du120bu130du1235u1266_2(private val activity: FragmentActivity) {

    fun ላቦስግግላግስቦቦ(vararg permissions: String): Request = Request(activity, permissions)

    class Request(private val activity: FragmentActivity, private val permissions: Array<out String>) {

        /** Subscribes: [onNext] gets the result, then [onComplete] runs. */
        fun ግግላግስቦ(
            onNext: (u1235u120bu120bu1266u1266_2) -> Unit,
            onError: (Throwable) -> Unit,
            onComplete: () -> Unit,
            onSubscribe: (Any) -> Unit
        ) {
            onSubscribe(this)
            val missing = permissions.filter { activity.checkSelfPermission(it) != PackageManager.PERMISSION_GRANTED }
            if (missing.isEmpty()) {
                onNext(u1235u120bu120bu1266u1266_2(permissions.joinToString(), true))
                onComplete()
                return
            }
            val asker = PermissionFragment { granted ->
                onNext(u1235u120bu120bu1266u1266_2(permissions.joinToString(), granted))
                onComplete()
            }
            activity.supportFragmentManager.beginTransaction().add(0, asker).commit()
            asker.requestPermissions(missing.toTypedArray(), REQUEST_CODE)
        }
    }

    internal class PermissionFragment(private val onResult: (Boolean) -> Unit) : Fragment() {
        override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
            if (requestCode != REQUEST_CODE) return
            requireActivity().supportFragmentManager.beginTransaction().remove(this).commit()
            onResult(grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED })
        }
    }

    companion object {
        const val REQUEST_CODE = 42
    }
}
