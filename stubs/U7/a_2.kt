// Stand-in for the injection library's provider.
package U7

fun interface a_2 {
    fun get(): Any?
}
