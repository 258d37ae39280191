// Stand-in for the barcode library's Reed-Solomon decoder: hands on to zxing's.
package io.sentry.android.replay.util

import com.google.zxing.common.reedsolomon.ReedSolomonDecoder
import reedsolomon.GaloisField
import reedsolomon.ReedSolomonException

class c_2(val kind: Int, field: GaloisField) {
    private val decoder = ReedSolomonDecoder(field.field)

    fun d(received: IntArray, twoS: Int): Int = try {
        decoder.decodeWithECCount(received, twoS)
    } catch (e: com.google.zxing.common.reedsolomon.ReedSolomonException) {
        throw ReedSolomonException(e.message)
    }
}
