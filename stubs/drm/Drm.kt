// Stand-in for the media library's DRM types: crypto config, session error, event listener and the nil scheme UUID.
package drm

import java.util.UUID

class CryptoConfig

class DrmSessionException(cause: Throwable?) : Exception(cause)

interface DrmEventListener

object DrmConstants {
    @JvmField
    val UUID_NIL = UUID(0L, 0L)
}
