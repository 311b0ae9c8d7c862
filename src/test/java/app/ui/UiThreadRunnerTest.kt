/*
 * Invokes UiThreadRunner directly on the test thread with the application context, once for a
 * plain action and once for a throwing one.
 */
package app.ui

import app.actions.UiAction
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class UiThreadRunnerTest {
    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun runsItsAction() {
        var runs = 0
        UiThreadRunner(UiAction { runs++ })(context)
        assertEquals(1, runs)
    }

    @Test
    fun aFailingActionDoesNotReachTheCaller() {
        var reached = false
        // reached proves the action ran before it threw. The test only passes if the
        // IllegalStateException is kept from the caller, since an escaping exception would fail
        // it.
        UiThreadRunner(UiAction { reached = true; throw IllegalStateException("view gone") })(context)
        assertEquals(true, reached)
    }
}
