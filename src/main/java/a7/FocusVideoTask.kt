/*
 * Runs the focus video render in the service's coroutine while a child coroutine collects the
 * renderer's status flow and reposts notification 2005 with each new percent. The finally block
 * cancels that collector and takes the service down whether the render returns, throws or is
 * cancelled.
 */
package a7

import android.app.NotificationManager
import android.app.Service
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import neth.iecal.curbox.services.FocusVideoService
import video.FocusVideoRenderer
import kotlin.coroutines.Continuation

/**
 * Focus video run (kind 21): renders, updating the notification from the renderer's percent,
 * then stops the service and clears its job, also when cancelled.
 */
class FocusVideoTask(
    private val service: Any?,
    @Suppress("UNUSED_PARAMETER") continuation: Continuation<*>?,
    private val kind: Int
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // Any kind other than 21 returns before the service cast, so nothing is touched.
        if (kind != 21) return
        val service = service as FocusVideoService
        val manager = service.getSystemService(NotificationManager::class.java)!!
        val updates = scope.launch {
            // Reusing id 2005 replaces one notification in place instead of stacking a new one per
            // percent.
            FocusVideoRenderer.status.flow.collect { manager.notify(2005, service.buildNotification(it.percent)) }
        }
        try {
            FocusVideoRenderer.render()
        } finally {
            updates.cancel()
            service.job = null
            service.stopForeground(Service.STOP_FOREGROUND_REMOVE)
            // Passing lastStartId makes stopSelf stop the service only if no later start request
            // has arrived since.
            service.stopSelf(service.lastStartId)
        }
    }
}
