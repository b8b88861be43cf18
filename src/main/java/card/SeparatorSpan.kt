/*
 * A span meant to cover one character: it reports that text's width plus one space so layout
 * leaves a gap, yet draws only the covered text at the baseline.
 */
package card

import android.graphics.Canvas
import android.graphics.Paint
import android.text.style.ReplacementSpan

// Draws the last digit of a group with a space's width after it; the text stays digits only.
class SeparatorSpan : ReplacementSpan() {
    override fun getSize(paint: Paint, text: CharSequence, start: Int, end: Int, fm: Paint.FontMetricsInt?): Int {
        // Filling fm with the paint's own metrics keeps line height unchanged by the span.
        fm?.let { paint.getFontMetricsInt(it) }
        return (paint.measureText(text, start, end) + paint.measureText(" ")).toInt()
    }

    override fun draw(canvas: Canvas, text: CharSequence, start: Int, end: Int, x: Float,
                      top: Int, y: Int, bottom: Int, paint: Paint) {
        canvas.drawText(text, start, end, x, y.toFloat(), paint)
    }
}
