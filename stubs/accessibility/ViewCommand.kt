// Stand-in for the accessibility library's view command callback.
package accessibility

import android.view.View

interface ViewCommand {
    fun canSwipeDismissView(view: View): Boolean
}
