package pcgedy

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager

import app.game.callbacks.rotation.RotationManager

import com.miberex.virtual_control.utils.MouseKeyCallback

/**
 * The virtual controls' sensor assistant (WLContainerView): while aiming is on (pcguka(true): a finger on the touchpad
 * or a fire key), the gyroscope turns the mouse. Each reading adds the angle turned since the last one, about the
 * device's Y axis to the horizontal offset and about its X axis to the vertical one, at pcgrav times
 * PIXELS_PER_RADIAN, and sends the move through pcgksl as a touchpad move (0x2001, 2) from the offsets and position the
 * container last copied in (pcgcoq, pcgcpe, pcgcrk, pcgexd). The container registers and unregisters the listener.
 */
class pcgkgp_2(context: Context) {
    /** The context the SensorManager is taken from. */
    var pcguka: Context? = context
    /** The SensorManager the listener is registered with. */
    var pcgkgp: SensorManager? = null
    /** The screen-rotation helper, when the container uses one. */
    var pcgdlq: RotationManager? = null
    /** Whether the listener is registered. */
    var pcgqcx = false
    /** Whether aiming is on. */
    var pcgfzi = false
    /** The sensor speed of the control layout. */
    var pcgrav = 1f
    var pcgcoq = 0f
    var pcgcpe = 0f
    var pcgcrk = 0f
    var pcgexd = 0f
    /** Where the moves go. */
    var pcgksl: MouseKeyCallback? = null
    private var lastTimestamp = 0L

    val pcghhd = object : SensorEventListener {
        override fun onSensorChanged(event: SensorEvent) {
            val last = lastTimestamp
            lastTimestamp = event.timestamp
            if (!pcgfzi || last == 0L || event.sensor.type != Sensor.TYPE_GYROSCOPE) return
            val seconds = (event.timestamp - last) / 1e9f
            pcgcoq += event.values[1] * seconds * pcgrav * PIXELS_PER_RADIAN
            pcgcpe += event.values[0] * seconds * pcgrav * PIXELS_PER_RADIAN
            pcgksl?.onMouseEventKeyCode(0x2001, 2, pcgcoq, pcgcpe, pcgcrk, pcgexd)
        }

        override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {
        }
    }

    /** Turns aiming on or off. */
    fun pcguka(on: Boolean) {
        pcgfzi = on
    }

    companion object {
        /** Mouse offset for one radian turned at sensor speed 1, about 17 per degree. */
        const val PIXELS_PER_RADIAN = 1000f
    }
}
