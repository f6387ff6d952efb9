// Stand-in for kotlin.text's replace (StringsKt): f0.
package y5;

public final class r_2 {
    private r_2() {
    }

    public static String f0(String text, String oldValue, String newValue) {
        return kotlin.text.StringsKt.replace(text, oldValue, newValue, false);
    }
}
