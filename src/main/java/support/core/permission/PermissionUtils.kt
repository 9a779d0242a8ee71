/*
 * Returns the platform's grant result for one permission in the given context.
 */
package support.core.permission

import android.content.Context

object PermissionUtils {
    fun checkPermission(context: Context, permission: String): Int = context.checkSelfPermission(permission)
}
