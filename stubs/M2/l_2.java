// Stand-in for the Kotlin runtime's failure result, under the name the Java code uses.
package M2;

public final class l_2 {
    public static Object e(Throwable exception) {
        return kotlin.ResultKt.createFailure(exception);
    }
}
