// Stand-in for the compat library's content info, window insets and insets controller types.
package O

import android.content.ClipData
import android.view.ContentInfo
import android.view.View
import android.view.WindowInsets

interface f_2 {
    fun getFlags(): Int
    fun h(): ClipData
    fun s(): ContentInfo
    fun v(): Int
}

class K0_2(private val insets: WindowInsets) {
    fun a() = insets.systemWindowInsetLeft

    fun b() = insets.systemWindowInsetTop

    fun c() = insets.systemWindowInsetRight
}

interface w_2 {
    fun u(view: View, windowInsets: K0_2): K0_2
}

class G(@JvmField var b: View)

class E_2(val view: View)
