/*
 * Robolectric tests of OnboardingState on the application context: each test calls canRestore,
 * restore and complete in a set order and counts how often the passed blocks run.
 */
package neth.iecal.curbox.utils

import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class OnboardingStateTest {
    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun restoreDuringOnboardingSkipsTheStarterGroupAndEndsWithCompletion() = runBlocking {
        var written = 0
        var starterGroups = 0
        assertTrue(OnboardingState.canRestore(context))
        OnboardingState.restore(context) { written++ }
        assertTrue(OnboardingState.hasRestoredBackup(context))
        // Completing twice after a restore must run the starter-group block zero times.
        OnboardingState.complete(context) { starterGroups++ }
        OnboardingState.complete(context) { starterGroups++ }
        assertEquals(1, written)
        assertEquals(0, starterGroups)
        assertFalse(OnboardingState.canRestore(context))
        // Once onboarding is complete, restore must throw before running its block, so written
        // stays at 1.
        val error = assertThrows(IllegalStateException::class.java) {
            runBlocking { OnboardingState.restore(context) { written++ } }
        }
        assertEquals("Restore is only available during onboarding", error.message)
        assertEquals(1, written)
    }

    @Test
    fun completingWithoutARestoreCreatesTheStarterGroupOnce() = runBlocking {
        var starterGroups = 0
        OnboardingState.complete(context) { starterGroups++ }
        // A repeated completion must not run the block again, so the count ends at 1.
        OnboardingState.complete(context) { starterGroups++ }
        assertEquals(1, starterGroups)
    }
}
