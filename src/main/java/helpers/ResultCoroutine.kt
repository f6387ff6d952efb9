package helpers

import android.content.Context
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.CoroutineScope
import neth.iecal.curbox.ui.activity.UrgeSurfActivity
import shared.UrgeSession
import kotlin.coroutines.Continuation

/**
 * Result step of UrgeSurfActivity (kind 1): stores the finished session once (the saved flag
 * keeps a recreation on the result step from storing it again), then shows the average drop
 * over all stored sessions.
 */
class ResultCoroutine(
    private val activity: UrgeSurfActivity,
    @Suppress("UNUSED_PARAMETER") continuation: Continuation<*>?,
    private val kind: Int
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        if (kind != 1) return
        val sessions = loadSessions(activity).toMutableList()
        if (!activity.saved) {
            sessions.add(UrgeSession(activity.ratingBefore, activity.ratingAfter, System.currentTimeMillis()))
            activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(KEY_SESSIONS, Gson().toJson(sessions)).apply()
            activity.saved = true
        }
        UrgeSurfActivity.showDropResult(activity, sessions)
    }

    companion object {
        const val PREFS = "urge_surf"
        const val KEY_SESSIONS = "sessions"

        @JvmStatic
        fun loadSessions(activity: UrgeSurfActivity): List<UrgeSession> {
            val json = activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_SESSIONS, null) ?: return emptyList()
            return Gson().fromJson(json, object : TypeToken<List<UrgeSession>>() {}.type)
        }
    }
}
