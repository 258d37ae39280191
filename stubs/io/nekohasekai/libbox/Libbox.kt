// Stand-in for the VPN core's client library: its command client callbacks, iterators, status and byte formatting.
package io.nekohasekai.libbox

import java.util.Locale

/**
 * Declares the command client callbacks and iterators; formatBytes divides by 1024 per unit, so
 * 1536 gives "1.5 KB".
 */
interface CommandClientHandler {
    fun clearLogs()
    fun connected()
    fun disconnected(message: String?)
    fun initializeClashMode(modeList: StringIterator?, currentMode: String?)
    fun setDefaultLogLevel(level: Int)
    fun updateClashMode(newMode: String?)
    fun writeConnectionEvents(events: ConnectionEvents?)
    fun writeGroups(groupIterator: OutboundGroupIterator?)
    fun writeLogs(logIterator: LogIterator?)
    fun writeStatus(message: StatusMessage?)
}

interface StringIterator {
    fun hasNext(): Boolean
    fun len(): Int
    fun next(): String?
}

interface OutboundGroupIterator {
    fun hasNext(): Boolean
    fun next(): OutboundGroup?
}

interface LogIterator

class OutboundGroup

class ConnectionEvents

class StatusMessage(val uplink: Long, val downlink: Long)

object Libbox {
    @JvmStatic
    fun formatBytes(bytes: Long): String {
        if (bytes < 1024) return "$bytes B"
        var value = bytes.toDouble()
        var unit = -1
        while (value >= 1024) {
            value /= 1024
            unit++
        }
        return String.format(Locale.ROOT, "%.1f %cB", value, "KMGTPE"[unit])
    }
}
