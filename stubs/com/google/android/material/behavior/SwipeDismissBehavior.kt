// Stand-in for Material's swipe-to-dismiss behavior: its swipe direction and dismiss listener.
package com.google.android.material.behavior

import android.view.View

open class SwipeDismissBehavior<V : View> {
    fun interface OnDismissListener {
        fun onDismiss(view: View)
    }

    @JvmField
    var e = 2

    @JvmField
    var b: OnDismissListener? = null

    open fun w(view: View) = true
}
