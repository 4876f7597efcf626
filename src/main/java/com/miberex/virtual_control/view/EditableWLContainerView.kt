/*
 * Builds control widgets from a ControlData config inside this container, lets the user drag them
 * within its bounds, and turns their positions and sizes back into fractions. setConfig stores the
 * data and posts setConfigImpl, which clears the children, creates a view per supported entry and
 * records each view with its entry in childViewMap. Touching a child selects it through
 * updateSelectView, which toggles IUpdateSelectState and notifies onViewSelect, while moves shift
 * its margins. updateConfig applies the placement formula in reverse. Posted blocks are needed
 * because getWidth and getHeight are only meaningful after a layout pass.
 */
package com.miberex.virtual_control.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import com.obrevo.utils.WLCGGsonUtils
import com.obrevo.utils.log.WLLog
import com.miberex.virtual_control.R
import com.miberex.virtual_control.entity.WLControlConfig
import java.util.Locale

class EditableWLContainerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Called on every selection change, including the automatic one at the end of each rebuild.
     */
    interface OnViewSelect {
        fun select(view: View, config: WLControlConfig.WLKeyConfig)
    }

    /**
     * Links each child back to its config entry. The values are the same objects held in config,
     * so editing them edits config.
     */
    private val childViewMap = mutableMapOf<View, WLControlConfig.WLKeyConfig>()

    /**
     * Set by setConfig and read again when dimensionRatio triggers a rebuild.
     */
    private var config: WLControlConfig.ControlData? = null

    /**
     * Shorter side of the container at the last rebuild. It scales y, w and h, while x is scaled
     * by the full width.
     */
    private var screenMinWidth = 0

    var onViewSelect: OnViewSelect? = null

    private var originWidth: Int = 0

    private var originHeight: Int = 0

    var selectView: View? = null

    /**
     * Container size captured by setConfigImpl and used for clamping. Both stay 0 until the first
     * rebuild.
     */
    private var width: Int = 0
    private var height: Int = 0

    var dimensionRatio: Float = 1.0F
        set(value) {
            // A value of zero or less restores the aspect ratio recorded at first layout. Height
            // stays fixed and width follows, so originHeight 600 with ratio 1.5 gives width 900.
            // Worked out in a posted block, after init's, so that the first layout's size is there.
            post {
                field = if (value <= 0) originWidth * 1.0F / originHeight else value
                layoutParams.height = originHeight
                layoutParams.width = (originHeight * field).toInt()
                requestLayout()
                // Posted again so that the rebuild reads the width from the layout pass that
                // requestLayout starts.
                post {
                    config?.let {
                        setConfigImpl(it)
                    }
                }
            }
        }

    private val screenWidth: Int
        get() = context.resources.displayMetrics.widthPixels

    private val screenHeight: Int
        get() = context.resources.displayMetrics.heightPixels

    /**
     * Shorter display side in pixels. Below 1000 it switches on the 1.15 key enlargement.
     */
    private val screenMin: Int
        get() {
            val width = screenWidth
            val height = screenHeight

            return if (width > height) height else width
        }

    init {
        // Remember the size the view was first laid out with
        post {
            originWidth = getWidth()
            originHeight = getHeight()
        }
    }

    private fun addCustomView(view: View, x: Int, y: Int, w: Int, h: Int) {
        val params = LayoutParams(w, h)
        // Keeps the right and bottom edges inside the container. With width 1000, w 200 and x 900,
        // leftMargin becomes 800.
        params.leftMargin = x.coerceAtMost(width - w)
        params.topMargin = y.coerceAtMost(height - h)
        addView(view, params)
    }

    private fun setConfigImpl(data: WLControlConfig.ControlData) {
        WLLog.i("ZQ", "data:$data")
        // Each call starts from an empty container, so repeated rebuilds never stack views.
        this.removeAllViews()
        this.childViewMap.clear()
        // The previous views are gone, so the old selection no longer applies
        this.selectView = null

        this.width = getWidth()
        this.height = getHeight()

        // Small screens get slightly enlarged keys
        val oriSize = if (screenMin < 1000) {
            1.15F
        } else {
            1F
        }
        this.screenMinWidth = if (this.width <= this.height) this.width else this.height
        data.data.forEach {
            // Types that are not matched give null and are skipped. They get no view and are left
            // out of the list updateConfig returns.
            val view: FrameLayout? = when (it.type) {
                "asdw" -> {
                    WLEditPreviewJoystickView(context).apply {
                        inPreviewMode = true
                        alpha = it.o
                    }
                }

                "gpdJoystick" -> {
                    WLEditPreviewJoystickView(context).apply {
                        inPreviewMode = true
                        alpha = it.o
                    }
                }

                "gpdHat" -> {
                    WLKeyView(context)
                }

                "gpdButton" -> {
                    WLGamePadButton(context).apply {
                        setDescription(it.t)
                        alpha = it.o
                        bgType = it.bgType
                    }
                }

                "mouse" -> {
                    //鼠标
                    WLKeyView(context).apply {
                        setDescription(it.t)
                        alpha = it.o
                        bgType = it.bgType
                        when (it.c) {
                            8194 -> {
                                setImageSrcR(R.drawable.src_svg_mouse_left)
                                //点击鼠标左键时，默认为点击选中
                                selectView = this
                            }

                            8195 -> {
                                setImageSrcR(R.drawable.src_svg_mouse_right)
                            }

                            8196,
                            8197,
                            8198 -> {
                                setImageSrcR(R.drawable.src_svg_mouse_middle)
                            }

                            else -> {
                                if (it.b.isNullOrEmpty().not()) {
                                    setSvgIcon(it.b)
                                }
                            }
                        }
                    }
                }

                "button" -> {
                    WLKeyView(context).apply {
                        setDescription(it.t)
                        alpha = it.o
                        bgType = it.bgType
                        if (it.b.isNullOrEmpty().not()) {
                            setSvgIcon(it.b)
                        }
                    }
                }

                //暂时只处理这些，其他的暂时不要
                else -> null
            }

            if (view != null) {
                // For a 1600x900 container on a display whose shorter side is under 1000, an entry
                // x 0.5, y 0.2, w 0.1, s 1 gives left 800, top 180 and width 0.1*1.15*900 = 103.
                addCustomView(
                    view,
                    (it.x * width).toInt(),
                    (it.y * screenMinWidth).toInt(),
                    (it.w * oriSize * screenMinWidth * it.s).toInt(),
                    (it.h * oriSize * screenMinWidth * it.s).toInt()
                )

                // The drag listener is attached before the view goes into the map. Either order
                // works, because touches arrive only after this method returns.
                enableEditMode(view, it)

                childViewMap[view] = it
            }
        }
        // Falls back to the first child. With no children getChildAt returns null and nothing is
        // selected.
        if (selectView == null) {
            selectView = getChildAt(0)
        }
        selectView?.let {
            updateSelectView(it)
        }
    }


    /**
     * Deselects the old view before switching, so at most one view shows the selected state. The
     * !! lookup requires the new view to be in childViewMap.
     */
    private fun updateSelectView(tmpSelectView: View) {
        selectView?.apply {
            if (this is IUpdateSelectState) {
                onUpdateSelectState(false)
            }
        }
        selectView = tmpSelectView
        onViewSelect?.select(tmpSelectView, childViewMap[tmpSelectView]!!)
        selectView?.apply {
            if (this is IUpdateSelectState) {
                onUpdateSelectState(true)
            }
        }
    }

    fun setConfig(data: WLControlConfig.ControlData) {
        // The data is serialized and parsed back before it is stored. The rebuild is posted so
        // that it runs once the container has a size.
        config = WLCGGsonUtils.fromJson<WLControlConfig.ControlData>(
            WLCGGsonUtils.toJSONString(data),
            WLControlConfig.ControlData::class.java
        )
        post {
            config?.let {
                setConfigImpl(it)
            }
        }
    }

    fun updateConfig(): WLControlConfig.ControlData {
        // The enlargement setConfigImpl applied on small screens is divided out again
        val oriSize = if (screenMin < 1000) {
            1.15
        } else {
            1.0
        }
        val datas = childViewMap.map { (key, value) ->
            val params = key.layoutParams as LayoutParams
            value.x = String.format(Locale.US, "%.2f", params.leftMargin.toDouble() / this.width).toDouble()
            value.y = String.format(Locale.US, "%.2f", params.topMargin.toDouble() / this.screenMinWidth).toDouble()
            value.w = String.format(Locale.US, "%.2f", params.width.toDouble() / this.screenMinWidth / value.s / oriSize).toDouble()
            value.h = String.format(Locale.US, "%.2f", params.height.toDouble() / this.screenMinWidth / value.s / oriSize).toDouble()
            value.o = key.alpha
            return@map value
        }
        // Requires an earlier setConfig whose data carried a non-null config. Otherwise the !!
        // throws.
        return WLControlConfig.ControlData(config = this.config?.config!!, datas)
    }

    /**
     * Stores the alpha in the entry so updateConfig reports it, and applies it to the view. It
     * does nothing when no view is selected.
     */
    fun updateViewAlpha(alpha: Float) {
        selectView?.apply {
            val config = childViewMap[this]
            config?.let {
                config.o = alpha
            }
            setAlpha(alpha)
        }
    }


    /**
     * Writes s first, so later rebuilds and updateConfig use the new scale.
     */
    fun updateViewSize(size: Float) {
        selectView?.apply {
            val config = childViewMap[this]
            config?.let {
                config.s = size
            }
            updateViewSize(this, size)
        }
    }

    /**
     * Size comes from the selected view's entry, whichever view is passed. With w 0.1, factor 1,
     * screenMinWidth 900 and size 1.5, the width becomes 135.
     */
    fun updateViewSize(view: View, size: Float) {
        if (childViewMap[selectView] != null) {
            val config = childViewMap[selectView]
            val oriSize = if (screenMin < 1000) {
                1.15F
            } else {
                1F
            }
            view.layoutParams.width = (config!!.w * oriSize * screenMinWidth * size).toInt()
            view.layoutParams.height = (config.h * oriSize * screenMinWidth * size).toInt()
            // Assigning the params back makes the view lay itself out again with the new size.
            view.layoutParams = view.layoutParams
        }
    }


    private fun enableEditMode(view: View, config: WLControlConfig.WLKeyConfig) {
        view.setOnTouchListener(object : OnTouchListener {
            // Each child gets its own listener, so the last finger position is tracked per view.
            var lastX = 0F
            var lastY = 0F
            override fun onTouch(view: View, event: MotionEvent): Boolean {
                val params = view.layoutParams as LayoutParams
                editSelectView(event, view, params)
                // Returning true consumes every event, so the child's own touch handling never
                // runs while editing.
                return true
            }

            private fun editSelectView(
                event: MotionEvent,
                view: View,
                params: LayoutParams
            ) {
                when (event.action) {
                    MotionEvent.ACTION_DOWN -> {
                        lastX = event.rawX
                        lastY = event.rawY
                        updateSelectView(view)
                    }

                    MotionEvent.ACTION_MOVE -> {
                        // Raw screen coordinates are used because the view moves under the finger,
                        // which would shift coordinates taken relative to the view. Fractions are
                        // cut off by toInt on each move.
                        val dx = (event.rawX - lastX).toInt()
                        val dy = (event.rawY - lastY).toInt()
                        // The lower bound is applied last, so the margin never goes negative. With
                        // width 1000, a 200-wide item at 790 dragged by 30 stops at 800.
                        params.leftMargin = (params.leftMargin + dx).coerceAtMost(width - params.width).coerceAtLeast(0)
                        params.topMargin = (params.topMargin + dy).coerceAtMost(height - params.height).coerceAtLeast(0)
                        view.layoutParams = params
                        lastX = event.rawX
                        lastY = event.rawY
                    }
                }
            }

        })
    }

}
