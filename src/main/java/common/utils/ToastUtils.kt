/*
 * Gathers app-wide helpers on one object: preference reads and writes through SpUtils, app version
 * and channel, network and permission checks, toasts, debug logging and coroutine helpers. Many
 * methods are one-line aliases of a single implementation, so changing that one changes each
 * alias; preference writes use apply and finish in the background.
 */
package common.utils

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.os.Build
import android.os.Environment
import android.provider.Settings
import android.util.Log
import android.widget.Toast
import androidx.core.content.ContextCompat
import app.core.utils.SpUtils
import app.permission.core.CALL_PERMISSIONS
import app.permission.core.STORAGE_PERMISSIONS
import com.data.model.VideoListResponse
import com.app.main.App
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * The app's one key/value store (on SharedPreferences through [SpUtils.getInstance]), with the
 * toast and log helpers that sit beside it.
 */
object ToastUtils {

    /**
     * A getter, so SpUtils.getInstance() is called again on every access rather than held.
     */
    private val sp get() = SpUtils.getInstance().sharedPreferences

    fun putString(key: String, value: String?) = sp.edit().putString(key, value).apply()

    /**
     * Never null: a missing key reads as the empty string.
     */
    fun getString(key: String): String = sp.getString(key, "") ?: ""

    fun getInt(key: String, default: Int): Int = sp.getInt(key, default)

    fun putBoolean(key: String, value: Boolean) = sp.edit().putBoolean(key, value).apply()

    fun getBoolean(key: String): Boolean = sp.getBoolean(key, false)

    fun getPrefString(key: String): String = getString(key)

    fun getSpString(key: String): String = getString(key)

    /**
     * Stores by runtime type: Boolean, Int, Long and Float keep their types and anything else is
     * saved as toString(), so a Double 1.5 reads back only as the string "1.5".
     */
    fun putValue(key: String, value: Any) {
        val editor = sp.edit()
        when (value) {
            is Boolean -> editor.putBoolean(key, value)
            is Int -> editor.putInt(key, value)
            is Long -> editor.putLong(key, value)
            is Float -> editor.putFloat(key, value)
            else -> editor.putString(key, value.toString())
        }
        editor.apply()
    }

    fun put(key: String, value: Any) = putValue(key, value)

    fun getVersionName(): String {
        val app = App.instance
        return app.packageManager.getPackageInfo(app.packageName, 0).versionName ?: ""
    }

    /** The channel the app was published in: the manifest's UMENG_CHANNEL meta-data, or "". */
    fun getChannelName(context: Context): String {
        // GET_META_DATA makes the package manager fill metaData; without that flag it stays null.
        val info = context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
        return info.metaData?.get("UMENG_CHANNEL")?.toString() ?: ""
    }

    fun isNetworkAvailable(): Boolean {
        val manager = App.instance.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // With no active network the info is null, which reads as false.
        return manager.activeNetworkInfo?.isConnected == true
    }

    fun isConnected(): Boolean = isNetworkAvailable()

    /**
     * Unchecked cast: T is not checked against the stored type, so a wrong T fails only where the
     * value is used; a missing key gives null.
     */
    @Suppress("UNCHECKED_CAST")
    fun <T> get(key: String): T? = sp.all[key] as T?

    private fun granted(context: Context, permissions: Array<String>) =
        permissions.all { ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED }

    /**
     * True only if every permission in the array is granted; an empty array counts as granted.
     */
    fun checkPhonePermission(context: Context) = granted(context, CALL_PERMISSIONS)

    fun checkCallLogPermission(context: Context) = granted(context, arrayOf(Manifest.permission.READ_CALL_LOG))

    fun checkContactsPermission(context: Context) = granted(context, arrayOf(Manifest.permission.READ_CONTACTS))

    fun checkOverlayPermission(context: Context) = Settings.canDrawOverlays(context)

    /** On Android 11 and later, access to all files. */
    fun hasStoragePermission(context: Context) =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) Environment.isExternalStorageManager() else granted(context, STORAGE_PERMISSIONS)

    fun hasOverlayPermission(context: Context) = checkOverlayPermission(context)

    fun hasCallPermission(context: Context) = checkPhonePermission(context)

    fun hasContactsPermission(context: Context) = checkContactsPermission(context)

    /** Stored history entries start unticked. */
    fun prepareHistory(list: List<VideoListResponse.DataDTO>) = list.forEach { it.isSelected = false }

    /**
     * Not a log call: the value is saved as a preference string under key, replacing any earlier
     * one.
     */
    fun logEvent(key: String, value: String?) = putString(key, value)

    fun show(message: String) = showToast(message)

    fun showToast(message: String) = Toast.makeText(App.instance, message, Toast.LENGTH_SHORT).show()

    fun log(message: String) {
        // Every log alias ends here, with this tag at debug level.
        Log.d("callshow", message)
    }

    fun logI(message: String) = log(message)

    fun logD(message: String) = log(message)

    fun logDebug(message: String) = log(message)

    fun printLog(message: String) = log(message)

    /**
     * A new scope each call; its jobs are bound to no lifecycle and run until they finish or the
     * caller cancels the scope.
     */
    fun getScope(dispatcher: CoroutineDispatcher): CoroutineScope = CoroutineScope(dispatcher)

    fun launch(scope: CoroutineScope, block: suspend CoroutineScope.() -> Unit): Job = scope.launch(block = block)
}
