// Stand-in for the media library's codec input adapter and the crypto info it queues secure input with.
package codec

import android.media.MediaCodec
import android.os.Bundle

interface CodecAdapter {
    fun setParameters(bundle: Bundle)
    fun queueSecureInputBuffer(index: Int, cryptoInfo: CryptoInfo, presentationTimeUs: Long, flags: Int)
    fun queueInputBuffer(index: Int, size: Int, presentationTimeUs: Long, flags: Int)
    fun flush()
    fun shutdown()
    fun start()
}

class CryptoInfo {
    @JvmField
    val frameworkCryptoInfo = MediaCodec.CryptoInfo()
}
