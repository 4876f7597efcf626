/*
 * Declares the callback that receives each mouse action, key code and pointer position.
 */
package com.obrevo.mouse

import androidx.annotation.Keep

@Keep
interface MouseUtilCallback {
    fun updateMouseMoveRealPos(action: Int, keyCode: Int, x: Float, y: Float)
}
