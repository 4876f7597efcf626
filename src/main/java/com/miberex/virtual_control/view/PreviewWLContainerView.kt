/*
 * Builds a scaled preview of a virtual control layout from a stored ControlData config. setConfig
 * only stores the data. Setting dimensionRatio resizes the container and then posts applyConfig,
 * which rebuilds the children through setConfigImpl and addCustomView, so the config must be set
 * before the ratio. The original size is captured once, on the first ratio change, and every later
 * ratio is applied to it. Children are positioned by margins from fractions scaled by the
 * container's current size.
 */
package com.miberex.virtual_control.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

import com.obrevo.utils.log.WLLog
import com.miberex.virtual_control.R
import com.miberex.virtual_control.entity.WLControlConfig

class PreviewWLContainerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
): FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Captured once, after the first post following a ratio change, and never updated afterwards,
     * so every later ratio is applied to this base size.
     */
    private var originWidth: Int = 0
    private var originHeight: Int = 0
    /**
     * The size at the last rebuild; addCustomView clamps child positions against it.
     */
    private var savedWidth: Int = 0
    private var savedHeight: Int = 0
    /**
     * Read only when a ratio change schedules a rebuild.
     */
    private var config: WLControlConfig.ControlData? = null

    /**
     * Keeps the captured height and sets width to height × ratio; for example, height 900 and
     * ratio 16/9 give width 1600.
     */
    var dimensionRatio = 1f
        set(ratio) {
            val applyRatio = Runnable {
                // A non-positive ratio falls back to the measured aspect ratio
                if (ratio <= 0) {
                    field = originWidth * 1f / originHeight
                } else {
                    field = ratio
                }
                // The view must already have layout params from its parent here, or this access
                // fails.
                layoutParams.height = originHeight
                layoutParams.width = (originHeight * field).toInt()

                requestLayout()
                // Posted so that the rebuild reads width and height after the requested layout has
                // applied the new size.
                post { applyConfig() }
            }
            // Wait for the first layout pass before the original size is known
            if (originWidth == 0 || originHeight == 0) {
                post { captureSize(applyRatio) }
            } else
                applyRatio.run()
        }

    /**
     * Nothing is drawn by this call; the children appear only after dimensionRatio is next set.
     */
    fun setConfig(data: WLControlConfig.ControlData) {
        config = data
    }

    private fun captureSize(runnable: Runnable) {
        originWidth = width
        originHeight = height
        runnable.run()
    }

    private fun applyConfig() {
        config?.let {
            setConfigImpl(it)
        }
    }

    private fun getScreenHeight() = context.resources.displayMetrics.heightPixels

    private fun getScreenWidth() = context.resources.displayMetrics.widthPixels

    /**
     * The shorter display side in pixels, e.g. 1080 on a 1080×2400 screen.
     */
    private val screenMin
        get() = getScreenWidth().let { w ->
            val h = getScreenHeight()
            if (w > h) h else w
        }

    /**
     * Only upper bounds are applied, keeping the child's right and bottom edges inside the saved
     * size; with width 1600 and w 200, left is capped at 1400.
     */
    private fun addCustomView(view: View, x: Int, y: Int, w: Int, h: Int) {
        val left = x.coerceAtMost(savedWidth - w)
        val top = y.coerceAtMost(savedHeight - h)
        val lp = LayoutParams(w, h)
        lp.leftMargin = left
        lp.topMargin = top
        addView(view, lp)
    }

    private fun setConfigImpl(data: WLControlConfig.ControlData) {
        WLLog.i("ZQ", "${width} ${height} data:${data}  ")
        savedWidth = width
        savedHeight = height

        // Clearing first stops children from piling up when another ratio change triggers a second
        // rebuild.
        removeAllViews()

        val clientWidth = savedWidth
        val clientHeight = savedHeight

        // Controls are drawn larger on small screens
        val scale = if (screenMin < 1000) 1.15f else 1f

        // y, width and height all scale by this shorter side, so controls keep their shape
        // whatever the aspect ratio.
        val min = if (clientWidth > clientHeight) clientHeight else clientWidth


        for (viewData in data.data) {
            val type = viewData.type
            var view: FrameLayout? = null
            // Types not listed here leave view null and add nothing.
            when (type) {
                "gpdHat" -> {
                    view = WLKeyView(context)
                    view.inPreviewMode = true
                }
                "button" -> {
                    view = WLKeyView(context).apply {
                        inPreviewMode = true
                        setDescription(viewData.t)
                        alpha = viewData.o
                        bgType = viewData.bgType
                        if (!viewData.b.isNullOrEmpty()) {
                            setSvgIcon(viewData.b)
                        }
                    }
                }
                "mouse" -> {

                    view = WLKeyView(context).apply {
                        inPreviewMode = true
                        setDescription(viewData.t)
                        alpha = viewData.o
                        bgType = viewData.bgType
                        when (viewData.c) {
                            // These specific c codes select built-in mouse drawables; any other
                            // code falls back to the SVG in b, if present.
                            0x2002 -> setImageSrcR(R.drawable.src_svg_mouse_left)
                            0x2003 -> setImageSrcR(R.drawable.src_svg_mouse_right)
                            0x2004, 0x2005, 0x2006 -> setImageSrcR(R.drawable.src_svg_mouse_middle)
                            else -> if (!viewData.b.isNullOrEmpty()) {
                                setSvgIcon(viewData.b)
                            }
                        }
                    }
                }
                "gpdButton" -> {
                    view = WLGamePadButton(context).apply {
                        setDescription(viewData.t)
                        inPreviewMode = true
                        alpha = viewData.o
                        bgType = viewData.bgType

                    }
                }
                "gpdJoystick", "asdw" -> {
                    view = WLEditPreviewJoystickView(context).apply {
                        inPreviewMode = true
                        alpha = viewData.o
                    }
                }
                else -> {}
            }

            view?.let {
                // Example: client 1600×900 gives min 900; x 0.5 → left 800, y 0.2 → top 180, w 0.1
                // with scale 1.15 and s 1 → width 103.
                addCustomView(it, (viewData.x * clientWidth).toInt(), (viewData.y * min).toInt(), (viewData.w * scale * min * viewData.s).toInt(), (viewData.h * scale * min * viewData.s).toInt())
            }
        }

    }
}
