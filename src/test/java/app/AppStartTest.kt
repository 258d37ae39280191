// The start: the app comes up from its manifest and shows the VPN core's status.
package app

import android.app.NotificationManager
import android.content.Context
import app.handler.MultiHandler
import client.CommandClient
import com.sanlian.shanlian.MainApplication
import io.nekohasekai.libbox.OutboundGroup
import io.nekohasekai.libbox.OutboundGroupIterator
import io.nekohasekai.libbox.StatusMessage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog
import service.StatusNotification

@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * One handler serves the whole class; it wraps a command client whose only handler is the
     * StatusNotification over the test application.
     */
    private val handler = MultiHandler(0, CommandClient(StatusNotification(app)))

    @Test
    fun statusNotificationShowsBothSpeeds() {
        // Robolectric builds the application class named in the manifest, so this confirms that
        // MainApplication is the one in use.
        assertTrue(app is MainApplication)
        // The test expects the first value, 1536, to read 1.5 KB/s with the up arrow, and the
        // second, 2 × 1024 × 1024, to read 2.0 MB/s with the down arrow; units step by 1024, with
        // a tab between the two.
        handler.writeStatus(StatusMessage(1536, 2L * 1024 * 1024))
        val manager = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // The status is expected as the notification with id 1, and single fails if there is none
        // or more than one.
        val text = manager.activeNotifications.single { it.id == 1 }.notification.extras.getCharSequence("android.text")
        println("Status notification: $text")
        assertEquals("1.5 KB/s ↑\t2.0 MB/s ↓", text.toString())
    }

    @Test
    fun groupsAreDrainedAndDisconnectIsLogged() {
        val groups = mutableListOf(OutboundGroup(), OutboundGroup())
        // Each call to next removes the head of the list, so an empty list afterwards shows every
        // group was read.
        handler.writeGroups(object : OutboundGroupIterator {
            override fun hasNext() = groups.isNotEmpty()
            override fun next() = groups.removeAt(0)
        })
        assertTrue(groups.isEmpty())
        handler.writeGroups(null)
        handler.writeConnectionEvents(null)
        handler.disconnected("core stopped")
        // The disconnect message is expected under the tag CommandClient with the prefix
        // "disconnected: ".
        assertTrue(ShadowLog.getLogsForTag("CommandClient").any { it.msg == "disconnected: core stopped" })
        // A null first argument throws here, unlike the null iterator and the null events above.
        assertThrows(NullPointerException::class.java) { handler.initializeClashMode(null, "rule") }
    }
}
