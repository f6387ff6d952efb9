/*
 * Holds the single shared constant MAX_PICKED_UNLOCK_MINUTES, set to 100.
 */
package neth.iecal.curbox.data.models;

public final class WarningScreenConfigKt {
    public static final int MAX_PICKED_UNLOCK_MINUTES = 100;
}
