// Stand-in for kotlin.random.Random.Default.
package random;

public final class RandomHolder {
    public static final DefaultRandom DEFAULT = new DefaultRandom();

    private RandomHolder() {
    }
}
