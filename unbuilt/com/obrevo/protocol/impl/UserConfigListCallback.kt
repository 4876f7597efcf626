/*
 * Handles the response to the user virtual-control config list request, sharing a cache key,
 * storage and failure reporting with VirtualControlRequestImpl. On success, entries are marked as
 * defaults, cached as JSON under a key built from the outer format and two arguments, and posted
 * to the shared LiveData. An empty result clears that entry instead. On failure, any cached JSON
 * under the same key is parsed and posted, and the failure is reported in every case.
 */
package com.obrevo.protocol.impl

import androidx.annotation.Keep

import com.obrevo.http.HttpCallBackImpl
import com.obrevo.http.WLHttpBase
import com.obrevo.solid.entity.UserVirtualConfigEntity
import com.obrevo.solid.livedata.WellLinkLiveData
import com.obrevo.utils.WLCGCommonUtils
import com.obrevo.utils.WLCGGsonUtils
import com.obrevo.utils.log.WLLog

import okhttp3.Call

@Keep
class UserConfigListCallback(private val outer: VirtualControlRequestImpl) :
    HttpCallBackImpl<WLHttpBase<List<UserVirtualConfigEntity>>>() {

    /**
     * Logs the raw body only when logging is enabled, then hands it to the base class unchanged.
     */
    override fun onCallbackSuccess(call: Call, result: String) {
        if (WLLog.getLogOpened()) {
            WLLog.debug_d(outer.tag, "getDefaultConfigList:$result")
        }
        super.onCallbackSuccess(call, result)
    }

    override fun onFail(errorCode: Int, errorMsg: String) {
        WLLog.d(outer.tag, "getDefaultConfigList fail:$errorCode $errorMsg")
        // Built exactly as in onSuccess, so the fallback reads what the last non-empty response
        // stored.
        val key = String.format(outer.format, outer.arg1, outer.arg2)

        //请求失败展示本地配置
        val storage = outer.getStorage()
        if (storage != null) {
            val cacheConfigList = storage.getString(key)
            cacheConfigList?.let {
                WLLog.d(outer.tag, "cacheConfigList:$it")
                // A malformed cached string is only printed, nothing is posted, and the failure
                // report below still runs.
                try {
                    val list = WLCGGsonUtils.parseArray(
                        it, UserVirtualConfigEntity::class.java
                    )
                    WellLinkLiveData.mUserVCListLiveData.postValue(list)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
        //提交错误日志
        outer.reportFailure(
            "requestVCConfigList",
            "getUserConfigList",
            errorCode,
            errorMsg
        )
    }

    override fun onSuccess(data: WLHttpBase<List<UserVirtualConfigEntity>>) {
        WLLog.debug_d(outer.tag, "getDefaultConfigList:$data")
        val list = data.data
        val key = String.format(outer.format, outer.arg1, outer.arg2)

        // An empty result removes the cached entry, so a later failure has nothing to fall back
        // on; the empty value is still posted below.
        if (WLCGCommonUtils.isEmpty(list)) {
            outer.getStorage()?.remove(key)
        } else {
            // Entries are flagged as defaults before they are cached and posted.
            list!!.forEach { it.setDefault(true) }

            val storage = outer.getStorage()
            if (storage != null) {
                val cache = WLCGGsonUtils.toJSONString(list)
                storage.save(key, cache)
            }
        }
        // postValue can be called from any thread, and observers receive the value on the main
        // thread.
        WellLinkLiveData.mUserVCListLiveData.postValue(list)
    }

}
