// Stand-in for Material's bottom sheet dialog and its edge-to-edge insets callback.
package sheet

import android.app.Dialog
import android.content.Context
import android.view.View
import android.view.Window
import android.widget.FrameLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior
import compat.InsetsCompat

/**
 * The insets callback only stores the window it gets and applies no insets.
 */
class SheetDialog(context: Context) : Dialog(context) {
    var insetsCallback: InsetsCallback? = null
    val behavior = BottomSheetBehavior<FrameLayout>()
    val container = FrameLayout(context)
}

class InsetsCallback(val container: View, val insets: InsetsCompat) {
    var attachedWindow: Window? = null

    fun setWindow(window: Window?) {
        attachedWindow = window
    }
}
