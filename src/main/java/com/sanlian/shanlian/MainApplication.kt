// The application class that the manifest names: the start of the app.
package com.sanlian.shanlian

import android.app.Application
import android.app.NotificationManager

class MainApplication : Application() {
    override fun onCreate() {
        super.onCreate()
        notificationManager = lazy { getSystemService(NOTIFICATION_SERVICE) as NotificationManager }
    }

    companion object {
        lateinit var notificationManager: Lazy<NotificationManager>
    }
}
