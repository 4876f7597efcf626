/*
 * Integration is a plain sum: each gyroscope rate in rad/s is multiplied by the seconds since the
 * previous event of any sensor on this listener and added to the running offsets. The offsets
 * therefore grow across readings until the container copies new values in. The first event only
 * records its timestamp. The sent offset is the accumulated total, not the change of one reading.
 */
package pcgedy

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager

import app.game.callbacks.rotation.RotationManager

import com.miberex.virtual_control.utils.MouseKeyCallback

/**
 * The virtual controls' sensor assistant (WLContainerView): while aiming is on (aim(true): a finger on the touchpad
 * or a fire key), the gyroscope turns the mouse. Each reading adds the angle turned since the last one, about the
 * device's Y axis to the horizontal offset and about its X axis to the vertical one, at sensorSpeed times
 * PIXELS_PER_RADIAN, and sends the move through mouseKeyCallback as a touchpad move (0x2001, 2) from the offsets and
 * position the container last copied in (mouseOffsetX, mouseOffsetY, mouseAbsX, mouseAbsY). The container registers
 * and unregisters the listener.
 */
class SensorAssistant(context: Context) {
    /** The context the SensorManager is taken from. */
    var context: Context? = context
    /** The SensorManager the listener is registered with. */
    var sensorManager: SensorManager? = null
    /** The screen-rotation helper, when the container uses one. */
    var rotationManager: RotationManager? = null
    /** Whether the listener is registered. */
    var registered = false
    /** Whether aiming is on. */
    var aiming = false
    /** The sensor speed of the control layout. */
    var sensorSpeed = 1f
    /**
     * The running horizontal offset: the container sets a start value, and each gyroscope reading
     * adds to it.
     */
    var mouseOffsetX = 0f
    var mouseOffsetY = 0f
    /**
     * The absolute position is passed unchanged with every move.
     */
    var mouseAbsX = 0f
    var mouseAbsY = 0f
    /** Where the moves go. */
    var mouseKeyCallback: MouseKeyCallback? = null
    /**
     * The nanosecond timestamp of the last event of any kind; 0 means none yet, so the first event
     * only sets it.
     */
    private var lastTimestamp = 0L

    val sensorListener = object : SensorEventListener {
        override fun onSensorChanged(event: SensorEvent) {
            // The timestamp is taken before the early return, so events while aiming is off still
            // move it, and the first reading after aim(true) covers only the gap since the last
            // event.
            val last = lastTimestamp
            lastTimestamp = event.timestamp
            if (!aiming || last == 0L || event.sensor.type != Sensor.TYPE_GYROSCOPE) return
            // Timestamps are in nanoseconds: a gap of 20 000 000 ns gives 0.02 s.
            val seconds = (event.timestamp - last) / 1e9f
            // At a rate of 0.5 rad/s about Y, over 0.02 s at sensorSpeed 1, this adds 0.5 × 0.02 ×
            // 1 × 1000 = 10 to mouseOffsetX.
            mouseOffsetX += event.values[1] * seconds * sensorSpeed * PIXELS_PER_RADIAN
            mouseOffsetY += event.values[0] * seconds * sensorSpeed * PIXELS_PER_RADIAN
            // With no callback set, the offsets still accumulate, but nothing is sent.
            mouseKeyCallback?.onMouseEventKeyCode(0x2001, 2, mouseOffsetX, mouseOffsetY, mouseAbsX, mouseAbsY)
        }

        override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {
        }
    }

    /** Turns aiming on or off. */
    fun aim(on: Boolean) {
        // Clearing the flag does not reset the offsets or the timestamp.
        aiming = on
    }

    companion object {
        /** Mouse offset for one radian turned at sensor speed 1, about 17 per degree. */
        const val PIXELS_PER_RADIAN = 1000f
    }
}
