// Stand-in for the media library's parsable byte array.
package x0

class q_2(size: Int) {
    @JvmField
    var a = ByteArray(size)

    @JvmField
    var b = 0

    @JvmField
    var c = size

    fun M(position: Int) {
        b = position
    }

    fun L(limit: Int) {
        c = limit
    }

    fun a() = c - b

    fun C() = read(3, 8)

    fun N(count: Int) {
        b += count
    }

    fun y() = read(4, 7)

    fun i() = read(4, 8)

    fun c(size: Int) {
        if (size > a.size) a = a.copyOf(size)
    }

    private fun read(count: Int, bits: Int) =
        (0 until count).fold(0) { value, _ -> value shl bits or (a[b++].toInt() and (1 shl bits) - 1) }
}
