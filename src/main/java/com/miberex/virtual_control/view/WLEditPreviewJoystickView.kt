/*
 * Inflates a joystick made of a background image and a bar image. Outside preview mode, pressing
 * swaps the background to the selected drawable, and lifting or cancelling restores it. In preview
 * mode, touches change nothing.
 */
package com.miberex.virtual_control.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.widget.FrameLayout
import android.widget.ImageView

import com.miberex.virtual_control.R

class WLEditPreviewJoystickView @JvmOverloads constructor(
    context: Context, attributeSet: AttributeSet? = null )
    : FrameLayout(context, attributeSet), IUpdateSelectState {

    private var barImageView: ImageView? = null
    private var backgroundView: ImageView? = null
    var inPreviewMode = false

    init {
        LayoutInflater.from(context)
            .inflate(R.layout.wl_edit_preview_joystick, this, true).also {
            backgroundView = it.findViewById(R.id.view_background)
            barImageView = it.findViewById(R.id.imageview_bar)
            backgroundView?.setImageResource(R.drawable.wl_view_joystick_bk)
            barImageView?.setImageResource(R.drawable.wl_view_joystick_bar)
        }
    }

    /**
     * Only the background swaps on select; the bar image is set once in init and never moves.
     */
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

        // Always consumed, even in preview mode, so touches on this view never fall through to
        // views or handlers below it.
        return true

    }

    override fun onUpdateSelectState(selected: Boolean) {
        if (selected) {
            backgroundView?.setImageResource(R.drawable.wl_view_btn_select)
        } else {
            backgroundView?.setImageResource(R.drawable.wl_view_joystick_bk)
        }
    }

}
