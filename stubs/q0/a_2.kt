// Stand-in for the support library's loader callbacks.
package q0

import android.os.Bundle

interface a_2 {
    fun onCreateLoader(id: Int, args: Bundle?): r0.g_2
    fun onLoadFinished(loader: r0.g_2, data: Any?)
    fun onLoaderReset(loader: r0.g_2)
}
