package text

import android.graphics.Paint
import android.text.Spanned
import android.text.style.LineHeightSpan
import kotlin.math.roundToInt

class PaddedLineHeightSpan(
    val extraAscent: Int, val lineHeight: Int
) : LineHeightSpan {
    /**
     * These fields carry state from one line to the next, so one span instance expects its lines
     * to be measured in order.
     */
    var started = false
    var savedAscent = -1
    var savedDescent = -1
    var savedTop = -1

    override fun chooseHeight(
        text: CharSequence, start: Int, end: Int, spanstartv: Int, v: Int, fm: Paint.FontMetricsInt
    ) {
        // Text that is not Spanned cannot report this span's bounds, so the metrics are left
        // unchanged.
        val spanned = text as? Spanned ?: return
        val spanstart = spanned.getSpanStart(this)
        val spanend = spanned.getSpanEnd(this)

        // Later lines of the same paragraph reuse the metrics saved on its first line
        if (started) {
            fm.ascent = savedAscent
            fm.descent = savedDescent
            fm.top = savedTop
        } else if (start >= spanstart) {
            started = true
            savedAscent = fm.ascent
            savedDescent = fm.descent
            savedTop = fm.top
        }

        // Only lines lying wholly inside the span are resized.
        if (start >= spanstart && end <= spanend && lineHeight > 0) {
            val actualLineHeight = (fm.descent - fm.ascent)
            if (actualLineHeight >= 0) {
                // Descent is scaled by lineHeight / actual height before rounding.
                // For example, ascent -20, descent 5 and lineHeight 50 give a factor of 2.
                fm.descent = (fm.descent * (1f * lineHeight / actualLineHeight)).roundToInt()
                // Setting ascent relative to the new descent makes the line exactly lineHeight
                // tall.
                fm.ascent = fm.descent - lineHeight
            }
        }

        // Extra ascent is added only on the line where the span begins.
        if (start <= spanstart && spanstart <= end && extraAscent > 0) {
            fm.ascent -= extraAscent
            fm.top -= extraAscent
        }

        // A line break ends the paragraph, so the next line saves fresh metrics
        if (text.subSequence(start, end).toString().contains("\n")) {
            started = false
        }
    }
}
