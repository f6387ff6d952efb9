// Stand-ins for kotlinx.coroutines under the short names the code uses: a0_2 (CoroutineScope(),
// launch, cancel), q1 (SupervisorJob), i0_2.a (Dispatchers.Default), i1_2/p1_2 (Job).
@file:Suppress("ClassName")

package z5

import e6.c_2
import g6.e_2
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

object a0_2 {
    @JvmStatic
    fun b(context: CoroutineContext): c_2 = c_2(if (context[Job] != null) context else context + Job())

    /** launch; mask 3 leaves the context and start at their defaults. */
    @JvmStatic
    fun q(scope: CoroutineScope, context: CoroutineContext?, block: suspend CoroutineScope.() -> Unit, mask: Int): p1_2 =
        p1_2(scope.launch(context ?: EmptyCoroutineContext, block = block))

    @JvmStatic
    fun d(scope: CoroutineScope) = scope.cancel()
}

class q1(private val job: Job = SupervisorJob()) : CoroutineContext by job

object i0_2 {
    @JvmField
    val a: e_2 = e_2(Dispatchers.Default)
}

interface i1_2 {
    fun b(cause: CancellationException?)
}

class p1_2(val job: Job) : i1_2 {
    override fun b(cause: CancellationException?) = job.cancel(cause)
}
