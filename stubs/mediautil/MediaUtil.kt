// Stand-in for the media library's byte reader, parser check and consumer.
package mediautil

fun interface Consumer {
    fun accept(value: Any)
}

object Assertions {
    fun checkArgument(message: String, condition: Boolean) = require(condition) { message }
}

class ParsableBytes(size: Int = 0) {
    @JvmField
    var data = ByteArray(size)

    @JvmField
    var position = 0

    @JvmField
    var limit = size

    fun reset(limit: Int, data: ByteArray) {
        this.data = data
        this.limit = limit
        position = 0
    }

    /**
     * Unchecked here; ParsableByteArray rejects positions outside 0 to limit.
     */
    fun setPosition(position: Int) {
        this.position = position
    }

    fun setLimit(limit: Int) {
        this.limit = limit
    }

    fun bytesLeft() = limit - position

    fun readInt() = read(4, 8)

    fun readUnsignedInt24() = read(3, 8)

    fun readSynchSafeInt() = read(4, 7)

    fun skipBytes(count: Int) {
        position += count
    }

    fun ensureCapacity(size: Int) {
        if (size > data.size) data = data.copyOf(size)
    }

    private fun read(count: Int, bits: Int) =
        (0 until count).fold(0) { value, _ -> value shl bits or (data[position++].toInt() and (1 shl bits) - 1) }
}
