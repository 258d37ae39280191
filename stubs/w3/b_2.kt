// Stand-in for the transport library's provider.
package w3

interface b_2 {
    fun get(): Any?
}
