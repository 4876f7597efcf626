/*
 * Captures mouse input on a view and forwards it to a MouseUtilCallback as an action, a numeric
 * key code and the pointer coordinates. setFrameLayout stores the view, turns on pointer capture
 * and registers a captured-pointer listener, plus two LiveData observers. One observer switches
 * capture through showMouse and hideMouse, and the other sets the view's pointer icon from a JSON
 * payload. Construction first resets both LiveData values, and onDestory drops the stored view.
 */
package com.obrevo.mouse

import android.app.Activity
import android.graphics.Bitmap
import android.os.Build
import android.util.Log
import android.view.MotionEvent
import android.view.PointerIcon
import android.view.ViewGroup

import androidx.annotation.Keep
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer

import com.obrevo.livedata.WellLinkMouseLiveData
import com.obrevo.utils.WLCGStringToBitmapUtils

import org.json.JSONObject

@Keep
class WellLinkMouseUtils constructor(val mouseUtilCallback: MouseUtilCallback) {
    private val TAG: String = "WellLinkMouseUtils"
    /**
     * Holds the last key code chosen by the listener. It is reset to -1 at the start of each
     * button event.
     */
    private var mkeycode : Int = -1
    private var mFramenLayout : ViewGroup? = null

    /**
     * After this, showMouse and hideMouse do nothing, because they reach the view only through
     * safe calls.
     */
    fun onDestory(){
        mFramenLayout = null
    }
    fun setFrameLayout(activity: Activity, frameLayout : ViewGroup?){
        mFramenLayout = frameLayout
        // On API levels below 26, the view is only stored: no capture, listener or observers are
        // set up.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            mFramenLayout?.setFocusable(true)
            mFramenLayout?.setDefaultFocusHighlightEnabled(false)
            mFramenLayout?.requestPointerCapture()
            mFramenLayout?.setOnCapturedPointerListener { _, event ->
                val eventX = event.getX()
                val eventY = event.getY()
                Log.i(TAG, "setOnCapturedPointerListener :" + event)
                // Scroll events pass their raw action through unchanged. Button press and release
                // are rewritten below as down and up.
                var inputAction: Int = event.getAction()
                if (event.action == MotionEvent.ACTION_SCROLL) {
                    var keyCode: Int
                    val vScroll: Float = event.getAxisValue(MotionEvent.AXIS_VSCROLL)
                    // A negative vertical scroll is sent as 8197, any other as 8198
                    if (vScroll < 0) {
                        keyCode = 8197
                    } else {
                        keyCode = 8198
                    }
                    mouseUtilCallback?.updateMouseMoveRealPos(inputAction, keyCode, eventX, eventY)
                    return@setOnCapturedPointerListener true
                }
                // Moves always send their code, even when no button is held.
                if (event.action == MotionEvent.ACTION_MOVE) {
                    mkeycode = 8193
                    mouseUtilCallback?.updateMouseMoveRealPos(
                        inputAction,
                        mkeycode,
                        eventX,
                        eventY
                    )
                } else {
                    if (event.action == MotionEvent.ACTION_BUTTON_PRESS){
                        inputAction = MotionEvent.ACTION_DOWN
                    }else if (event.action == MotionEvent.ACTION_BUTTON_RELEASE){
                        inputAction = MotionEvent.ACTION_UP
                    }
                    var keyCodeButton: Int = event.getActionButton()
                    // Any button missing from the table below leaves the code at -1, so no
                    // callback is made.
                    mkeycode = -1;
                    // Button codes: 8194 primary, 8195 secondary and back, 8196 tertiary and button 128
                    when (keyCodeButton) {
                        MotionEvent.BUTTON_PRIMARY -> mkeycode = 8194
                        MotionEvent.BUTTON_SECONDARY -> mkeycode = 8195
                        MotionEvent.BUTTON_TERTIARY -> mkeycode = 8196
                        MotionEvent.BUTTON_BACK -> mkeycode = 8195
                        128 -> mkeycode = 8196
                    }
                    if (mkeycode != -1) {
                        mouseUtilCallback?.updateMouseMoveRealPos(
                            inputAction,
                            mkeycode,
                            eventX,
                            eventY
                        )
                    }
                }
                // Returning true marks every captured event as consumed.
                true
            }
            // The value true releases capture through showMouse, and false requests it through
            // hideMouse.
            val mMouseShowObserve = Observer<Boolean> {
                Log.i(TAG,"sMouseShowLiveData onChanged:$it")
                if (it){
                    showMouse();
                } else {
                    hideMouse()
                }
            }
            // LiveData delivers the current value once the activity is active. The false set in
            // init therefore triggers hideMouse straight away. A non-LifecycleOwner activity makes
            // this cast throw.
            WellLinkMouseLiveData.sMouseShowLiveData.observe(activity as LifecycleOwner,mMouseShowObserve)
            val mMouseStyleObserve = Observer<JSONObject?> {
                Log.i(TAG,"sMouseStyleLiveData onChanged:$it")
                // If decoding or icon creation throws, the exception is printed and the pointer
                // icon stays as it was.
                try {
                    if (it != null){
                        var bitmap: Bitmap = WLCGStringToBitmapUtils.stringToBitmap(it.optString("data"))
                        var xHotspot = it.optDouble("xHotspot").toFloat()
                        var yHotspot = it.optDouble("yHotspot").toFloat()
                        // A hotspot outside the bitmap falls back to 0. For example, xHotspot 40
                        // on a 32-pixel-wide bitmap becomes 0.
                        if (xHotspot < 0 || xHotspot >= bitmap.width) {
                            xHotspot = 0f
                        }
                        if (yHotspot < 0 || yHotspot >= bitmap.height) {
                            yHotspot = 0f
                        }
                        Log.i(TAG,"null==bitmap:" + (bitmap == null))
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            mFramenLayout?.setPointerIcon(
                                PointerIcon.create(
                                    bitmap, xHotspot,
                                    yHotspot
                                )
                            )
                        }
                    }
                }  catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            WellLinkMouseLiveData.sMouseStyleLiveData.observe(activity as LifecycleOwner, mMouseStyleObserve)
        }
    }

    /**
     * Requesting pointer capture hides the system cursor while the view receives raw events.
     */
    fun hideMouse(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                mFramenLayout?.requestPointerCapture()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Releasing capture gives back the normal system cursor and ends captured events.
     */
    fun showMouse(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mFramenLayout?.releasePointerCapture()
        }
    }
    /**
     * Runs on every construction and resets the shared LiveData values. LiveData setValue must be
     * called on the main thread, so construction must happen there.
     */
    init {
        WellLinkMouseLiveData.sMouseStyleLiveData.value = null
        WellLinkMouseLiveData.sMouseShowLiveData.value = false
    }

    companion object
}
