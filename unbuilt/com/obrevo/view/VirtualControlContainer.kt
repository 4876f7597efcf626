/*
 * Frame layout that inflates the virtual-control layout and keeps the WLContainerView found inside
 * it. Setting showVC shows or hides that container's mouse-key view. The mapping type and UI-data
 * flag are only stored here for callers.
 */
package com.obrevo.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout

import com.obrevo.utils.WLCGTAGUtils
import com.miberex.virtual_control.view.WLContainerView

import kotlin.jvm.JvmOverloads
import kotlin.sequences.EventCallback
import kotlin.sequences.PKEvent

import pcgcqx.R

class VirtualControlContainer @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    private val logTag = WLCGTAGUtils.buildLogTAG("VirtualControlContainer")

    /**
     * 安卓端是否展示虚拟键盘
     */
    var showVC: Boolean = false
        set(value) {
            field = value
            // True shows the mouse-key view and false hides it; the initial false is assigned
            // without running this setter.
            wlContainerView.setHideMouseKeyView(!value)
        }

    //针对虚拟键盘相关的布局容器实现
    private var wlContainerView : WLContainerView

    /**
     * 虚拟键盘映射配置
     */
    var controlMappingType : String = ""
    //是否有虚拟键盘UI配置数据
    var hasVCUIData = false


    init {

        LayoutInflater.from(context)
            .inflate(R.layout.layout_vc_container, this, true)
        // Must follow the inflate call, since the child exists only once the layout is attached to
        // this view.
        wlContainerView = findViewById(R.id.viewVirtualControl)
        // Both callbacks ignore every event they receive.
        wlContainerView.setMMouseKeyEventCallback(object : EventCallback{
            override fun event(event: PKEvent?) {
            }
        })
        wlContainerView.setMGamePadEventCallback(object : EventCallback{
            override fun event(event: PKEvent?) {
            }
        })


    }

}
