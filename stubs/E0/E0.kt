// Stand-in for the media library's DRM session error and listener.
package E0

class d_2(cause: Throwable?) : Exception(cause)

interface f_2
