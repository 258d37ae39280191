// Stand-in for the support library's loader.
package r0

import android.content.Context

open class g_2(val context: Context)
