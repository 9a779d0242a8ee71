/* Stand-in for androidx.core's PermissionChecker (an AAR not served here): whether the app holds a
 * permission. */
package androidx.core.content

import android.content.Context

object PermissionChecker {
    @JvmStatic
    fun checkSelfPermission(context: Context, permission: String): Int = context.checkSelfPermission(permission)
}
