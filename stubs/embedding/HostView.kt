// Stand-in for the embedding's host view: a layout that shows the mouse cursor it is given.
package embedding

import android.content.Context
import android.widget.FrameLayout
import cursor.CursorTarget

class HostView(context: Context) : FrameLayout(context), CursorTarget
