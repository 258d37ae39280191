// Stand-in for the compat library's notification builder, over the platform builder.
package androidx.core.app

import android.app.Notification
import android.content.Context

class z_2(private val context: Context, private val channelId: String) {
    @JvmField
    var f: CharSequence? = null

    fun a(): Notification = Notification.Builder(context, channelId)
        .setSmallIcon(android.R.drawable.stat_sys_download)
        .setContentText(f)
        .build()

    companion object {
        @JvmStatic
        fun b(text: CharSequence?) = if (text != null && text.length > 5120) text.subSequence(0, 5120) else text
    }
}
