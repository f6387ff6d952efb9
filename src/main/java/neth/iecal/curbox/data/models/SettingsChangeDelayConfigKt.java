/*
 * Decides whether weaker settings changes are held back: yes when the delay is enabled with more
 * than zero minutes, or when isHeldByLock(locked) returns true.
 */
package neth.iecal.curbox.data.models;

import kotlin.jvm.internal.Intrinsics;

public final class SettingsChangeDelayConfigKt {
    public static final boolean holdsWeakerChanges(Settings settings, boolean locked) {
        Intrinsics.checkNotNullParameter(settings, "<this>");
        return settings.getSettingsChangeDelayConfig2().isEnabled() && settings.getSettingsChangeDelayConfig2().getDelayMinutes() > 0 || settings.getSettingsChangeDelayConfig2().isHeldByLock(locked);
    }
}
