// Stand-in for a Kotlin (Int) -> Unit function type.
package p5;

public interface l_2 {
    Object invoke(Object value);
}
