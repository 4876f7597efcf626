/*
 * Holds tenant settings with defaults; checkSelf repairs invalid values in place.
 */
package com.obrevo.entities

data class TenantConfigEntity(
    var waitDestroyTime: Int = 500,//默认销毁等待时间500
    var ignoreRatioValue: Float = 0.02f,
    var openTCP:Boolean = false,//是否开启TCP链接
    var singleLineTcpThreshold:Int = 2,
    var vcRPercent:Float = 0.0f,
    var imeInputStatus:ImeInputStatus = ImeInputStatus()
) {
    /**
     * A non-positive waitDestroyTime or ignoreRatioValue falls back to its default.
     */
    fun checkSelf() {
        if (waitDestroyTime <= 0) {
            waitDestroyTime = 500
        }
        if (ignoreRatioValue <= 0f) {
            ignoreRatioValue = 0.02f
        }
        // Clamps to at least 1, so 0 or -5 becomes 1.
        singleLineTcpThreshold = if(singleLineTcpThreshold < 1) 1 else singleLineTcpThreshold
        vcRPercent = if(vcRPercent < 0f) 0f else vcRPercent
        if(imeInputStatus.waitQueryTime < 0 || imeInputStatus.waitSwitchTime < 0) {
            // Only negative wait times reset to 3000; zero is kept, and a valid sibling value is
            // preserved.
            imeInputStatus = imeInputStatus.copy(
                if(imeInputStatus.waitQueryTime < 0) 3000 else imeInputStatus.waitQueryTime,
                if(imeInputStatus.waitSwitchTime < 0) 3000 else imeInputStatus.waitSwitchTime,
            )
        }
    }
}
