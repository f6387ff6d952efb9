// Stand-ins for kotlinx.coroutines: c_2 is a CoroutineScope, n_2.a.k is Dispatchers.Main.
@file:Suppress("ClassName")

package e6

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlin.coroutines.CoroutineContext

class c_2(override val coroutineContext: CoroutineContext) : CoroutineScope

class n_2 {
    class Main {
        @JvmField
        val k: CoroutineDispatcher = Dispatchers.Main
    }

    companion object {
        @JvmField
        val a = Main()
    }
}
