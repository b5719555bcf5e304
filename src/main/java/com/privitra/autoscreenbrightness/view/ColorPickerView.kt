/*
 * Draws a rounded saturation-value square for one hue, with a thin white outline. setHue stores
 * the hue and invalidates the view. Each onDraw rebuilds both gradients from the measured size, so
 * a change of size or hue shows on the next draw, while the two paints are created once and
 * reused.
 */
package com.privitra.autoscreenbrightness.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ComposeShader
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.RectF
import android.graphics.Shader
import android.util.AttributeSet
import android.view.View

class ColorPickerView(context: Context?, attrs: AttributeSet?) : View(context, attrs) {
    /**
     * HSV triple passed to Color.HSVToColor. Only the hue is ever changed, and saturation and
     * value stay at 1, so the horizontal gradient ends in the fullest color of that hue.
     */
    private var hsv = floatArrayOf(1.0f, 1.0f, 1.0f)
    private var fillPaint: Paint? = null
    private var outlinePaint: Paint? = null
    private var horizontalGradient: Shader? = null
    private var verticalGradient: Shader? = null
    /**
     * Outline width in pixels; the drawn rectangle is inset by it on every side.
     */
    private val strokeWidth = 1
    private val cornerRadius = 30

    fun setHue(hue: Float) {
        hsv[0] = hue
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (outlinePaint == null) {
            outlinePaint = Paint()
            outlinePaint?.style = Paint.Style.STROKE
            outlinePaint?.color = Color.WHITE
            outlinePaint?.strokeWidth = strokeWidth.toFloat()
        }
        if (fillPaint == null) {
            fillPaint = Paint()
        }
        val color = Color.HSVToColor(hsv)
        // white-to-hue horizontally, multiplied by white-to-black vertically
        verticalGradient = LinearGradient(
            0f, 0f, 0f,
            measuredHeight.toFloat(), Color.WHITE, Color.BLACK, Shader.TileMode.CLAMP
        )
        horizontalGradient = LinearGradient(
            0f, 0f, measuredWidth.toFloat(),
            0f, Color.WHITE, color, Shader.TileMode.CLAMP
        )
        // Multiplying the two gradients gives these corners: at top-right, white times the hue
        // color is the hue; at top-left, white times white stays white; along the bottom, black
        // times anything is black.
        fillPaint!!.shader =
            ComposeShader(verticalGradient!!, horizontalGradient!!, PorterDuff.Mode.MULTIPLY)
        // Inset by strokeWidth so the outline stays inside the view; with a measured size of
        // 200x100, the rectangle spans 1,1 to 199,99.
        val drawBounds = RectF(
            strokeWidth.toFloat(), strokeWidth.toFloat(),
            (measuredWidth - strokeWidth).toFloat(), (measuredHeight - strokeWidth).toFloat()
        )
        // The fill is drawn first, then the outline on top with the same bounds and corner radius.
        canvas.drawRoundRect(
            drawBounds, cornerRadius.toFloat(), cornerRadius.toFloat(),
            fillPaint!!
        )
        canvas.drawRoundRect(
            drawBounds, cornerRadius.toFloat(), cornerRadius.toFloat(),
            outlinePaint!!
        )
        // Switches the view to a software layer, since a ComposeShader of two gradients is not
        // drawn under hardware acceleration on older Android versions.
        setLayerType(LAYER_TYPE_SOFTWARE, fillPaint)
    }
}
