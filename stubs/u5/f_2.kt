// Stand-in for the crash reporter's stream helpers.
package u5

import android.util.Log
import java.io.Closeable
import java.io.IOException
import java.io.InputStream

object f_2 {
    @JvmStatic
    fun j(stream: InputStream) = stream.readBytes().toString(Charsets.UTF_8)

    @JvmStatic
    fun b(closeable: Closeable?, message: String) {
        try {
            closeable?.close()
        } catch (e: IOException) {
            Log.e("FirebaseCrashlytics", message, e)
        }
    }
}
