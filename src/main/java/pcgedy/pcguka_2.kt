package pcgedy

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory

/** Helpers of the virtual-control views: bounds for positions and the bitmaps of their drawables. */
object pcguka_2 {

    /** value kept within min..max. */
    fun pcgqcx(value: Float, min: Float, max: Float): Float = value.coerceIn(min, max)

    /** An offset kept within 0..max (0 when max is below 0). */
    fun pcghqb(value: Int, max: Int): Int = value.coerceIn(0, max.coerceAtLeast(0))

    /** The bitmap of a drawable resource. */
    fun pcgcrk(context: Context, resId: Int): Bitmap? = BitmapFactory.decodeResource(context.resources, resId)
}
