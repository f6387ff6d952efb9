/*
 * Runs restore and completion actions one at a time under a shared mutex.
 */
package neth.iecal.curbox.utils

import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class OnboardingRestoreGate {
    private val mutex = Mutex()

    suspend fun restore(canRestore: () -> Boolean, write: suspend () -> Unit) {
        mutex.withLock {
            // Checked under the lock; false throws IllegalStateException before write runs.
            check(canRestore()) { "Restore is only available during onboarding" }
            write()
        }
    }

    suspend fun complete(finish: suspend () -> Unit) {
        mutex.withLock { finish() }
    }
}
