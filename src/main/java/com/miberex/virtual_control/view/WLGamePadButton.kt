/*
 * A gamepad button whose normal and selected backgrounds come from a bgType code. A press shows
 * the selected background, and lifting or cancelling restores the normal one, unless inPreviewMode
 * is set. Any non-empty description is shown as centred, multi-line auto-fit text.
 */
package com.miberex.virtual_control.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.widget.FrameLayout

import com.miberex.virtual_control.R

class WLGamePadButton(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0): FrameLayout(context, attrs, defStyleAttr), IUpdateSelectState {
    /**
     * These defaults match bgType 1 and the else branch of updateBgResource.
     */
    private var selectBg: Int = R.drawable.src_svg_circle_button_select
    private var normalBg: Int = R.drawable.src_svg_circle_button
    private lateinit var tv_gamepad_button_desc: AutoFitTextView

    var inPreviewMode: Boolean = false

    /**
     * Each change of bgType also applies the normal background at once, so a change during a press
     * drops the selected look.
     */
    private fun updateBgResource() {
        when(bgType) {
            1 -> {
                // 圆形
                selectBg = R.drawable.src_svg_circle_button_select
                normalBg = R.drawable.src_svg_circle_button
            }
            2 -> {
                // 圆角
                selectBg = R.drawable.src_svg_corner_button_select
                normalBg = R.drawable.src_svg_corner_button
            }
            3 -> {
                // 圆角小
                selectBg = R.drawable.src_svg_corner_button_small_select
                normalBg = R.drawable.src_svg_corner_button_small
            }
            else -> {
                // 圆形
                selectBg = R.drawable.src_svg_circle_button_select
                normalBg = R.drawable.src_svg_circle_button
            }
        }
        this.setBackgroundResource(normalBg)
    }

    var buttonType: Int = 0

    /**
     * The initializer value 1 bypasses this setter, so init calls updateBgResource itself to apply
     * the starting background.
     */
    var bgType = 1
    set(value) {
        field = value
        updateBgResource()
    }

    init {
        // The text view must be looked up before any setDescription call, since it is lateinit.
        LayoutInflater.from(context)
            .inflate(R.layout.wl_gamepad_button_contanier, this, true).also {
                tv_gamepad_button_desc = it.findViewById(R.id.tv_gamepad_button_desc)
            }
        updateBgResource()
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!inPreviewMode) {
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    onUpdateSelectState(true)
                }
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL-> {
                    onUpdateSelectState(false)
                }
            }
        }
        return true
    }

    override fun onUpdateSelectState(selected: Boolean) {
        if (selected) {
            this.setBackgroundResource(selectBg)
        } else {
            this.setBackgroundResource(normalBg)
        }
    }

    /**
     * A null or empty description leaves the text view as the layout defines it.
     */
    fun setDescription(descript: String?) {
        if (!TextUtils.isEmpty(descript)) {
            // Turn literal "\n" sequences into real line breaks
            tv_gamepad_button_desc.autoFitText = descript!!.replace("\\n", "\n")
            // Turning off single-line mode is needed for the converted line breaks to show.
            tv_gamepad_button_desc.setSingleLine(false)
            tv_gamepad_button_desc.setGravity(Gravity.CENTER)
            tv_gamepad_button_desc.setVisibility(VISIBLE)
        }
    }


}
