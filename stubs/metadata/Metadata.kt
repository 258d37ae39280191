// Stand-in for the media library's metadata and ID3v2 decoder: frames become metadata entries, text frames as text.
package metadata

import java.nio.ByteBuffer

class Metadata(val entries: List<Entry>) {
    class Entry(val id: String, val value: Any)
}

fun interface FramePredicate {
    fun evaluate(majorVersion: Int, id: String): Boolean
}

class Id3Decoder(private val framePredicate: FramePredicate?) {
    fun decode(size: Int, data: ByteArray): Metadata {
        val major = data[3].toInt()
        val entries = ArrayList<Metadata.Entry>()
        val buffer = ByteBuffer.wrap(data, 10, size - 10)
        // Tags below version 3 give no entries here, while media3's Id3Decoder also decodes
        // ID3v2.2 frames; frame flags and unsynchronization are ignored too.
        while (major >= 3 && buffer.remaining() >= 10 && data[buffer.position()] != 0.toByte()) {
            val id = String(data, buffer.position(), 4, Charsets.ISO_8859_1)
            buffer.position(buffer.position() + 4)
            val raw = buffer.int
            val length = if (major == 4) (0 until 4).fold(0) { v, k -> v shl 7 or (raw ushr 8 * (3 - k) and 127) } else raw
            buffer.short
            if (length < 0 || length > buffer.remaining()) break
            val payload = ByteArray(length).also { buffer.get(it) }
            if (framePredicate == null || framePredicate.evaluate(major, id)) {
                entries.add(Metadata.Entry(id, if (id[0] == 'T' && length > 0) text(payload) else payload))
            }
        }
        return Metadata(entries)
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
