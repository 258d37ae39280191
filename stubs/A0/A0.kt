// Stand-in for the media library's crypto info and DRM defaults.
package A0

import android.media.MediaCodec

class c_2 {
    @JvmField
    val i = MediaCodec.CryptoInfo()
}

class b_2
