// Stand-in for the Kotlin runtime's null checks, under the name the Java code uses.
package k8

object k_2 {
    @JvmStatic
    fun f(value: Any?, name: String) {
        if (value == null) throw NullPointerException("Parameter specified as non-null is null: $name")
    }

    @JvmStatic
    fun e(value: Any?, expression: String) {
        if (value == null) throw NullPointerException("$expression must not be null")
    }
}
