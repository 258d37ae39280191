// Stand-in for the media library's codec input adapter.
package G0

import android.os.Bundle

interface n_2 {
    fun b(bundle: Bundle)
    fun c(index: Int, cryptoInfo: A0.c_2, presentationTimeUs: Long, flags: Int)
    fun f(index: Int, size: Int, presentationTimeUs: Long, flags: Int)
    fun flush()
    fun shutdown()
    fun start()
}
