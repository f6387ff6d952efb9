// Stand-in for kotlin.text's trim (StringsKt): I0.
package y5;

public final class j {
    private j() {
    }

    public static CharSequence I0(String text) {
        return kotlin.text.StringsKt.trim((CharSequence) text);
    }
}
