// Stand-in for androidx.lifecycle's lifecycleScope: d.
@file:Suppress("ClassName")

package androidx.lifecycle

object r0_2 {
    @JvmStatic
    fun d(owner: LifecycleOwner): LifecycleCoroutineScope = owner.lifecycleScope
}
