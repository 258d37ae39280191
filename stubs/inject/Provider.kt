// Stand-in for the injection library's provider.
package inject

interface Provider {
    fun get(): Any
}
