/*
 * Exercises the small model types under a Robolectric runner: delivery-slot lookups in
 * ScheduledNotificationsConfig, the WaitClock that moves with the elapsed-realtime clock,
 * comma-separated warning-message text and its Gson adapter, and the recap flags and Pomodoro
 * phases. Each test builds its objects directly and checks return values. Only the WaitClock test
 * advances the shadowed elapsed clock.
 */
package neth.iecal.curbox.data.models;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

@RunWith(RobolectricTestRunner.class)
public class ModelsTest {

    /**
     * Builds a local-time epoch-millisecond value for a day and time in one fixed month; clear()
     * zeroes seconds and milliseconds so values compare exactly with the config's slot times.
     */
    private static long at(int day, int hour, int minute) {
        Calendar cal = Calendar.getInstance();
        cal.clear();
        cal.set(2026, Calendar.DECEMBER, day, hour, minute);
        return cal.getTimeInMillis();
    }

    @Test
    public void deliverySlotsAroundAnInstantReachAcrossMidnight() {
        ScheduledNotificationsConfig config = new ScheduledNotificationsConfig();
        // The asserts imply default slots at 09:00, 13:00 and 18:00 and none between 18:00 and the
        // next 09:00: at 20:00 the last slot is 18:00 that day and the next is 09:00 the following
        // day, while at 08:00 the last is 18:00 of the previous day.
        assertEquals(at(23, 18, 0), (long) config.lastDeliveryAtMs(at(23, 20, 0)));
        assertEquals(at(24, 9, 0), (long) config.nextDeliveryAtMs(at(23, 20, 0)));
        assertEquals(at(22, 18, 0), (long) config.lastDeliveryAtMs(at(23, 8, 0)));
        // A slot exactly at the instant is the last delivery, not the next.
        assertEquals(at(23, 13, 0), (long) config.lastDeliveryAtMs(at(23, 13, 0)));
        assertEquals(at(23, 18, 0), (long) config.nextDeliveryAtMs(at(23, 13, 0)));

        // The config finds no slot among these values, so each lookup returns null instead of a
        // time.
        ScheduledNotificationsConfig invalid = new ScheduledNotificationsConfig(true, Collections.emptyList(), Arrays.asList(-5, 1440));
        assertNull(invalid.lastDeliveryAtMs(at(23, 12, 0)));
        assertNull(invalid.nextDeliveryAtMs(at(23, 12, 0)));
    }

    @Test
    public void waitClockAdvancesByElapsedTimeOnly() {
        // Starting from a zero time and zero elapsed value, now() must still yield a positive
        // time.
        WaitClock first = new WaitClock(0L, 0L).now();
        assertTrue(first.getTimeMs() > 0L);
        // Advancing the shadowed elapsed clock by 90 s must move the time by exactly 90,000 ms and
        // store the new elapsed reading.
        ShadowSystemClock.advanceBy(java.time.Duration.ofSeconds(90));
        WaitClock later = first.now();
        assertEquals(first.getTimeMs() + 90_000L, later.getTimeMs());
        assertEquals(SystemClock.elapsedRealtime(), later.getElapsedMs());
        // An elapsed clock that went back (a reboot) adds the new elapsed value.
        WaitClock afterReboot = new WaitClock(1_000L, SystemClock.elapsedRealtime() + 5_000L).now();
        // Here the stored elapsed value is 5,000 ms above the current reading, so the expected
        // time is 1,000 plus the whole current elapsed value, not 1,000 minus 5,000.
        assertEquals(1_000L + SystemClock.elapsedRealtime(), afterReboot.getTimeMs());
    }

    @Test
    public void warningMessagesRoundTripThroughTextWithEscapedCommas() {
        WarningMessageText text = WarningMessageText.INSTANCE;
        // In Java source the input reads a\,b,  c ,, d\e, so an escaped comma stays inside its
        // item, items are trimmed, empty items are dropped, and a backslash before anything other
        // than a comma is kept.
        assertEquals(Arrays.asList("a,b", "c", "d\\e"), text.parse("a\\,b,  c ,, d\\e,"));
        assertEquals(Collections.emptyList(), text.parse(""));
        List<String> messages = Arrays.asList("Stop, breathe", "Go outside");
        // format escapes each comma and joins items with a comma and a space, so parsing its
        // output gives back the same list.
        assertEquals("Stop\\, breathe, Go outside", text.format(messages));
        assertEquals(messages, text.parse(text.format(messages)));
    }

    @Test
    public void warningMessagesAdapterReadsAStringOrAnArrayOfStrings() {
        Type listType = new TypeToken<List<String>>() {}.getType();
        Gson gson = new GsonBuilder().registerTypeAdapter(listType, new WarningMessagesAdapter()).create();
        // A bare JSON string becomes a one-item list, while the list written back is a JSON array.
        assertEquals(Collections.singletonList("Breathe"), gson.fromJson("\"Breathe\"", listType));
        List<String> messages = gson.fromJson("[\"One\", \"Two\"]", listType);
        assertEquals(Arrays.asList("One", "Two"), messages);
        assertEquals("[\"One\",\"Two\"]", gson.toJson(messages, listType));
        // A non-string element fails with a message naming its JSON path, here index 1; a JSON
        // object fails as well.
        JsonParseException wrongItem = assertThrows(JsonParseException.class, () -> gson.fromJson("[\"One\", 2]", listType));
        assertTrue(wrongItem.getMessage().contains("Expected warning message string at $[1]"));
        assertThrows(JsonParseException.class, () -> gson.fromJson("{\"a\": 1}", listType));
    }

    @Test
    public void recapConfigAndPomodoroPhases() {
        // The default recap config has at least one recap on, and any single true flag is enough
        // for isAnyOn.
        assertTrue(new UsageRecapConfig().isAnyOn());
        assertTrue(new UsageRecapConfig(false, false, true).isAnyOn());
        assertFalse(new UsageRecapConfig(false, false, false).isAnyOn());
        // Kotlin enum entries come in declaration order, expected as FOCUS then BREAK.
        assertEquals(Arrays.asList(PomodoroPhase.FOCUS, PomodoroPhase.BREAK), PomodoroPhase.getEntries());
    }
}
