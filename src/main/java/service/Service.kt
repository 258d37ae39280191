// Receivers of the command client's events; StatusNotification keeps the status notification's builder.
package service

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import androidx.core.app.NotificationCompat

interface ClientHandler

class StatusNotification(context: Context) : ClientHandler {
    /**
     * Nothing is built until first access, and that first access registers a low-importance
     * channel with id "service"; the builder must use that same id, since Android 8 and later post
     * notifications only on a registered channel.
     */
    @JvmField
    val notificationBuilder: Lazy<NotificationCompat.Builder> = lazy {
        (context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).createNotificationChannel(
            NotificationChannel("service", "Service", NotificationManager.IMPORTANCE_LOW),
        )
        NotificationCompat.Builder(context, "service")
    }
}
