// Stand-in for Material's collapsing text helper: its typeface and recalculation.
package I4

import android.graphics.Typeface

class b_2 {
    var typeface: Typeface? = null
        private set
    var recalculations = 0
        private set

    fun o(tf: Typeface): Boolean {
        if (tf == typeface) return false
        typeface = tf
        return true
    }

    fun i(animate: Boolean) {
        recalculations++
    }
}
