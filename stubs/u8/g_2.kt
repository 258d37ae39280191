// Stand-in for the coroutines library's cancellable continuation over a plain continuation.
package u8

import java.util.concurrent.CancellationException
import kotlin.coroutines.Continuation

class g_2(private val delegate: Continuation<Any?>) : Continuation<Any?> by delegate {
    fun m(cause: Throwable?) =
        delegate.resumeWith(Result.failure(CancellationException("Continuation was cancelled").apply { initCause(cause) }))
}
