// Stand-in for a flag that is cleared once it is read.
package K7

class j_2 {
    @JvmField
    var m = false

    fun k() {
        m = false
    }
}
