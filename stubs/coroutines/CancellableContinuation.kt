// Stand-in for the coroutines library's cancellable continuation over a plain continuation.
package coroutines

import java.util.concurrent.CancellationException
import kotlin.coroutines.Continuation

class CancellableContinuation(private val delegate: Continuation<Any?>) : Continuation<Any?> by delegate {
    fun cancel(cause: Throwable?) =
        delegate.resumeWith(Result.failure(CancellationException("Continuation was cancelled").apply { initCause(cause) }))
}
