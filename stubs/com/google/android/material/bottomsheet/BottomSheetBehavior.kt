// Stand-in for Material's bottom sheet behavior: the list of its callbacks.
package com.google.android.material.bottomsheet

import android.view.View

class BottomSheetBehavior<V : View> {
    @JvmField
    val callbacks = ArrayList<Any?>()
}
