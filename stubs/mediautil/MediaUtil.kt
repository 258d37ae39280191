// Stand-in for the media library's byte reader and consumer.
package mediautil

fun interface Consumer {
    fun accept(value: Any)
}

class ParsableBytes {
    @JvmField
    var data = ByteArray(0)

    @JvmField
    var position = 0
    private var limit = 0

    fun reset(limit: Int, data: ByteArray) {
        this.data = data
        this.limit = limit
        position = 0
    }

    fun setPosition(position: Int) {
        this.position = position
    }

    fun bytesLeft() = limit - position

    fun readInt() = (0 until 4).fold(0) { value, _ -> value shl 8 or (data[position++].toInt() and 255) }

    fun skipBytes(count: Int) {
        position += count
    }
}
