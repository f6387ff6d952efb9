// Stand-in for a Kotlin (Int, Int) -> Unit function type, called as c(row, column).
package p5;

public interface p_2 {
    void c(int row, int column);
}
