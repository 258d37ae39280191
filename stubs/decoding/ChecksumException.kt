// Stand-in for the barcode library's checksum failure.
package decoding

class ChecksumException private constructor() : Exception("Checksum failed") {
    companion object {
        fun create() = ChecksumException()
    }
}
