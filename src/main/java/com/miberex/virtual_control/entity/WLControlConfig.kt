/*
 * Plain data holders: a ControlData pairs one Config with a list of WLKeyConfig entries, and each
 * entry lists its CombinationKey values in f.
 */
package com.miberex.virtual_control.entity

class WLControlConfig {

    data class ControlData (
        var config: Config,
        var data: List<WLKeyConfig>
    )

    data class Config (
        var n: String,
        var fs: Float,
        var ms: Float,
        var ss: Float,
        var ops: Boolean = false,
        var d: Boolean = false,
        var t: String = "mauto",
    )

    /**
     * am is the only nullable field and defaults to null, while l and o default to false and 1f.
     */
    data class WLKeyConfig (
        var type: String,
        var am: Boolean? = null,
        var c: Int,
        var f: List<CombinationKey>,
        var w: Double, var h: Double, var x: Double, var y: Double,
        var l: Boolean = false,
        var t: String,
        var b: String,
        var bgType: Int,
        var s: Float,
        var o: Float = 1f
    ) {
        /**
         * Replaces the generated data-class string with only type, c, f and t.
         */
        override fun toString(): String {
            return "WLKeyConfig(type='$type', c=$c, f=$f, t='$t')"
        }
    }

    data class CombinationKey (
        var c: Int,
    )

}
