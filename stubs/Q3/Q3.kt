// Stand-in for Play services' precondition check and an API client that can be disconnected.
package Q3

object E_2 {
    @JvmStatic
    fun i(value: Any?, message: String) {
        if (value == null) throw NullPointerException(message)
    }
}

class f_2 : O3.c_2 {
    var connected = true
        private set

    fun h() {
        connected = false
    }
}
