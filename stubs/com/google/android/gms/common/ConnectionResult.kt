// Stand-in for the Play services connection result.
package com.google.android.gms.common

class ConnectionResult(val code: Int) {
    fun x() = code == 0

    companion object {
        @JvmField
        val E = ConnectionResult(0)
    }
}
