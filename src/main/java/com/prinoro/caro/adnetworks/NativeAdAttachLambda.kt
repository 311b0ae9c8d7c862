/*
 * Runs as a coroutine body that puts a native ad view into a container on invoke; invoke builds a
 * fresh copy holding the same two views and runs invokeSuspend on it, which checks the label
 * before changing the views.
 */
package com.prinoro.caro.adnetworks

import android.view.View
import android.view.ViewGroup
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

// Replaces the container's contents with the loaded native ad view.
class NativeAdAttachLambda(
    val includeView: ViewGroup,
    val nativeParentView: View,
) : Function2<CoroutineScope, Continuation<Unit>, Any?> {
    var label = 0

    fun invokeSuspend(obj: Any?): Any? {
        if (label != 0) {
            throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
        }
        // Clearing first leaves the ad view as the container's only child.
        includeView.removeAllViews()
        includeView.addView(nativeParentView)
        return Unit
    }

    fun create(value: Any?, completion: Continuation<*>): NativeAdAttachLambda {
        return NativeAdAttachLambda(includeView, nativeParentView)
    }

    override fun invoke(scope: CoroutineScope, completion: Continuation<Unit>): Any? {
        // The scope and completion are not passed on; create ignores them and copies only the two
        // views.
        return create(scope, completion).invokeSuspend(Unit)
    }
}
