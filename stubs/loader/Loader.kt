// Stand-in for the support library's loader and loader callbacks.
package loader

import android.content.Context
import android.os.Bundle

open class Loader(val context: Context)

interface LoaderCallbacks {
    fun onCreateLoader(id: Int, args: Bundle?): Loader
    fun onLoadFinished(loader: Loader, data: Any?)
    fun onLoaderReset(loader: Loader)
}
