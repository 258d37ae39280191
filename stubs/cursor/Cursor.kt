// Stand-in for the embedding's mouse cursor types: the name-to-style table and a view that shows a pointer.
package cursor

import android.view.PointerIcon

class CursorStyleMap : HashMap<String, Int>()

interface CursorTarget {
    fun setPointerIcon(pointerIcon: PointerIcon?)
}
