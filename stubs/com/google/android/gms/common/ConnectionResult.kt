// Stand-in for the Play services connection result.
package com.google.android.gms.common

class ConnectionResult(val code: Int) {
    fun isSuccess() = code == 0

    companion object {
        @JvmField
        val RESULT_SUCCESS = ConnectionResult(0)
    }
}
