// Stand-in for kotlin.random.Random: h is the default source, e(n) nextInt(n), f(a, b) nextInt(a, b).
package t5;

import kotlin.random.Random;

public final class e_2 {
    public static final e_2 h = new e_2();

    private e_2() {
    }

    public int e(int until) {
        return Random.Default.nextInt(until);
    }

    public int f(int from, int until) {
        return Random.Default.nextInt(from, until);
    }
}
