// Stand-in for the compat library's window insets wrapper and its listener.
package compat

import android.view.View
import android.view.WindowInsets

interface InsetsListener {
    fun onApplyWindowInsets(view: View, windowInsets: InsetsCompat): InsetsCompat
}

class InsetsCompat(val insets: WindowInsets) {
    inner class Impl {
        fun consumeSystemInsets() = InsetsCompat(insets.consumeSystemWindowInsets())
    }

    val impl = Impl()

    fun getSystemWindowInsetLeft() = insets.systemWindowInsetLeft

    fun getSystemWindowInsetTop() = insets.systemWindowInsetTop

    fun getSystemWindowInsetRight() = insets.systemWindowInsetRight

    override fun equals(other: Any?) = other is InsetsCompat && other.insets == insets

    override fun hashCode() = insets.hashCode()
}
