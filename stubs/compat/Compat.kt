// Stand-in for the compat library's window insets wrapper and listener, content info wrapper and insets controllers.
package compat

import android.content.ClipData
import android.view.ContentInfo
import android.view.View
import android.view.WindowInsets

/**
 * Wraps platform WindowInsets and forwards to them; both controller classes keep only their view.
 */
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

interface ContentInfoWrapper {
    fun getFlags(): Int
    fun getClip(): ClipData
    fun getWrapped(): ContentInfo
    fun getSource(): Int
}

class InsetsControllerImpl30(@JvmField var view: View)

class InsetsControllerImpl20(val view: View)
