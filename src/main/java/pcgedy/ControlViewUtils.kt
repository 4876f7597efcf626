package pcgedy

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory

/** Helpers of the virtual-control views: bounds for positions and the bitmaps of their drawables. */
object ControlViewUtils {

    /** value kept within min..max. */
    fun clamp(value: Float, min: Float, max: Float): Float = value.coerceIn(min, max)

    /** An offset kept within 0..max (0 when max is below 0). */
    fun clampOffset(value: Int, max: Int): Int = value.coerceIn(0, max.coerceAtLeast(0))

    /** The bitmap of a drawable resource. */
    fun decodeBitmap(context: Context, resId: Int): Bitmap? = BitmapFactory.decodeResource(context.resources, resId)
}
