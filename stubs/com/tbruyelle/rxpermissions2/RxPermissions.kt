/* Stand-in for RxPermissions (an AAR not served here): asks the activity for the permissions not yet
 * granted and emits one Permission for each permission (requestEach) or one for them all
 * (requestEachCombined: granted when every one is), then completes. */
package com.tbruyelle.rxpermissions2

import android.content.pm.PackageManager
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import io.reactivex.Observable

class Permission(val name: String, val granted: Boolean, val shouldShowRequestPermissionRationale: Boolean)

class RxPermissions(private val activity: FragmentActivity) {

    fun requestEach(vararg permissions: String): Observable<Permission> = Observable.create { emitter ->
        val missing = permissions.filter { activity.checkSelfPermission(it) != PackageManager.PERMISSION_GRANTED }
        // Permissions that are already granted are emitted first, and the asked ones follow in the
        // order the answer lists them. RxPermissions itself emits one result per permission in the
        // order they were passed.
        permissions.filter { it !in missing }.forEach { emitter.onNext(Permission(it, true, false)) }
        if (missing.isEmpty()) {
            emitter.onComplete()
            return@create
        }
        val asker = Asker { names, results ->
            names.forEachIndexed { i, name ->
                emitter.onNext(Permission(name, results[i] == PackageManager.PERMISSION_GRANTED,
                    activity.shouldShowRequestPermissionRationale(name)))
            }
            emitter.onComplete()
        }
        activity.supportFragmentManager.beginTransaction().add(0, asker).commit()
        asker.requestPermissions(missing.toTypedArray(), REQUEST_CODE)
    }

    fun requestEachCombined(vararg permissions: String): Observable<Permission> = Observable.create { emitter ->
        val missing = permissions.filter { activity.checkSelfPermission(it) != PackageManager.PERMISSION_GRANTED }
        if (missing.isEmpty()) {
            emitter.onNext(Permission(permissions.joinToString(), true, false))
            emitter.onComplete()
            return@create
        }
        val asker = Asker { _, results ->
            emitter.onNext(Permission(permissions.joinToString(),
                results.isNotEmpty() && results.all { it == PackageManager.PERMISSION_GRANTED },
                missing.any { activity.shouldShowRequestPermissionRationale(it) }))
            emitter.onComplete()
        }
        activity.supportFragmentManager.beginTransaction().add(0, asker).commit()
        asker.requestPermissions(missing.toTypedArray(), REQUEST_CODE)
    }

    internal class Asker(private val onResult: (Array<out String>, IntArray) -> Unit) : Fragment() {
        override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
            if (requestCode != REQUEST_CODE) return
            // The asking fragment is removed after each answer. RxPermissions instead keeps one
            // headless fragment in the activity and reuses it for later requests.
            requireActivity().supportFragmentManager.beginTransaction().remove(this).commit()
            onResult(permissions, grantResults)
        }
    }

    companion object {
        const val REQUEST_CODE = 43
    }
}
