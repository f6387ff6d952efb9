/*
 * Finds the manual focus group that is currently running, or returns null. It reads the active
 * group id and its expiry time from settings and counts the group as active only while that expiry
 * is later than now. A pomodoro in its break phase suspends the group. Otherwise it returns the
 * first configured group whose id matches.
 */
package neth.iecal.curbox.data.models;

import java.util.Iterator;

import kotlin.Pair;
import kotlin.jvm.internal.Intrinsics;

public final class ManualFocusGroupKt {
    public static final ManualFocusGroup runningFocusGroup(Settings settings) {
        Object next;
        Intrinsics.checkNotNullParameter(settings, "<this>");
        long now = System.currentTimeMillis();
        Pair activeManualFocusGroupId = settings.getActiveManualFocusGroupId();
        String groupId = (String) activeManualFocusGroupId.getFirst();
        long activeUntil = ((Number) activeManualFocusGroupId.getSecond()).longValue();
        ManualFocusGroup manualFocusGroup = null;
        // The comparison is strict, so an expiry equal to the current millisecond already counts
        // as ended.
        if (groupId != null && activeUntil > now) {
            if (settings.getActivePomodoroState().isActive() && settings.getActivePomodoroState().getPhase() == PomodoroPhase.BREAK) {
                return null;
            }
            Iterator it = settings.getManualFocusGroups().iterator();
            while (true) {
                if (!it.hasNext()) {
                    next = null;
                    break;
                }
                next = it.next();
                if (Intrinsics.areEqual(((ManualFocusGroup) next).getGroupId(), groupId)) {
                    break;
                }
            }
            manualFocusGroup = (ManualFocusGroup) next;
        }
        return manualFocusGroup;
    }
}
