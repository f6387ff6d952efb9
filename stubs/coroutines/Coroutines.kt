// Stand-ins for kotlinx.coroutines: CoroutineLauncher (CoroutineScope(), launch), DeferredJob (Job),
// IoDispatcher (Dispatchers.IO), SupervisorJobElement (SupervisorJob).
package coroutines

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import scope.ArtScope

object CoroutineLauncher {
    /** launch; mask 3 leaves the context and start at their defaults. */
    @JvmStatic
    fun launch(scope: CoroutineScope, context: CoroutineContext?, block: suspend CoroutineScope.() -> Unit, mask: Int): DeferredJob =
        DeferredJob(scope.launch(context ?: EmptyCoroutineContext, block = block))

    @JvmStatic
    fun createScope(context: CoroutineContext): ArtScope = ArtScope(if (context[Job] != null) context else context + Job())
}

class DeferredJob(val job: Job) {
    fun cancel(cause: CancellationException?) = job.cancel(cause)
}

object IoDispatcher {
    @JvmField
    val dispatcher: CoroutineDispatcher = Dispatchers.IO
}

class SupervisorJobElement(private val job: Job = SupervisorJob()) : CoroutineContext by job
