/*
 * Tracks onboarding in the AppPreferences file. Restores are allowed until isFirstLaunchComplete
 * is set, and completion creates a starter group only when no backup was restored. Both paths go
 * through one shared gate, so a restore and a completion never run at once.
 */
package neth.iecal.curbox.utils

import android.content.Context
import android.content.SharedPreferences
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object OnboardingState {
    private val gate = OnboardingRestoreGate()

    private fun prefs(context: Context): SharedPreferences =
        context.getSharedPreferences("AppPreferences", Context.MODE_PRIVATE)

    fun canRestore(context: Context): Boolean =
        !prefs(context).getBoolean("isFirstLaunchComplete", false)

    fun hasRestoredBackup(context: Context): Boolean =
        prefs(context).getBoolean("onboardingBackupRestored", false)

    suspend fun restore(context: Context, writeSettings: suspend () -> Unit) {
        gate.restore({ canRestore(context) }) {
            writeSettings()
            withContext(Dispatchers.IO) {
                // commit writes synchronously, hence the IO dispatcher; a false result throws
                // IllegalStateException.
                check(prefs(context).edit().putBoolean("onboardingBackupRestored", true).commit())
            }
        }
    }

    suspend fun complete(context: Context, createStarterGroup: suspend () -> Unit) {
        gate.complete {
            // Once onboarding is complete, repeat calls do nothing.
            if (canRestore(context)) {
                if (!hasRestoredBackup(context)) createStarterGroup()
                withContext(Dispatchers.IO) {
                    check(prefs(context).edit().putBoolean("isFirstLaunchComplete", true).commit())
                }
            }
        }
    }
}
