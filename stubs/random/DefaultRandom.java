// Stand-in for kotlin.random.Random.Default's type.
package random;

public final class DefaultRandom {
    public final kotlin.random.Random source = kotlin.random.Random.Default;
}
