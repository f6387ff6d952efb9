/*
 * The two pomodoro phases; a running pomodoro in BREAK suspends the active manual focus group.
 */
package neth.iecal.curbox.data.models;

import f8.o3_2;

import j5.a_2;

public enum PomodoroPhase {
    FOCUS,
    BREAK;

    private static final a_2 $ENTRIES = o3_2.C(values());

    public static a_2 getEntries() {
        return $ENTRIES;
    }
}
