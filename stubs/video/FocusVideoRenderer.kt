// Stand-in for the focus video renderer (a renderer is not rebuilt here): render() steps the
// percent from 0 to 100 over its own timed work and stops early when cancel() is called.
package video

import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow

object FocusVideoRenderer {
    class Status {
        /** The render's progress as a state flow. */
        @JvmField
        val flow = MutableStateFlow(FocusVideoStatus(0))
    }

    @JvmField
    val status = Status()

    @Volatile
    private var cancelled = false

    @JvmStatic
    fun cancel() {
        cancelled = true
    }

    suspend fun render() {
        cancelled = false
        status.flow.value = FocusVideoStatus(0)
        for (percent in 1..100) {
            delay(50L)
            if (cancelled) return
            status.flow.value = FocusVideoStatus(percent)
        }
    }
}
