package reporting

import android.content.Context
import android.util.Log

/** Logs a caught failure and keeps the last one in the "crash_reports" prefs. */
class CrashReporter(private val context: Context) {
    fun report(error: Throwable) {
        Log.e("CrashReporter", "Caught failure", error)
        context.getSharedPreferences("crash_reports", Context.MODE_PRIVATE).edit()
            .putString("last", Log.getStackTraceString(error))
            .putLong("last_at", System.currentTimeMillis())
            .apply()
    }
}
