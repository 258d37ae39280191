// Stand-in for the crash reporter's analytics event receiver.
package crash

import android.os.Bundle

interface EventReceiver {
    fun logAppExceptionEvent(bundle: Bundle?)
}
