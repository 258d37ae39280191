// Stand-in for the crash reporter's clock.
package m3

open class i {
    open fun a() = System.currentTimeMillis()
}
