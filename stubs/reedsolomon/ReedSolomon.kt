// Stand-in for the barcode library's Galois field and decoding failure, over zxing's field.
package reedsolomon

import com.google.zxing.common.reedsolomon.GenericGF

class GaloisField(val field: GenericGF) {
    companion object {
        val QR_CODE_FIELD = GaloisField(GenericGF.QR_CODE_FIELD_256)
    }
}

class ReedSolomonException(message: String?) : Exception(message)
