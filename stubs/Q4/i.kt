// Stand-in for Material's padding updater: applies the left, top and right insets to its view.
package Q4

import android.view.View

class i(private val view: View) {
    @JvmField
    var m = 0

    @JvmField
    var n = 0

    @JvmField
    var o = 0

    fun e() = view.setPadding(m, n, o, view.paddingBottom)
}
