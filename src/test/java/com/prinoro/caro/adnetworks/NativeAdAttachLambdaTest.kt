/*
 * Calls NativeAdAttachLambda directly on a container that already holds a placeholder and the ad
 * view, and expects the ad view to be left as the only child.
 */
package com.prinoro.caro.adnetworks

import android.view.View
import android.widget.FrameLayout
import kotlin.coroutines.Continuation
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class NativeAdAttachLambdaTest {
    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun adViewReplacesTheContainersContents() {
        val container = FrameLayout(context)
        val adView = View(context)
        container.addView(View(context))
        container.addView(adView)

        // invoke runs the body on this thread until it would suspend, with a no-op continuation,
        // so the container can be checked right after the call.
        NativeAdAttachLambda(container, adView)
            .invoke(CoroutineScope(Dispatchers.Unconfined), Continuation(EmptyCoroutineContext) {})

        assertEquals(1, container.childCount)
        assertSame(adView, container.getChildAt(0))
    }
}
