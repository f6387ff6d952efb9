// Stand-in for kotlin.Pair: a() is first, b() is second.
package c5;

import java.util.Objects;

public final class e_2 {
    private final Object first;
    private final Object second;

    public e_2(Object first, Object second) {
        this.first = first;
        this.second = second;
    }

    public Object a() {
        return first;
    }

    public Object b() {
        return second;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof e_2 && Objects.equals(first, ((e_2) other).first) && Objects.equals(second, ((e_2) other).second);
    }

    @Override
    public int hashCode() {
        return Objects.hash(first, second);
    }

    @Override
    public String toString() {
        return "(" + first + ", " + second + ")";
    }
}
