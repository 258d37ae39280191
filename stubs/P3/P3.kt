// Stand-in for Play services' API client states and connection callbacks: they keep state and call back.
package P3

import android.os.Bundle
import com.google.android.gms.common.ConnectionResult
import java.util.concurrent.locks.Condition
import java.util.concurrent.locks.Lock
import java.util.concurrent.locks.ReentrantLock

interface A_2 {
    fun a()
    fun d(call: L3.i): L3.i
    fun e()
    fun i(bundle: Bundle?)
    fun j(connectionResult: ConnectionResult?, api: O3.e_2?, z: Boolean)
    fun n(cause: Int)
    fun p()
    fun q(): Boolean
}

interface L_2 {
    fun m(cause: Int)
    fun o(bundle: Bundle?)
    fun r(connectionResult: ConnectionResult)
}

fun interface SuspendedCallback {
    fun onConnectionSuspended(cause: Int)
}

class C_2(@JvmField var J: A_2?, @JvmField val G: Any?, @JvmField val H: Any?, @JvmField val C: Any?, @JvmField val I: Any?, @JvmField val B: Any?) {
    @JvmField
    val m: Lock = ReentrantLock()

    @JvmField
    val s: Condition = m.newCondition()

    @JvmField
    val E = HashMap<Any, O3.c_2>()

    @JvmField
    var L = this

    @JvmField
    var O: MutableSet<Any?> = HashSet()
}

class w_2(val client: C_2, G: Any?, H: Any?, C: Any?, I: Any?, lock: Lock, B: Any?) : A_2 {
    var connecting = false
        private set

    override fun e() {
        connecting = true
    }

    override fun a() {}

    override fun d(call: L3.i) = call

    override fun i(bundle: Bundle?) {}

    override fun j(connectionResult: ConnectionResult?, api: O3.e_2?, z: Boolean) {}

    override fun n(cause: Int) {}

    override fun p() {}

    override fun q() = false
}

class f0_2(@JvmField val s: L_2, @JvmField val D: SuspendedCallback) {
    @JvmField
    val L: Lock = ReentrantLock()

    @JvmField
    var K = false

    @JvmField
    var H: Bundle? = null

    @JvmField
    var I: ConnectionResult? = null

    @JvmField
    var J: ConnectionResult? = null

    fun j() {
        val result = I ?: return
        if (result.x()) s.o(H) else s.r(result)
    }
}
