// Stand-in for the compat library's notification builder, over the platform builder.
package androidx.core.app

import android.app.Notification
import android.content.Context

object NotificationCompat {
    class Builder(private val context: Context, private val channelId: String) {
        @JvmField
        var mContentText: CharSequence? = null

        /**
         * Fixed icon, text only; the compat builder applies every field.
         */
        fun build(): Notification = Notification.Builder(context, channelId)
            .setSmallIcon(android.R.drawable.stat_sys_download)
            .setContentText(mContentText)
            .build()

        companion object {
            @JvmStatic
            fun limitCharSequenceLength(text: CharSequence?) =
                if (text != null && text.length > 5120) text.subSequence(0, 5120) else text
        }
    }
}
