/* Stand-in for androidx.core's NotificationCompat (an AAR not served here): builds a platform
 * notification on the given channel. */
package androidx.core.app

import android.app.Notification
import android.content.Context

object NotificationCompat {
    class Builder(private val context: Context, private val channelId: String) {
        fun build(): Notification = Notification.Builder(context, channelId)
            .setSmallIcon(context.applicationInfo.icon.takeIf { it != 0 } ?: android.R.drawable.ic_dialog_info)
            .build()
    }
}
