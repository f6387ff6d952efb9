// Stand-ins for Kotlin helpers: c0 is CoroutineContext plus, C is enumEntries.
@file:Suppress("ClassName")

package f8

import kotlin.coroutines.CoroutineContext

object o3_2 {
    @JvmStatic
    fun c0(first: CoroutineContext, second: CoroutineContext): CoroutineContext = first + second

    @JvmStatic
    fun <E : Enum<E>> C(values: Array<E>): j5.a_2<E> = j5.a_2(values.toList())
}
