package scope

import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.CoroutineContext

/** Scope that outlives single broadcasts, for the art widget's updates. */
class ArtScope(override val coroutineContext: CoroutineContext) : CoroutineScope
