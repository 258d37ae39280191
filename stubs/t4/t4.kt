// Stand-in for Play services' tasks: a finished task and its completion callback.
package t4

interface h {
    fun e(): Exception?
    fun f(): Any?
}

class o(private val exception: Exception?, private val result: Any?, @JvmField val d: Boolean) : h {
    override fun e() = exception

    override fun f() = result
}

interface c_2 {
    fun g(task: h)
}
