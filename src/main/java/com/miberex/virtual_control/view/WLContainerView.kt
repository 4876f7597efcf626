/*
 * Builds an on-screen control overlay from a WLControlConfig.ControlData and turns touches on it
 * into mouse, key and gamepad events. setConfig rebuilds all children: a full-size touch surface
 * at the bottom, then keys, mouse buttons, gamepad buttons, hats and joysticks placed by
 * design-ratio math, and in "touchPad" mode a cursor image on top. Touch handlers add scaled
 * finger deltas to the shared offsets mMouseOffestX/Y, copy them into SensorAssistant through
 * updataSensorMouseData, and emit through mMouseKeyEventCallback or mGamePadEventCallback.
 * Gyroscope registration follows the config flag, attach, visibility and onResume/onPause.
 * setConfig has to run after the view has a size, and it runs again on every size change.
 */
package com.miberex.virtual_control.view

import android.app.Activity
import android.content.Context
import android.graphics.Point
import android.hardware.Sensor
import android.hardware.SensorManager
import android.text.TextUtils
import android.util.AttributeSet
import android.util.Log
import android.util.TypedValue
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.View.OnTouchListener
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.lifecycle.LifecycleOwner
import com.obrevo.solid.livedata.WellLinkMouseLiveData
import com.obrevo.utils.WLCGStringToBitmapUtils
import com.obrevo.utils.log.WLLog
import com.miberex.virtual_control.R
import com.miberex.virtual_control.entity.WLControlConfig
import com.miberex.virtual_control.utils.GamePadEventCallback
import com.miberex.virtual_control.utils.MouseKeyCallback
import com.miberex.virtual_control.utils.MouseKeyEventCallback
import com.miberex.virtual_control.view.WLGamePadBaseDirectionView.OnGamePadDirectionChangeListener
import com.miberex.virtual_control.view.WLGamePadBaseDirectionView.OnJoystickMoveListener
import org.json.JSONObject
import pcgedy.SensorAssistant
import kotlin.math.abs
import kotlin.math.cos
import kotlin.math.max
import kotlin.math.min
import kotlin.math.sin

/**
 * Implements three listener roles: direction changes from an "asdw" joystick become key codes, the
 * OnTouchListener serves the bottom touch surface, and joystick moves become analog axis values.
 */
class WLContainerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr), OnGamePadDirectionChangeListener, OnTouchListener, OnJoystickMoveListener {
    private val TAG = "WLContainerView"
    /**
     * Full-size child added first by setConfigImpl, so every control sits above it. Only its
     * "touchPad" tag routes touches into onTouch, and it is left out in "touch" mode.
     */
    private val touchPadView: View = View(context)
    /**
     * Cursor image used only in "touchPad" mode; its tag keeps hideMouseKeyView from touching it,
     * and it stays hidden until cursor data or the moving type shows it.
     */
    private val touchPadCursorView = ImageView(context).apply {
        tag = "touchPadCursor"
        visibility = View.INVISIBLE
    }
    /**
     * Held state of lock-style buttons; an entry is true while the key is held down and is removed
     * on the release press.
     */
    private val lockKeyMap: MutableMap<String, Boolean> = mutableMapOf()
    private val sensorUtils = SensorAssistant(context)
    /**
     * Gain for drags on the touch surface; fireSpeed below is the gain for drags on mouse-button
     * views. Both are read from the config.
     */
    private var moveSpeed: Float = 1.0f
    private var fireSpeed: Float = 1.0f
    /**
     * 5dp in pixels, the distance at which touchpad contact counts as movement; at density 3 this
     * is 15px.
     */
    private val minDistantXY = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5f, context.resources.displayMetrics)
    /**
     * Last laid-out size, so onLayout rebuilds only when the size really changes.
     */
    private val currentLayoutSize = Point()
    /**
     * Mode string that picks the handling in onTouch; "mauto" is also the fallback when the config
     * carries none.
     */
    private var touchPadType = "mauto"
    /**
     * Last finger position on a mouse-button view, used to turn its drags into aim deltas when
     * openFireOrientation is on.
     */
    private var mouseButtonPreX = 0f
    private var mouseButtonPreY = 0f
    private var openSensorAssistant:Boolean = false
    private var openFireOrientation:Boolean = false
    /**
     * Where the current touchpad gesture started; the long-press check measures drift from here.
     */
    private var touchPadFirstDownX = 0f
    private var touchPadFirstDownY = 0f
    private var touchPadGestureMoved = false
    /**
     * Cursor center in this view's coordinates; 0,0 means not yet placed, and
     * offsetTouchPadCursorPosition then centers it first.
     */
    private var touchPadCursorCenterX = 0f
    private var touchPadCursorCenterY = 0f
    /**
     * True while a touchpad finger is down with the mouse shown; releasing a mouse-button view
     * checks it before calling aim(false).
     */
    private var isTouchPadTouching = false
    /**
     * The detect flag limits the long-press check to one move per gesture; the mode flag records
     * that a press was sent and must be released at lift.
     */
    private var touchPadDownMoveModeDetect = false
    private var isTouchPadDownMoveMode = false
    /**
     * Size snapshot taken in setConfigImpl. Placement, addCustomView and cursor clamping all use
     * it instead of the live width and height.
     */
    private var viewWidth = 0
    private var viewHeight = 0
    /**
     * A value of 0 or less falls back to the size first measured in init. The ratio and the layout
     * change are worked out in a posted block, after init's, so originHeight has been captured by
     * then. Example: originHeight 1080 and ratio 2 give a width of 2160.
     */
    var dimensionRatio = 1.0f
        set(value) {
            post {
                field = if(value <= 0){
                    originWidth * 1.0f / originHeight
                }else{
                    value
                }
                layoutParams.height = originHeight
                layoutParams.width = (originHeight * field).toInt()
                requestLayout()
                // Rebuilds the controls for the new size, but only if a config has already been
                // applied.
                data?.let {
                    setConfig(it)
                }
            }
        }
    /**
     * Aspect ratio that config coordinates are designed against, about 2.22. The element size
     * coefficient is the view ratio divided by this value.
     */
    var designRatio = 64f/28.8f
    private var originWidth = 0
    private var originHeight = 0
    /**
     * Last absolute pointer position sent with mouse events; in "touchPad" mode with the mouse
     * shown it is replaced by the cursor center.
     */
    private var mMouseAbsX = 0f
    private var mMouseAbsY = 0f
    /**
     * Last applied config, kept so size or ratio changes can rebuild from it.
     */
    private var data:WLControlConfig.ControlData? = null

    init {
        // Posted so width and height come from the first layout rather than the zeros before it.
        post {
            originWidth = width
            originHeight = height
        }
    }

    /**
     * Does nothing unless the activity is a LifecycleOwner; the observers then follow that owner's
     * lifecycle.
     */
    fun loadObserver(activity: Activity?) {
        WLLog.d(TAG, "activity:$activity")
        if (activity == null) return
        (activity as? LifecycleOwner)?.let { owner ->
            WellLinkMouseLiveData.sMouseStyleLiveData.observe(owner) { mouseData ->
                WLLog.debug_d(TAG, "sMouseStyleLiveData:$mouseData")
                // parseCGMouseData ignores style data unless the mode is "touchPad".
                parseCGMouseData(mouseData)
            }
            WellLinkMouseLiveData.mMouseMovingTypeLiveData.observe(owner) { movingType ->
                movingType?.let {
                    WLLog.debug_d(TAG, "mMouseMovingLiveData:${it}")
                    // Moving type 10 shows the cursor and 1 hides it; other values change nothing.
                    // touchPadMoveMouse posts 10 on touch, so a touch brings the cursor back
                    // through this observer.
                    if (touchPadType == "touchPad") {
                        when (it) {
                            10 -> showOrHideTouchPadCursorView(true)
                            1 -> showOrHideTouchPadCursorView(false)
                        }
                    }
                }
            }
        }
    }

    /**
     * Added last in setConfigImpl, so the cursor draws above every control. It is an 18dp square
     * centered by gravity until it is moved.
     */
    private fun addTouchPadCursorView() {
        val size = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 18f, context.resources.displayMetrics).toInt()
        addView(touchPadCursorView, LayoutParams(size, size).apply {
            gravity = Gravity.CENTER
        })
        // Applies the current style value right away, so the image and visibility match without
        // waiting for the next change.
        parseCGMouseData(WellLinkMouseLiveData.sMouseStyleLiveData.value)
        // Posted because the cursor has no width or height until laid out, and positioning
        // subtracts half its size.
        touchPadCursorView.post { resetTouchPadCursorPosition() }
    }

    /**
     * Handles "mauto", "drag" and unknown modes. The reported offset is relative and grows by the
     * scaled finger delta on each move, while the absolute position is the raw finger. A press is
     * sent at down only while the mouse is shown.
     */
    private fun autoMouseMove(event: MotionEvent?){
        event?.let {
            when (it.action) {
                MotionEvent.ACTION_DOWN -> {
                    mMouseAbsX = it.x
                    mMouseAbsY = it.y
                    touchPadPreX = mMouseAbsX
                    touchPadPreY = mMouseAbsY
                    if (WellLinkMouseLiveData.sMouseShowLiveData.value == true) {
                        sensorUtils.aim(true)
                        isTouchPadTouching = true
                        // Code 0 at down pairs with code 1 at up, so while shown a whole drag is
                        // reported as one held button.
                        mMouseKeyEventCallback?.onMouseEventKeyCode(0x2002, 0, mMouseOffestX, mMouseOffestY, mMouseAbsX, mMouseAbsY)
                    }
                }

                MotionEvent.ACTION_MOVE -> {
                    val offestX = event.x - touchPadPreX
                    val offestY = event.y - touchPadPreY
                    // Gain of 35/15, about 2.333. Example: a 10px move with moveSpeed 1.5 adds 10
                    // × 2.333 × 1.5 = 35 to the offset.
                    val calcValue = 35 / 15f
                    mMouseOffestX += calcValue * moveSpeed * offestX
                    mMouseOffestY += calcValue * moveSpeed * offestY
                    touchPadPreX = event.x
                    touchPadPreY = event.y
                    mMouseAbsX = it.x
                    mMouseAbsY = it.y
                    mMouseKeyEventCallback?.let { callback ->
                        updataSensorMouseData()
                        callback.onMouseEventKeyCode(
                            0x2001,
                            2,
                            mMouseOffestX,
                            mMouseOffestY,
                            mMouseAbsX,
                            mMouseAbsY
                        )
                    }
                }

                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    // Runs whether or not the mouse is shown, ending aim for every gesture.
                    sensorUtils.aim(false)
                    isTouchPadTouching = false
                    updataSensorMouseData()
                    if (WellLinkMouseLiveData.sMouseShowLiveData.value == true) {
                        mMouseKeyEventCallback?.onMouseEventKeyCode(0x2002, 1, mMouseOffestX, mMouseOffestY, mMouseAbsX, mMouseAbsY)
                    } else {
                        // With the mouse hidden, only a quick tap clicks: lifting 150ms after down
                        // sends press and release, lifting after 250ms sends nothing.
                        if ((event.eventTime - event.downTime) < 200) {
                            mMouseKeyEventCallback?.onMouseEventKeyCode(0x2002, 0, mMouseOffestX, mMouseOffestY, mMouseAbsX, mMouseAbsY)
                            mMouseKeyEventCallback?.onMouseEventKeyCode(0x2002, 1, mMouseOffestX, mMouseOffestY, mMouseAbsX, mMouseAbsY)
                            return
                        }
                    }
                }
            }
        }
    }

    /**
     * Handles "touchPad" mode. With the mouse shown it acts like a laptop trackpad: the cursor
     * view moves by finger deltas, events carry the cursor center, a tap clicks, and a still long
     * press followed by a drag holds the button. With the mouse hidden it reports raw positions
     * and clicks only on quick taps.
     */
    private fun touchPadMoveMouse(event: MotionEvent?) {
        event ?: return run {
            return
        }
        // Read once per event, so a change in the middle of a gesture only affects later events.
        val isMovingMouse = WellLinkMouseLiveData.sMouseShowLiveData.value
        // postValue is asynchronous; the observer set up in loadObserver then shows the cursor.
        if (WellLinkMouseLiveData.mMouseMovingTypeLiveData.value != 10) {
            WellLinkMouseLiveData.mMouseMovingTypeLiveData.postValue(10)
        }
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                // Resets all per-gesture state, so nothing from the previous gesture leaks in.
                touchPadFirstDownX = event.x
                touchPadFirstDownY = event.y
                mMouseAbsX = event.x
                mMouseAbsY = event.y
                touchPadPreX = mMouseAbsX
                touchPadPreY = mMouseAbsY
                touchPadGestureMoved = false
                touchPadDownMoveModeDetect = false
                isTouchPadDownMoveMode = false
                // Unlike autoMouseMove no press is sent here; the click choice is made at lift.
                if (isMovingMouse == true) {
                    sensorUtils.aim(true)
                    isTouchPadTouching = true
                }
            }
            MotionEvent.ACTION_MOVE -> {
                val offestX = event.x - touchPadPreX
                val offestY = event.y - touchPadPreY
                val calcValue = 35 / 15f
                mMouseOffestX += calcValue * moveSpeed * offestX
                mMouseOffestY += calcValue * moveSpeed * offestY
                touchPadPreX = event.x
                touchPadPreY = event.y
                mMouseAbsX = event.x
                mMouseAbsY = event.y
                // With the mouse hidden, moves go out at once with raw finger positions and the
                // cursor view is not touched.
                if (isMovingMouse != true) {
                    mMouseKeyEventCallback?.let { callback ->
                        updataSensorMouseData()
                        callback.onMouseEventKeyCode(
                            0x2001,
                            2,
                            mMouseOffestX,
                            mMouseOffestY,
                            mMouseAbsX,
                            mMouseAbsY
                        )
                    }
                    return
                }
                if (!touchPadGestureMoved) {
                    // The gesture counts as moved once it is older than 200ms or a single step is
                    // larger than minDistantXY, and stays moved until lift. With a 15px threshold,
                    // a 20px step counts even at 50ms.
                    touchPadGestureMoved = (event.eventTime - event.downTime) > 200L ||
                        abs(offestX) > minDistantXY ||
                        abs(offestY) > minDistantXY
                }
                // Until then, early small moves still add to the offsets but send nothing and
                // leave the cursor in place.
                if (!touchPadGestureMoved) {
                    return
                }
                // The cursor moves by the raw finger delta, not the scaled offset delta. The read
                // below also copies the center into mMouseAbsX/Y.
                offsetTouchPadCursorPosition(offestX, offestY)
                val touchPadCursorPosition = getTouchPadCursorAbsPosition()
                val touchPadX = touchPadCursorPosition.first
                val touchPadY = touchPadCursorPosition.second
                // A long press without movement turns the drag into a held left button
                if (!touchPadDownMoveModeDetect) {
                    // Checked only on the first move after the gesture counts as moved. A hold
                    // starts when that move is still within minDistantXY of the down point after
                    // 200ms. A fast first step that already counts as moved therefore rules out a
                    // hold for the rest of the gesture.
                    touchPadDownMoveModeDetect = true
                    if (abs(event.x - touchPadFirstDownX) < minDistantXY &&
                        abs(event.y - touchPadFirstDownY) < minDistantXY &&
                        (event.eventTime - event.downTime) > 200L &&
                        !isTouchPadDownMoveMode
                    ) {
                        isTouchPadDownMoveMode = true
                        mMouseKeyEventCallback?.onMouseEventKeyCode(0x2002, 0, mMouseOffestX, mMouseOffestY, touchPadX, touchPadY)
                    }
                }
                mMouseKeyEventCallback?.let { callback ->
                    updataSensorMouseData()
                    callback.onMouseEventKeyCode(0x2001, 2, mMouseOffestX, mMouseOffestY, touchPadX, touchPadY)
                }
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                // Aim and the touching flag are cleared before any release is sent, whatever the
                // mode.
                sensorUtils.aim(false)
                isTouchPadTouching = false
                updataSensorMouseData()
                if (isMovingMouse == true) {
                    val touchPadCursorPosition = getTouchPadCursorAbsPosition()
                    val touchPadX = touchPadCursorPosition.first
                    val touchPadY = touchPadCursorPosition.second
                    // Unmoved means tap, so press and release go out at the cursor. Moved with a
                    // hold sends only the release. Moved without a hold sends nothing.
                    if (!touchPadGestureMoved) {
                        mMouseKeyEventCallback?.onMouseEventKeyCode(0x2002, 0, mMouseOffestX, mMouseOffestY, touchPadX, touchPadY)
                        mMouseKeyEventCallback?.onMouseEventKeyCode(0x2002, 1, mMouseOffestX, mMouseOffestY, touchPadX, touchPadY)
                    } else if (isTouchPadDownMoveMode) {
                        mMouseKeyEventCallback?.onMouseEventKeyCode(0x2002, 1, mMouseOffestX, mMouseOffestY, touchPadX, touchPadY)
                    }
                } else if ((event.eventTime - event.downTime) < 200) {
                    mMouseKeyEventCallback?.onMouseEventKeyCode(0x2002, 0, mMouseOffestX, mMouseOffestY, mMouseAbsX, mMouseAbsY)
                    mMouseKeyEventCallback?.onMouseEventKeyCode(0x2002, 1, mMouseOffestX, mMouseOffestY, mMouseAbsX, mMouseAbsY)
                }
                // Cleared here as well as at down, so nothing is left set between gestures.
                touchPadGestureMoved = false
                touchPadDownMoveModeDetect = false
                isTouchPadDownMoveMode = false
            }
        }
    }

    /**
     * Does nothing until setConfigImpl has stored a positive size.
     */
    private fun resetTouchPadCursorPosition() {
        if (touchPadType != "touchPad") return
        if (viewWidth <= 0 || viewHeight <= 0) return
        updateTouchPadCursorPosition(viewWidth / 2f, viewHeight / 2f)
    }

    /**
     * Gives the cursor center only when the mouse is shown in "touchPad" mode, and the last raw
     * finger position otherwise. It also writes the center into mMouseAbsX/Y, so later sensor
     * updates carry it; an axis still at 0 falls back to the raw value.
     */
    internal fun getTouchPadCursorAbsPosition(): Pair<Float, Float> {
        val isMovingMouse = WellLinkMouseLiveData.sMouseShowLiveData.value
        if (isMovingMouse != true || touchPadType != "touchPad") {
            return Pair(mMouseAbsX, mMouseAbsY)
        }
        val touchPadX = if (touchPadCursorCenterX > 0f) touchPadCursorCenterX else mMouseAbsX
        val touchPadY = if (touchPadCursorCenterY > 0f) touchPadCursorCenterY else mMouseAbsY
        mMouseAbsX = touchPadX
        mMouseAbsY = touchPadY
        return Pair(touchPadX, touchPadY)
    }

    /**
     * Does nothing unless the mode is "touchPad" and the mouse is shown. An unplaced cursor is
     * centered first, then moved by the delta.
     */
    internal fun offsetTouchPadCursorPosition(delatX: Float, delatY: Float) {
        if (!TextUtils.equals(touchPadType, "touchPad")) return
        val isMoovingMouse = WellLinkMouseLiveData.sMouseShowLiveData.value ?: false
        if (!isMoovingMouse) return
        // If centering cannot run yet because the size is 0, the center stays at 0 and the update
        // below starts from there.
        if (touchPadCursorCenterX == 0f && touchPadCursorCenterY == 0f) {
            resetTouchPadCursorPosition()
        }
        updateTouchPadCursorPosition(touchPadCursorCenterX + delatX, touchPadCursorCenterY + delatY)
    }

    private fun updateTouchPadCursorPosition(nextX: Float, nextY: Float) {
        if (!TextUtils.equals(touchPadType, "touchPad")) return
        // The cursor is positioned only while attached here; between removeAllViews and
        // addTouchPadCursorView it is skipped.
        if (touchPadCursorView.parent !== this) return
        val halfWidth = touchPadCursorView.width / 2f
        val halfHeight = touchPadCursorView.height / 2f
        // The bounds are half the cursor size and the view size minus that half. For a 1000px view
        // and a 54px cursor the center X range is 27 to 973. If the view is smaller than the
        // cursor, the upper bound is raised to the lower one so the range is never inverted.
        val maxX = viewWidth - halfWidth
        val maxY = viewHeight - halfHeight
        touchPadCursorCenterX = pcgedy.ControlViewUtils.clamp(nextX, halfWidth, if (maxX < halfWidth) halfWidth else maxX)
        touchPadCursorCenterY = pcgedy.ControlViewUtils.clamp(nextY, halfHeight, if (maxY < halfHeight) halfHeight else maxY)
        // x and y set the view's top-left, so half the size is taken off the center.
        touchPadCursorView.x = touchPadCursorCenterX - halfWidth
        touchPadCursorView.y = touchPadCursorCenterY - halfHeight
    }

    /**
     * Copies the touch-driven state into SensorAssistant; it is called before each move event goes
     * out and at gesture end.
     */
    internal fun updataSensorMouseData(){
        sensorUtils.mouseOffsetX = mMouseOffestX
        sensorUtils.mouseOffsetY = mMouseOffestY
        sensorUtils.mouseAbsX = mMouseAbsX
        sensorUtils.mouseAbsY = mMouseAbsY
    }

    /**
     * Joystick made last by setConfigImpl; each joystick config replaces it.
     */
    var joyView:WLGamePadBaseDirectionView? = null
    /**
     * Posted so it runs after layout has given the view a size. It rebuilds every child from
     * scratch.
     */
    fun setConfig(data: WLControlConfig.ControlData){
        post {
            setConfigImpl(data)
        }
    }
    private fun setConfigImpl(data: WLControlConfig.ControlData){
        this.data = data
        touchPadType = data.config.t ?: "mauto"
        openSensorAssistant = data.config.ops
        // Called after ops is updated, so sensor registration matches the new config.
        toggleSensor(openSensorAssistant)
        openFireOrientation = data.config.d
        sensorUtils.sensorSpeed = data.config.ss
        moveSpeed = data.config.ms
        fireSpeed = data.config.fs
        // Size snapshot used by all placement below. Example: 2400×1080 gives a ratio of 2.222 and
        // a coefficient of 1, while 2160×1080 gives a ratio of 2.0 and a coefficient of 0.9.
        viewWidth = width
        viewHeight = height
        val ratio = 1f * viewWidth/viewHeight
        val coefficient = ratio/designRatio
        WLLog.debug_d(TAG, "setConfigImpl: $viewWidth $viewHeight coefficient:$coefficient touchPadType:$touchPadType openSensorAssistant:$openSensorAssistant openFireOrientation:$openFireOrientation sensorSpeed:${sensorUtils.sensorSpeed} moveSpeed:$moveSpeed fireSpeed:$fireSpeed ")
        // Views are added in this type order; unknown types go last
        val typeOrder = listOf("asdw", "director", "joystick", "mouse", "gpdJoystick", "gpdButton", "gpdHat")
        // sortedWith is stable, so configs of equal rank keep their order. Views added later draw
        // above earlier ones and get touches first.
        val configList = data.data.sortedWith(compareBy { annotation ->
            val index = typeOrder.indexOf(annotation.type)
            if( index>=0) index else Int.MAX_VALUE
        })

        // Also removes the touch surface and cursor, which are added again below.
        this@WLContainerView.removeAllViews()
        // The touch surface goes in first, at the bottom of the stack; in "touch" mode there is no
        // surface at all.
        if(!TextUtils.equals(touchPadType,"touch")){
            WLLog.d(TAG, "add touchPadView")
            touchPadView.tag = "touchPad"
            touchPadView.setOnTouchListener(this@WLContainerView)
            addView(touchPadView)
        }

        for(config in configList){
            var view:View? = null
            when (config.type) {
                "mouse" -> {
                    view = WLKeyView(context).apply {
                        setDescription(config.t)
                        setAlpha(config.o)
                        bgType = config.bgType
                        when(config.c){
                            0x2002 -> this.setImageSrcR(R.drawable.src_svg_mouse_left)
                            0x2003 -> this.setImageSrcR(R.drawable.src_svg_mouse_right)
                            0x2004,0x2005,0x2006 -> this.setImageSrcR(R.drawable.src_svg_mouse_middle)
                            else ->{
                                config.b?.let { if( it.isNotEmpty()){
                                    this.setSvgIcon(it)
                                } }
                            }
                        }
                    }
                }
                "button" -> {
                    view = WLKeyView(context).apply {
                        setDescription(config.t)
                        setAlpha(config.o)
                        bgType = config.bgType
                        config.b?.let { if( it.isNotEmpty()){
                            setSvgIcon(it)
                        } }
                    }
                }
                "gpdButton" -> {
                    // Codes 8201 and 8208 set buttonType 11 and 12, which the touch listener below
                    // reports as axis values instead of button events.
                    view = WLGamePadButton(context).apply {
                        setDescription(config.t)
                        setAlpha(config.o)
                        bgType = config.bgType
                        when(config.c){
                            8201 -> {
                                buttonType = 11
                            }
                            8208 -> {
                                buttonType = 12
                            }
                            else ->{
                            }
                        }
                    }
                }
                "gpdHat" -> {
                    // Each direction sends -1 or 1 on one axis of 8209, and every release sends
                    // 0,0. Releasing one direction therefore also zeroes the other.
                    view = WLHatView(context).apply {
                        setOnGamePadDirectionChangeListener(object :OnGamePadDirectionChangeListener{
                          override fun onDpadUpDown(index: Int) {
                               mGamePadEventCallback?.onGamePadAxis(0, 8209, 0, -1)
                          }

                          override fun onDpadUpUp(index: Int) {
                              mGamePadEventCallback?.onGamePadAxis(0, 8209, 0, 0)
                          }

                          override fun onDpadDownDown(index: Int) {
                              mGamePadEventCallback?.onGamePadAxis(0, 8209, 0, 1)
                          }

                          override fun onDpadDownUp(index: Int) {
                              mGamePadEventCallback?.onGamePadAxis(0, 8209, 0, 0)
                          }

                          override fun onDpadLeftDown(index: Int) {
                              mGamePadEventCallback?.onGamePadAxis(0, 8209, -1, 0)
                          }

                          override fun onDpadLeftUp(index: Int) {
                              mGamePadEventCallback?.onGamePadAxis(0, 8209, 0, 0)
                          }

                          override fun onDpadRightDown(index: Int) {
                              mGamePadEventCallback?.onGamePadAxis(0, 8209, 1, 0)
                          }

                          override fun onDpadRightUp(index: Int) {
                              mGamePadEventCallback?.onGamePadAxis(0, 8209, 0, 0)
                          }

                      })
                    }
                }
                "gpdJoystick", "asdw" -> {
                    // Adds a touch pad over half the view that moves the joystick under the
                    // finger. Example: viewWidth 2400 gives a 1200px pad at x 0 when config.x is
                    // under 0.5, or at 1200 otherwise, always full height.
                    if(config.am == true){
                        // Touch area covering the left or right half that moves the joystick under the finger
                        val w = (viewWidth*0.5f).toInt()
                        val x = if(config.x<0.5){
                            0
                        }else{
                            viewWidth - w
                        }
                        addCustomView(WLAutoFollowPadView(context).apply {
                            tag="autoFollowPad"
                            setTouchCallback(object :WLAutoFollowPadView.ITouchCallback{
                                // Each pad drives its own joystick (this config's view, made
                                // below) and keeps its own gesture and resting place.
                                val joyView get() = view as? WLGamePadBaseDirectionView
                                var joyViewOriginalX = 0
                                var joyViewOriginalY = 0
                                var autoFollowPadDownTime = 0L
                                override fun onTouchEvent(event: MotionEvent): Boolean {
                                    val x = event.x
                                    val y = event.y
                                    when(event.action){
                                        MotionEvent.ACTION_DOWN->{
                                            // The down time marks this gesture, so only its events
                                            // are forwarded below.
                                            autoFollowPadDownTime = event.downTime
                                            joyView?.let {
                                                // Saves the joystick's laid-out left and top, which
                                                // are written back as margins at lift.
                                                joyViewOriginalX = it.left
                                                joyViewOriginalY = it.top
                                                val params = (it.layoutParams as LayoutParams)
                                                // Centers the joystick on the finger, clamped at 0
                                                // on the left and top only. Example: finger at
                                                // (300,500) with a 200×200 joystick gives margins
                                                // (200,400).
                                                params.leftMargin = max(0, (event.x).toInt() - it.width/2)
                                                params.topMargin = max(0, (event.y).toInt() - it.height/2)
                                                it.layoutParams = params
                                            }
                                        }
                                        MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL->{
                                            joyView?.let {
                                                val params = (it.layoutParams as LayoutParams)
                                                params.leftMargin = joyViewOriginalX
                                                params.topMargin = joyViewOriginalY
                                                it.layoutParams = params
                                            }
                                        }
                                    }
                                    // Turns pad coordinates into joystick-local ones by
                                    // subtracting the margins, with negatives clamped to 0.
                                    // Example: finger (350,520) with margins (200,400) gives
                                    // (150,120).
                                    if(event.downTime == autoFollowPadDownTime){
                                        val leftMargin = (joyView?.layoutParams as? LayoutParams)?.leftMargin ?: 0
                                        val topMargin = (joyView?.layoutParams as? LayoutParams)?.topMargin ?: 0

                                        var newX = x - leftMargin
                                        var newY = y - topMargin
                                        if (newX < 0){
                                            newX = 0f
                                        }
                                        if (newY < 0){
                                            newY = 0f
                                        }
                                        joyView?.setTouch(newX.toInt(),newY.toInt(),event.action)
                                    }
                                    // Consumes every event, so views under the pad get nothing
                                    // while it is touched.
                                    return true
                                }
                            })
                        },x,0,w,this.viewHeight)
                    }
                    // Codes 8199 and 8200 set joystickType 1 and 2, which onValueChanged maps back
                    // to axes 8199 and 8200.
                    view = WLJoystickStyleDirectionView(context).apply {
                        setAlpha(config.o)
                        when(config.c){
                            8199 ->{
                                joystickType = 1
                            }
                            8200 ->{
                                joystickType = 2
                            }
                            else ->{
                            }
                        }
                    }
                    // Recorded before the listeners are set; the auto-follow pad above reads the
                    // joystick through its local view.
                    joyView = view
                    // An "asdw" joystick reports directions, which the dpad callbacks turn into
                    // key codes; others report analog moves through onValueChanged.
                    if(config.type == "asdw"){
                        (view as WLJoystickStyleDirectionView).setOnGamePadDirectionChangeListener(this@WLContainerView)
                        (view as WLJoystickStyleDirectionView).forceShowDPADBg = false

                    }else{
                        (view as WLJoystickStyleDirectionView).forceShowDPADBg = true
                        (view as WLJoystickStyleDirectionView).setOnJoystickMoveListener(this@WLContainerView)
                    }
                }

            }
            val v = view
            if (v != null) {
                // One listener per control picks its handling by the view's class. It first
                // forwards the event to the view's own onTouchEvent for visuals, then emits
                // events.
                v.setOnTouchListener(object : OnTouchListener{
                    override fun onTouch(view: View?, event: MotionEvent?): Boolean {
                        event!!
                        when (v) {
                            is WLGamePadBaseDirectionView -> {
                                v.onTouchEvent(event)
                            }
                            is WLKeyView -> {
                                v.onTouchEvent(event)
                                if("button" == config.type){
                                    // A momentary button sends 0 at down and 1 at up or cancel. A
                                    // non-null f list replaces c and sends each of its keys in
                                    // order.
                                    if(config.l == false){
                                        if(event.action == MotionEvent.ACTION_DOWN || event.action == MotionEvent.ACTION_UP || event.action == MotionEvent.ACTION_CANCEL){
                                            if(config.f == null){
                                                mMouseKeyEventCallback?.onKeyCode(config.c, if(event.action == MotionEvent.ACTION_DOWN) 0 else 1)
                                            }else{
                                                for(key in config.f!!){
                                                    mMouseKeyEventCallback?.onKeyCode(key.c,if(event.action == MotionEvent.ACTION_DOWN) 0 else 1)
                                                }
                                            }
                                        }
                                    }else{
                                        // Lock keys toggle between held and released on each press
                                        if(event.action == MotionEvent.ACTION_DOWN){
                                            // Keyed by the config's string form, so configs that
                                            // print the same share one lock state.
                                            val value = lockKeyMap[config.toString()]
                                            if( value == null || value == false){
                                                lockKeyMap[config.toString()] = true
                                                if(config.f == null){
                                                    mMouseKeyEventCallback?.onKeyCode(config.c, 0)
                                                }else{
                                                    for(key in config.f!!){
                                                        mMouseKeyEventCallback?.onKeyCode(key.c,0)
                                                    }
                                                }
                                                v.showLock(true)
                                            }else{
                                                v.showLock(false)
                                                lockKeyMap.remove(config.toString())
                                                if(config.f == null){
                                                    mMouseKeyEventCallback?.onKeyCode(config.c,1)
                                                }else{
                                                    for(key in config.f!!){
                                                        mMouseKeyEventCallback?.onKeyCode(key.c, 1)
                                                    }
                                                }
                                            }
                                        }
                                    }

                                }else if("mouse" == config.type){
                                    when(event.action){
                                        MotionEvent.ACTION_DOWN->{
                                            // With openFireOrientation on, dragging on a mouse
                                            // button also aims, using the same 35/15 gain scaled
                                            // by fireSpeed, and moves the touchpad cursor.
                                            if (openFireOrientation) {
                                                mouseButtonPreX = event.x
                                                mouseButtonPreY = event.y
                                            }
                                            // The press is sent at the current pointer, which is
                                            // the cursor center in "touchPad" mode.
                                            val touchPadCursorPosition = getTouchPadCursorAbsPosition()
                                            val touchPadX = touchPadCursorPosition.first
                                            val touchPadY = touchPadCursorPosition.second
                                            mMouseKeyEventCallback?.onMouseEventKeyCode(config.c, 0, mMouseOffestX, mMouseOffestY, touchPadX, touchPadY)
                                        }
                                        MotionEvent.ACTION_MOVE -> {
                                            if (openFireOrientation) {
                                                val offestX: Float =
                                                    (event.x - mouseButtonPreX)
                                                val calcValue = 35 / 15f
                                                val delatX = calcValue * fireSpeed * offestX
                                                val offestY: Float =
                                                    (event.y - mouseButtonPreY)
                                                val delatY = calcValue * fireSpeed * offestY
                                                mouseButtonPreX = event.x
                                                mouseButtonPreY = event.y
                                                mMouseOffestX += delatX
                                                mMouseOffestY += delatY
                                                // Aim starts on each drag step; the up branch below
                                                // ends it.
                                                sensorUtils.aim(true)
                                                offsetTouchPadCursorPosition(delatX, delatY)
                                                val touchPadCursorPosition = getTouchPadCursorAbsPosition()
                                                val touchPadX = touchPadCursorPosition.first
                                                val touchPadY = touchPadCursorPosition.second
                                                mMouseKeyEventCallback?.let { callback ->
                                                    updataSensorMouseData()
                                                    callback.onMouseEventKeyCode(0x2001, 2, mMouseOffestX, mMouseOffestY, touchPadX, touchPadY)
                                                }
                                            }
                                        }
                                        MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                                            val touchPadCursorPosition = getTouchPadCursorAbsPosition()
                                            val touchPadX = touchPadCursorPosition.first
                                            val touchPadY = touchPadCursorPosition.second
                                            mMouseKeyEventCallback?.onMouseEventKeyCode(config.c, 1, mMouseOffestX, mMouseOffestY, touchPadX, touchPadY)
                                            // Calls aim(false) only when no touchpad finger is
                                            // down, so lifting a mouse key does not end a touchpad
                                            // gesture in progress.
                                            if (!isTouchPadTouching && sensorUtils.aiming) {
                                                updataSensorMouseData()
                                                sensorUtils.aim(false)
                                            }
                                        }
                                    }
                                }
                            }
                            is WLGamePadButton -> {
                                v.onTouchEvent(event)
                                // Only down, up and cancel produce events. Button types 11 and 12
                                // send axis value 255 while pressed and 0 once released, and every
                                // other button sends 0 at down and 1 at up.
                                if(event.action == MotionEvent.ACTION_DOWN || event.action == MotionEvent.ACTION_UP || event.action == MotionEvent.ACTION_CANCEL){
                                    when(v.buttonType){
                                        0x0b->{
                                            mGamePadEventCallback?.onGamePadAxis(0, 8201, if(event.action != MotionEvent.ACTION_DOWN) 0 else 255, 0)
                                        }
                                        0x0c->{
                                            mGamePadEventCallback?.onGamePadAxis(0, 8208, 0, if(event.action != MotionEvent.ACTION_DOWN) 0 else 255)
                                        }
                                        else -> {
                                            mGamePadEventCallback?.onGamePadButton(0, config.c, if(event.action == MotionEvent.ACTION_DOWN) 0 else 1)
                                        }
                                    }
                                }
                            }
                        }
                        // Consuming the event keeps it from reaching the touch surface underneath.
                        return true
                    }
                })
                // Size scales with view height, the ratio coefficient and the config scale.
                // Example: w 0.1, coefficient 0.9, height 1080 and s 1.2 give 116.
                val w = (config.w*coefficient*viewHeight*config.s).toInt()
                val h = (config.h*coefficient*viewHeight*config.s).toInt()
                // Positions on the right/bottom half are anchored to the right/bottom edge of the design area
                val x = if(config.x<0.5){
                    config.x*viewWidth
                }else{
                    // Example: 2400×1000 has ratio 2.4, above the design ratio, so absWidth is
                    // 2222. config.x 0.8 gives absX 1778 and right 444, so x is 1955. config.x 0.2
                    // simply gives 480.
                    val absWidth = if(ratio > designRatio){
                        designRatio*this.viewHeight
                    }else{
                        viewWidth.toFloat()
                    }
                    val absX = config.x*absWidth
                    val right = absWidth - absX
                    viewWidth - right
                }.toInt()


                // Both halves measure height from viewWidth / designRatio unless the view is wider
                // than the design ratio. Example: 2000×1000 (ratio 2) gives absHeight 900, so y
                // 0.9 gives bottom 90 and y 910.
                val y = if(config.y<0.5){
                    config.y*viewWidth/designRatio
                }else{
                    val absHeight = if(ratio > designRatio){
                        this.viewHeight.toFloat()
                    }else{
                        viewWidth/designRatio
                    }
                    val absY = config.y*absHeight
                    val bottom = absHeight - absY
                    viewHeight - bottom
                }.toInt()
                // addCustomView keeps the margins within the stored size.
                addCustomView(v,x,y,w,h)
                // Raises the auto-follow pad above the joystick just added, so the pad gets
                // touches first. Only the first view found with that tag is raised.
                if (v is WLGamePadBaseDirectionView){
                    findViewWithTag<View>("autoFollowPad")?.let { p->
                        p.bringToFront()
                    }
                }
            }
        }
        // Added last, so the cursor draws on top of all controls.
        if(TextUtils.equals(touchPadType,"touchPad")){
            addTouchPadCursorView()
        }
        // Applies the current hide flag to the newly built children.
        updateChildViewVisibility()
    }

    /**
     * Hides or shows every child except the touch surface and cursor, auto-follow pads included.
     */
    var hideMouseKeyView = false
        set(value) {
            field = value
            updateChildViewVisibility()
        }

    private fun updateChildViewVisibility() {
        for (i in 0..childCount) {
            getChildAt(i)?.let { v ->
                if (!TextUtils.equals(v.tag?.toString(), "touchPad") &&
                    !TextUtils.equals(v.tag?.toString(), "touchPadCursor")) {
                    v.visibility = if (hideMouseKeyView) INVISIBLE else VISIBLE
                }
            }
        }
    }

    /**
     * Uses the size stored by the last setConfigImpl, so callers must come after it. The largest
     * offset passed is the stored size minus the view size.
     */
    fun addCustomView(v:View, x:Int, y:Int , w:Int, h:Int) {
        val layoutParams = LayoutParams(w, h)
        // The margins are passed through clampOffset with the largest offset that keeps the view's size
        // inside the stored bounds.
        layoutParams.leftMargin = pcgedy.ControlViewUtils.clampOffset(x, viewWidth - w)
        layoutParams.topMargin = pcgedy.ControlViewUtils.clampOffset(y, viewHeight - h)
        addView(v, layoutParams)
    }

    /**
     * The sensor opens only if the config enabled it; any other visibility closes it.
     */
    override fun setVisibility(visibility: Int) {
        super.setVisibility(visibility)
        if(visibility == View.VISIBLE){
            toggleSensor(true)
        }else{
            toggleSensor(false)
        }
    }

    /**
     * Direction callbacks from an "asdw" joystick; each direction sends its own key code, with 0
     * on press and 1 on release.
     */
    override fun onDpadDownDown(index: Int) {
        mMouseKeyEventCallback?.onKeyCode(47, 0)
    }

    override fun onDpadDownUp(index: Int) {
        mMouseKeyEventCallback?.onKeyCode(47, 1)
    }

    override fun onDpadLeftDown(index: Int) {
        mMouseKeyEventCallback?.onKeyCode(29, 0)
    }

    override fun onDpadLeftUp(index: Int) {
        mMouseKeyEventCallback?.onKeyCode(29, 1)
    }

    override fun onDpadRightDown(index: Int) {
        mMouseKeyEventCallback?.onKeyCode(32, 0)
    }

    override fun onDpadRightUp(index: Int) {
        mMouseKeyEventCallback?.onKeyCode(32, 1)
    }

    override fun onDpadUpDown(index: Int) {
        mMouseKeyEventCallback?.onKeyCode(51, 0)
    }

    override fun onDpadUpUp(index: Int) {
        mMouseKeyEventCallback?.onKeyCode(51, 1)
    }

    /**
     * Output targets; with either one null, its events are dropped.
     */
    var mMouseKeyEventCallback: MouseKeyEventCallback? = null
    var mGamePadEventCallback: GamePadEventCallback? = null

    /**
     * Example: angle 90 with absMax 100 is capped to 75, giving x 0 and y 32767. Angle 180 with
     * absMax 75 gives x -32767, which is shifted to -32768, so negative values reach the full
     * 16-bit range. Types other than 1 and 2 send nothing.
     */
    override fun onValueChanged(type: Int, angle: Int, absMax: Int, duration: Int) {
        mGamePadEventCallback?.let {
            // Map angle and distance (capped at 75) onto the axis range
            val radian = angle * Math.PI / 180
            val maxAbsMax = min(absMax, 75)
            val absCosX = maxAbsMax * cos(radian) / 75f
            val x = (absCosX * 32767).toInt()
            val absSinY = maxAbsMax * sin(radian) / 75f
            val y = (absSinY * 32767).toInt()
            val adjustedX = if(x < 0) x - 1 else x
            val adjustedY = if(y < 0) y - 1 else y
            when(type){
                1 -> {
                    it.onGamePadAxis(0, 8199, adjustedX, adjustedY)
                }
                2 -> {
                    it.onGamePadAxis(0, 8200, adjustedX, adjustedY)
                }
            }
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Filters SensorAssistant's events with isSendDistance, adopts its offsets as the shared
        // offsets, then forwards them.
        sensorUtils.mouseKeyCallback = object : MouseKeyCallback{
            override fun onMouseEventKeyCode(
                type: Int,
                code: Int,
                offestX: Float,
                offestY: Float,
                absX: Float,
                absY: Float
            ) {
                if (!isSendDistance(offestX, offestY)) {
                    return
                }
                setMouseOffsetXY(offestX, offestY)
                mMouseKeyEventCallback?.onMouseEventKeyCode(type, code, offestX, offestY, absX, absY)
            }

        }
        // Has no effect unless the config has turned the sensor assistant on.
        toggleSensor(true)
    }

    /**
     * Opens only when both the config flag and the argument are true; any other combination takes
     * the close path. The gyroscope is registered at SENSOR_DELAY_GAME, and the orientation
     * listener is enabled only if it can detect orientation.
     */
    private fun toggleSensor(open: Boolean) {
        if (openSensorAssistant && open) {
            // The registered flag keeps register and unregister from running twice in a row.
            if(sensorUtils.registered){
                WLLog.w("SensorUtils", "already call registerSensor")
            }else{
                WLLog.w("SensorUtils", "call registerSensor")
                sensorUtils.registered = true
                sensorUtils.rotationManager?.let { rotation ->
                    val orientationListener = rotation.orientationListener
                    if (orientationListener == null) {
                        WLLog.d("RotationUtils", "useCalculateScreenRotation=true")
                        Log.e("RotationUtils", "register, mOrientationListener is null,mabye not use calculateScreenRotation=true")
                    } else if (rotation.registered) {
                        Log.w("RotationUtils", "already register")
                    } else {
                        rotation.registered = true
                        // The calculated orientation starts again from 0 each time the listener is
                        // enabled.
                        rotation.calculatedOrientation = 0
                        if (orientationListener.canDetectOrientation()) {
                            orientationListener.enable()
                            WLLog.d("RotationUtils", "register success")
                        } else {
                            WLLog.d("RotationUtils", "register fail")
                        }
                    }
                }
                // The manager is stored so the close path can unregister the same listener.
                sensorUtils.context?.let { c->
                    sensorUtils.sensorManager = c.getSystemService(Context.SENSOR_SERVICE) as SensorManager
                    val mSensor = sensorUtils.sensorManager!!.getDefaultSensor(Sensor.TYPE_GYROSCOPE)
                    sensorUtils.sensorManager!!.registerListener(sensorUtils.sensorListener, mSensor, SensorManager.SENSOR_DELAY_GAME)
                }
            }
        } else {
            if (!sensorUtils.registered) {
                WLLog.w("SensorUtils", "already call unRegisterSersor")
            }else{
                WLLog.w("SensorUtils", "call unRegisterSersor")
                sensorUtils.registered = false
                sensorUtils.rotationManager?.let { rotation ->
                    val orientationListener = rotation.orientationListener
                    if (orientationListener == null) {
                        WLLog.d("RotationUtils", "useCalculateScreenRotation=true")
                        Log.e("RotationUtils", "unRegister, mOrientationListener is null,mabye not use calculateScreenRotation=true")
                    } else if (!rotation.registered) {
                        Log.w("RotationUtils", "already unRegister")
                    } else {
                        rotation.registered = false
                        orientationListener.disable()
                        WLLog.d("RotationUtils", "unRegister success")
                    }
                }
                sensorUtils.sensorManager?.let { s ->
                    sensorUtils.sensorListener?.let { hhd ->
                        try {
                            s.unregisterListener(hhd)
                        }catch (e:Exception){
                            Log.e("SensorUtils", "unRegisterSersor has error: ", e);
                        }
                    }
                }
            }
        }
    }

    // Skips sensor updates that move less than 5 on both axes
    fun isSendDistance(f2: Float, f3: Float): Boolean {
        // Example: stored offsets (100,50) and sensor offsets (103,58) differ by 8 on Y, so the
        // update is sent.
        return Math.abs((mMouseOffestX - f2).toDouble()) > 5.0 || Math.abs(
            (mMouseOffestY - f3).toDouble()
        ) > 5.0
    }

    /**
     * Accumulated relative offsets shared by touch-surface drags, mouse-button drags and the
     * sensor callback.
     */
    private var mMouseOffestX = 0f
    private var mMouseOffestY = 0f


    /**
     * Previous finger position on the touch surface, used for per-move deltas.
     */
    private var touchPadPreX = 0f
    private var touchPadPreY = 0f

    /**
     * Only the touch surface carries this listener's tag. "touch" and "prohibit" do nothing but
     * still consume the event. In "touchPad" mode, events from a real mouse return false and are
     * left unhandled here.
     */
    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        if( v?.tag == "touchPad"){
            when(touchPadType){
                "touch"->{
                }
                "mauto"->{
                    autoMouseMove(event)
                }
                "touchPad"->{
                    if (event != null) {
                        if (event.getToolType(event.actionIndex) == MotionEvent.TOOL_TYPE_MOUSE) {
                            return false
                        }
                    }
                    touchPadMoveMouse(event)
                }
                "prohibit"->{
                }

                "drag"->{
                    autoMouseMove(event)
                }
                else -> {
                    autoMouseMove(event)
                }
            }
        }
        return true
    }

    /**
     * Replaces, rather than adds to, the accumulated offsets; the sensor callback uses it to take
     * over its values.
     */
    fun setMouseOffsetXY(f2: Float, f3: Float){
        mMouseOffestX = f2
        mMouseOffestY = f3
    }

    /**
     * The first layout only records the size, since no config is stored yet. Later size changes
     * rebuild through the posted setConfig, outside the layout pass.
     */
    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)
        val newLayoutSize = Point(r - l, b - t)
        if (currentLayoutSize == newLayoutSize) {
            return
        }
        currentLayoutSize.set(newLayoutSize.x, newLayoutSize.y)
        data?.let { setConfig(it) }
    }

    /**
     * Acts only in "touchPad" mode. isShow above 0 requests the cursor, and the "data" string
     * becomes its image; a null bitmap keeps the old image, and any exception is printed.
     */
    fun parseCGMouseData(mouseData:JSONObject?){
        if (touchPadType == "touchPad" && mouseData != null) {
            try {
                val isShow = (mouseData.optInt("isShow"))
                showOrHideTouchPadCursorView(isShow > 0)
                val cursorImage = (mouseData.optString("data", ""))
                val bitmap = WLCGStringToBitmapUtils.stringToBitmap(cursorImage)
                bitmap?.let {
                    touchPadCursorView.setImageBitmap(it)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Shows the cursor only when asked, the mouse is shown and the moving type is not 1; every
     * other case hides it.
     */
    fun showOrHideTouchPadCursorView(isShow: Boolean) {
        if (touchPadType == "touchPad") {
            if (isShow && WellLinkMouseLiveData.sMouseShowLiveData.value == true
                && WellLinkMouseLiveData.mMouseMovingTypeLiveData.value != 1) {
                touchPadCursorView.visibility = VISIBLE
            } else {
                touchPadCursorView.visibility = INVISIBLE
            }
        }
    }

    /**
     * Lifecycle hooks for the host. Pause always takes the close path, while resume opens only if
     * the config enables the sensor.
     */
    fun onResume() {
        toggleSensor(true)
    }

    fun onPause() {
        toggleSensor(false)
    }
}
