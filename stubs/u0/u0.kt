// Stand-in for the media library's constants and metadata.
package u0

import java.util.UUID

object f_2 {
    @JvmField
    val a = UUID(0L, 0L)
}

class D_2(val entries: List<Entry>) {
    class Entry(val id: String, val value: Any)
}
