// Stand-in for Material's collapsing toolbar layout: keeps the last window insets it was given.
package com.google.android.material.appbar

import android.content.Context
import android.widget.FrameLayout
import compat.InsetsCompat

class CollapsingToolbarLayout(context: Context) : FrameLayout(context) {
    @JvmField
    var lastInsets: InsetsCompat? = null
}
