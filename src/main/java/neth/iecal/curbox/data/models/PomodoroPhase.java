/*
 * The two pomodoro phases; a running pomodoro in BREAK suspends the active manual focus group.
 */
package neth.iecal.curbox.data.models;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum PomodoroPhase {
    FOCUS,
    BREAK;

    private static final EnumEntries<PomodoroPhase> $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<PomodoroPhase> getEntries() {
        return $ENTRIES;
    }
}
