// Stand-in for the media library's ID3v2 decoder: frames become metadata entries, text frames as text.
package d1

import u0.D_2
import java.nio.ByteBuffer

fun interface g_2 {
    fun a(majorVersion: Int, id: String): Boolean
}

class h(private val predicate: g_2?) {
    fun y(size: Int, data: ByteArray): D_2 {
        val major = data[3].toInt()
        val entries = ArrayList<D_2.Entry>()
        val buffer = ByteBuffer.wrap(data, 10, size - 10)
        while (major >= 3 && buffer.remaining() >= 10 && data[buffer.position()] != 0.toByte()) {
            val id = String(data, buffer.position(), 4, Charsets.ISO_8859_1)
            buffer.position(buffer.position() + 4)
            val raw = buffer.int
            val length = if (major == 4) (0 until 4).fold(0) { v, k -> v shl 7 or (raw ushr 8 * (3 - k) and 127) } else raw
            buffer.short
            if (length < 0 || length > buffer.remaining()) break
            val payload = ByteArray(length).also { buffer.get(it) }
            if (predicate == null || predicate.a(major, id)) {
                entries.add(D_2.Entry(id, if (id[0] == 'T' && length > 0) text(payload) else payload))
            }
        }
        return D_2(entries)
    }

    private fun text(payload: ByteArray): String {
        val charset = when (payload[0].toInt()) {
            1 -> Charsets.UTF_16
            2 -> Charsets.UTF_16BE
            3 -> Charsets.UTF_8
            else -> Charsets.ISO_8859_1
        }
        return String(payload, 1, payload.size - 1, charset).trimEnd('\u0000')
    }
}
