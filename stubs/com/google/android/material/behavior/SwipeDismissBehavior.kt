// Stand-in for Material's swipe-to-dismiss behavior: its swipe direction and dismiss listener.
package com.google.android.material.behavior

import android.view.View

open class SwipeDismissBehavior<V : View> {
    fun interface OnDismissListener {
        fun onDismiss(view: View)
    }

    @JvmField
    var swipeDirection = 2

    @JvmField
    var listener: OnDismissListener? = null

    open fun canSwipeDismissView(view: View) = true
}
