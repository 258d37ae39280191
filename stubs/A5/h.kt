// Stand-in for the crash reporter's file store: its directory.
package A5

import java.io.File

class h(@JvmField val B: File)
