// Stand-in for Material's font callback.
package L4

import android.graphics.Typeface

interface a_2 {
    fun l(tf: Typeface)
}
