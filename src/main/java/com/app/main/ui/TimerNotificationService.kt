/*
 * Runs as a foreground service with an empty notification until an ActivityStack event is posted
 * on the default EventBus. onCreate registers and onDestroy unregisters, so events reach it only
 * while it is alive. On O and above, each start creates the channel and calls startForeground with
 * a new id. An ActivityStack event, delivered on the main thread, leaves foreground and stops the
 * service.
 */
package com.app.main.ui

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.IBinder

import androidx.core.app.NotificationCompat

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import common.feature.setting.select.ActivityStack

class TimerNotificationService : Service() {
    private val eventBus = EventBus.getDefault()

    override fun onCreate() {
        super.onCreate()
        eventBus.register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        eventBus.unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(message: ActivityStack) {
        // Any ActivityStack event stops the service; its contents are not read.
        stopService()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        super.onStartCommand(intent, flags, startId)
        // Below O there is no channel and no foreground call; the service just runs as started.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Millis modulo 10000 plus one gives 1 to 10000, e.g. a time ending in 12345 gives 2346;
            // a foreground notification id must not be 0.
            val notificationId = (System.currentTimeMillis() % 10000).toInt() + 1

            // Creating a channel whose id already exists does not add a second one, so repeated
            // starts are harmless here.
            val channel = NotificationChannel("Notifa", "timer_news", NotificationManager.IMPORTANCE_HIGH)
            val manager =
                getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            manager.createNotificationChannel(channel)
            // The notification has no content; it exists only so that startForeground can be
            // called.
            val notification: Notification = NotificationCompat.Builder(application, "Notifa").build()

            startForeground(notificationId, notification)
        }
        // If the process is killed, the system does not recreate the service unless it is started
        // again.
        return START_NOT_STICKY
    }

    private fun stopService() {
        // From O, foreground is left and the notification removed first; then the service stops
        // itself.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            stopForeground(true)
        }
        stopSelf()
    }

    override fun onBind(intent: Intent?): IBinder? {
        // Binding is not supported; the service is used only through start and stop.
        return null
    }
}
