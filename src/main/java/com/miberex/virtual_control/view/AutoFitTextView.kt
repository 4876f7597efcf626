/*
 * Sizes this view's text so it fits inside its parent LinearLayout. Setting autoFitText posts a
 * resize and then shows the text; changing doFullAdjustTextSize resizes at once. adjustTextSize
 * sets padding, reads the parent's size, may shrink that area, and passes the inner box to
 * autoSearchTextSize. That method picks a circle fit or a rectangle fit from the box's aspect
 * ratio. Both fits measure sp candidates with the shared textPaint, then apply the chosen size to
 * the view.
 */
package com.miberex.virtual_control.view

import android.content.Context
import android.graphics.Paint
import android.graphics.PointF
import android.os.Build
import android.util.AttributeSet
import android.util.TypedValue
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import com.obrevo.utils.log.WLLog
import com.miberex.virtual_control.R
import kotlin.math.max
import kotlin.math.pow
import kotlin.math.sqrt

class AutoFitTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.textViewStyle
) : AppCompatTextView(context, attrs, defStyleAttr) {
    private val TAG = "AutoFitTextView"
    private val minTextSize = 5f
    private val adjustLowTextSize = 7.5f
    /**
     * Always overwritten in init with the starting text size in sp, so the search midpoint follows
     * the XML or style text size.
     */
    private var adjuestMaxTextSize = 15f
    /**
     * Used only to measure candidate sizes, so the shown text is not resized while searching; it
     * keeps the typeface present at construction.
     */
    private val textPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        setTypeface(this@AutoFitTextView.getTypeface())
    }

    //是否完全适配开关，全适配，会使文字尽量占满空间，非全适配，配合文字对齐方式，可以使文字只处在某一方向固定位置，如底部
    public var doFullAdjustTextSize = true
        set(value) {
            field = value
            adjustTextSize("doFullAdjustTextSize")
        }
    var autoFitText: String = ""
        set(value) {
            field = value
            // Deferred with post so the parent has usually been laid out; if its size is still
            // zero, adjustTextSize returns early and the size is left unchanged.
            post {
                adjustTextSize("autoFitText")
                text = autoFitText
            }
        }

    init {
        // Converts the px text size to sp. For example, 45 px with scaledDensity 3 gives 15 sp.
        adjuestMaxTextSize = if (Build.VERSION.SDK_INT >= 34) {
            TypedValue.deriveDimension(
                TypedValue.COMPLEX_UNIT_SP,
                textSize,
                resources.displayMetrics
            )
        } else {
            textSize / resources.displayMetrics.scaledDensity
        }
        addOnLayoutChangeListener { _, _, _, _, _, _, _, _, _ ->
        }
        WLLog.getLogOpened()
    }

    /**
     *
     * 根据文本框宽高自适应内置文字大小
     */
    private fun adjustTextSize(reason: String) {
        // Padding is set first because paddingStart, paddingEnd, paddingTop and paddingBottom are
        // read further down.
        val padding = resources.getDimensionPixelSize(R.dimen.wl_mouse_button_default_padding)
        if (doFullAdjustTextSize) {
            setPadding(padding, padding, padding, padding)
        } else {
            setPadding(padding, 0, padding, 0)
        }
        var viewWidth: Int = 0
        var viewHeight: Int = 0
        val parent = parent
        // Only a LinearLayout parent supplies a size; any other parent leaves both values at 0, so
        // the method returns.
        if (parent is LinearLayout) {
            viewWidth = parent.width
            viewHeight = parent.height
        }

        if (autoFitText.isEmpty() || viewWidth <= 0 || viewHeight <= 0) {
            return
        }
        if (WLLog.getLogOpened()) WLLog.d(
            TAG,
            "---------------------------------------------------------------->width:$viewWidth height:$viewHeight"
        )
        if (!doFullAdjustTextSize) {
            // In partial mode the box is narrowed to about 0.707 of the width and a quarter of the
            // height. For example, 200x160 becomes 141x40.
            viewWidth = (viewWidth * sqrt(2.0) / 2f).toInt()
            viewHeight = (viewHeight / 4f).toInt()
        }
        val viewWidthWithoutPadding = viewWidth - (paddingStart + paddingEnd)
        val viewHeightWithoutPadding = viewHeight - (paddingTop + paddingBottom)
        if (viewWidthWithoutPadding <= 0 || viewHeightWithoutPadding <= 0) {
            return
        }
        autoSearchTextSize(reason, autoFitText, viewWidthWithoutPadding, viewHeightWithoutPadding)

    }

    /**
     * 自动调整
     */
    private fun autoSearchTextSize(
        reason: String,
        text: String,
        viewWidthWithoutPadding: Int,
        viewHeightWithoutPadding: Int
    ) {
        val viewWidthHeightRatio = viewWidthWithoutPadding / viewHeightWithoutPadding.toFloat()
        // A ratio from 0.9 to 1.1 counts as near square and uses the circle fit. For example,
        // 100x95 gives about 1.05.
        if (viewWidthHeightRatio <= 1.1f && viewWidthHeightRatio >= 0.9f) {
            warpCircleSearchTextSize(
                reason,
                text,
                viewWidthWithoutPadding,
                viewHeightWithoutPadding
            )
        } else {
            wrapRectSearchTextSize(reason, text, viewWidthWithoutPadding, viewHeightWithoutPadding)
        }
    }


    /**
     * 测量字体宽高
     */
    private fun measureTextSize(text: String, paint: Paint): PointF {
        var maxLineWidth = 0f
        var textHeight = 0f
        // Width is the widest line. Each line adds lineSpacingExtra plus descent minus ascent,
        // where ascent is negative.
        val textLine = text.split("\n")
        textLine.forEach {
            val textWidthPx = paint.measureText(it)
            maxLineWidth = if (textWidthPx > maxLineWidth) textWidthPx else maxLineWidth
            textHeight += lineSpacingExtra + paint.descent() - paint.ascent()
        }
        return PointF(maxLineWidth, textHeight)
    }

    /**
     * 圆形包含方形字
     */
    private fun warpCircleSearchTextSize(
        reason: String,
        text: String,
        viewWidthWithoutPadding: Int,
        viewHeightWithoutPadding: Int
    ) {
        var bestTextSize: Float = minTextSize
        var iteratorCount = 0
        // 当前测试的文本大小，从中间值开始
        var textSize = (adjuestMaxTextSize + adjustLowTextSize) / 2
        // The longer side serves as the circle's diameter and is compared against the text block's
        // diagonal.
        val viewLength = max(viewWidthWithoutPadding, viewHeightWithoutPadding)

        // 迭代次数最大值， 避免死循环和极端情况下运行时间过长
        val maxIterCount: Int = 10
        // 首次按比例缩小，之后每次递减0.1
        var isFirstIteration = true
        // 逐步缩小文本大小直到文字对角线不超过控件边长
        while (iteratorCount < maxIterCount) {
            iteratorCount++
            textPaint.setTextSize(
                TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_SP,
                    textSize,
                    resources.displayMetrics
                )
            )
            val textSizePx = measureTextSize(text, textPaint)
            val textWidth = textSizePx.x
            val textHeight = textSizePx.y
            val textLength = Math.sqrt(textWidth.toDouble().pow(2) + textHeight.toDouble().pow(2))
            if (viewLength < textLength) {
                textSize = if (isFirstIteration) {
                    isFirstIteration = false
                    // The first miss scales by the overflow ratio. For example, 11.25 sp with a
                    // 300 px diagonal and a 200 px side gives 11.25 / 1.5 = 7.5 sp.
                    textSize / (textLength / viewLength).toFloat()
                } else {
                    textSize - 0.1f
                }
            } else {
                // If none of the 10 tries fits, bestTextSize stays at minTextSize (5 sp), whatever
                // the last candidate was.
                bestTextSize = textSize
                break
            }
        }
        // The single-argument setTextSize takes sp, matching the unit of the candidates.
        this.setTextSize(bestTextSize)
        if (WLLog.getLogOpened()) WLLog.debug_d(
            TAG,
            "containerSearchTextSize:end--->$doFullAdjustTextSize $reason $text iteratorCount:$iteratorCount bestSize:$bestTextSize"
        )
    }

    /**
     * 矩形包含方形字
     */
    private fun wrapRectSearchTextSize(
        reason: String,
        text: String,
        viewWidthWithoutPadding: Int,
        viewHeightWithoutPadding: Int
    ) {
        var bestTextSize: Float = minTextSize
        var iteratorCount = 0
        // 当前测试的文本大小，从中间值开始
        var textSize = (adjuestMaxTextSize + adjustLowTextSize) / 2
        // 迭代次数最大值， 避免死循环和极端情况下运行时间过长
        val maxIterCount: Int = 10
        // 首次按比例缩小，之后每次递减0.1
        var isFirstIteration = true
        // 逐步缩小文本大小直到文字能放入控件
        while (iteratorCount < maxIterCount) {
            iteratorCount++
            textPaint.setTextSize(
                TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_SP,
                    textSize,
                    resources.displayMetrics
                )
            )
            val textSizePx = measureTextSize(text, textPaint)
            val textWidth = textSizePx.x
            val textHeight = textSizePx.y

            // A size is accepted only when both the width and the height fit.
            if (textWidth <= viewWidthWithoutPadding && textHeight <= viewHeightWithoutPadding) {
                bestTextSize = textSize
                break
            } else {
                textSize = if (isFirstIteration) {
                    isFirstIteration = false
                    // Divides by the larger overflow. For example, width 240 against 120 (2.0) and
                    // height 30 against 60 (0.5) turn 11.25 sp into 5.625 sp.
                    textSize / max(
                        textWidth / viewWidthWithoutPadding.toFloat(),
                        textHeight / viewHeightWithoutPadding.toFloat()
                    )
                } else {
                    textSize - 0.1f
                }
            }
        }
        this.setTextSize(bestTextSize)
        if (WLLog.getLogOpened()) WLLog.debug_d(
            TAG,
            "end--->$doFullAdjustTextSize $reason $text iteratorCount:$iteratorCount bestSize:$bestTextSize "
        )
    }

}
