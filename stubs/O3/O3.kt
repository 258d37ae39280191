// Stand-in for Play services' API types and the set of sign-in clients.
package O3

interface c_2

class e_2

object n_2 {
    @JvmField
    val m: MutableSet<Any> = HashSet()
}
