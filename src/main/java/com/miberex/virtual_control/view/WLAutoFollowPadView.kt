/*
 * Hands every touch event to a registered callback and returns the callback's result as the
 * consumed flag, falling back to normal View handling only while no callback is set.
 */
package com.miberex.virtual_control.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

class WLAutoFollowPadView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyleAttribute: Int = 0,
    defStyleResource: Int = 0,
) : View(context, attributeSet, defStyleAttribute, defStyleResource) {

    private var mITouchCallback: ITouchCallback? = null
    private var mContext: Context? = null

    private fun initView(context: Context) {
        mContext = context
    }

    interface ITouchCallback {
        fun onTouchEvent(event: MotionEvent): Boolean
    }

    fun getTouchCallback(): ITouchCallback? = mITouchCallback

    fun setTouchCallback(callback: ITouchCallback) {
        mITouchCallback = callback
    }

    /**
     * Once a callback is set, super.onTouchEvent is skipped entirely, so click handling on this
     * view depends on the callback.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        mITouchCallback?.let {
            return it.onTouchEvent(event)
        }
        return super.onTouchEvent(event)
    }

    init {
        this.mContext = context
        initView(context)
    }
}
