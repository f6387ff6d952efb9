// Stand-ins for kotlinx.coroutines dispatchers: e_2 wraps one, d_2.i is Dispatchers.IO.
@file:Suppress("ClassName")

package g6

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlin.coroutines.CoroutineContext

open class e_2(private val dispatcher: CoroutineDispatcher) : CoroutineDispatcher() {
    override fun dispatch(context: CoroutineContext, block: Runnable) = dispatcher.dispatch(context, block)

    override fun isDispatchNeeded(context: CoroutineContext) = dispatcher.isDispatchNeeded(context)
}

class d_2(dispatcher: CoroutineDispatcher) : e_2(dispatcher) {
    companion object {
        @JvmField
        val i = d_2(Dispatchers.IO)
    }
}
