// Stand-in for a context-bound helper that keeps what it is given.
package M2

import android.content.Context

class i(val context: Context, val value: Any?)
