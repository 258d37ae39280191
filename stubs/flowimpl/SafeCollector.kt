// Stand-in for the coroutines library's safe collector: forwards emits until it is released.
package flowimpl

import flow.FlowCollector
import kotlin.coroutines.CoroutineContext

class SafeCollector(private val collector: FlowCollector, val collectContext: CoroutineContext) : FlowCollector {
    private var released = false

    override suspend fun emit(value: Any?) {
        check(!released) { "Flow collector was released" }
        collector.emit(value)
    }

    fun releaseIntercepted() {
        released = true
    }
}
