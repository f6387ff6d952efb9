// Stand-in for kotlin.collections' average() over numbers.
package collections;

import java.util.List;

public final class ListUtils {
    private ListUtils() {
    }

    public static double average(List<Number> numbers) {
        if (numbers.isEmpty()) {
            return Double.NaN;
        }
        double sum = 0;
        for (Number n : numbers) {
            sum += n.doubleValue();
        }
        return sum / numbers.size();
    }
}
