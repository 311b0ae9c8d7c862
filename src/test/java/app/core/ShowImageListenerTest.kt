/*
 * Checks that ShowImageListener turns a GONE image VISIBLE when onAnimationStart is called.
 */
package app.core

import android.view.View
import android.view.animation.AlphaAnimation
import androidx.appcompat.widget.AppCompatImageView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ShowImageListenerTest {
    @Test
    fun aHiddenImageShowsWhenItsAnimationStarts() {
        val image = AppCompatImageView(RuntimeEnvironment.getApplication())
        image.visibility = View.GONE
        // The alpha animation is never run; it only fills the callback's argument.
        ShowImageListener(image).onAnimationStart(AlphaAnimation(0f, 1f))
        assertEquals(View.VISIBLE, image.visibility)
    }
}
