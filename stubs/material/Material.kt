// Stand-in for Material's collapsing text helper (its typeface and recalculation), font callback and padding updater.
package material

import android.graphics.Typeface
import android.view.View

class CollapsingTextHelper {
    var typeface: Typeface? = null
        private set
    var recalculations = 0
        private set

    fun setTypefaceInternal(tf: Typeface): Boolean {
        if (tf == typeface) return false
        typeface = tf
        return true
    }

    fun recalculate(force: Boolean) {
        recalculations++
    }
}

interface ApplyFont {
    fun apply(font: Typeface)
}

class PaddingUpdater(private val view: View) {
    @JvmField
    var left = 0

    @JvmField
    var top = 0

    @JvmField
    var right = 0

    fun applyPadding() = view.setPadding(left, top, right, view.paddingBottom)
}
