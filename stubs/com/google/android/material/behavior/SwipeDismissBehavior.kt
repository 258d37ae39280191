// Stand-in for Material's swipe-to-dismiss behavior: its swipe direction and dismiss listener.
package com.google.android.material.behavior

import android.view.View

/**
 * Keeps a swipe direction, defaulting to any, and a dismiss listener; it handles no dragging.
 */
open class SwipeDismissBehavior<V : View> {
    fun interface OnDismissListener {
        fun onDismiss(view: View)
    }

    @JvmField
    var swipeDirection = SWIPE_DIRECTION_ANY

    @JvmField
    var listener: OnDismissListener? = null

    open fun canSwipeDismissView(view: View) = true

    companion object {
        const val SWIPE_DIRECTION_START_TO_END = 0
        const val SWIPE_DIRECTION_END_TO_START = 1
        const val SWIPE_DIRECTION_ANY = 2
    }
}
