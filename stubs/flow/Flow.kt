// Stand-in for the coroutines library's flow and collector.
package flow

interface FlowCollector {
    suspend fun emit(value: Any?)
}

interface Flow {
    suspend fun invokeWithScope(collector: FlowCollector)
}
