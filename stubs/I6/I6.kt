// Stand-in for the crash reporter's user data updater: counts updates and keeps the user data it is handed.
package I6

import android.os.Handler

interface a_2 {
    fun t(userData: b_2)
    fun k(list: List<*>)
}

class b_2

class k_2(@JvmField val j: Handler) {
    class Counter {
        var updates = 0
            private set

        fun i() {
            updates++
        }
    }

    class Metadata {
        @JvmField
        val m = Counter()
    }

    @JvmField
    val b = Metadata()

    @JvmField
    val i = K7.j_2()
    var userData: b_2? = null
}
