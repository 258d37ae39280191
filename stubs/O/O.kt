// Stand-in for the compat library's content info and insets controller types.
package O

import android.content.ClipData
import android.view.ContentInfo
import android.view.View

interface f_2 {
    fun getFlags(): Int
    fun h(): ClipData
    fun s(): ContentInfo
    fun v(): Int
}

class G(@JvmField var b: View)

class E_2(val view: View)
