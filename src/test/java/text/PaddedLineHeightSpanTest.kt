/*
 * Checks PaddedLineHeightSpan(3, 50) on a line spanning the whole text. After chooseHeight,
 * descent goes from 5 to 10, ascent from -20 to -43, and top from -22 to -25.
 */
package text

import android.graphics.Paint
import android.text.SpannableString
import android.text.Spanned
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PaddedLineHeightSpanTest {
    @Test
    fun firstLineIsScaledToLineHeightAndRaisedByExtraAscent() {
        val text = SpannableString("ab")
        val span = PaddedLineHeightSpan(3, 50)
        text.setSpan(span, 0, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        // The starting metrics describe a 25-pixel line, from ascent -20 to descent 5.
        val fm = Paint.FontMetricsInt().apply { ascent = -20; descent = 5; top = -22 }

        span.chooseHeight(text, 0, 2, 0, 0, fm)

        assertEquals(10, fm.descent)
        assertEquals(-43, fm.ascent)
        assertEquals(-25, fm.top)
    }
}
