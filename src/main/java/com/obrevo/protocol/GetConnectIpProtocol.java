/*
 * Declares no methods; it only serves as the home of the nested Step enum.
 */
package com.obrevo.protocol;

import androidx.annotation.Keep;

/** The connect flow's protocol; Step names the point of the flow at which the connect address is fetched. */
public interface GetConnectIpProtocol {

@Keep
enum Step {
    /**
     * Order follows the connect flow, from the first request to later re-fetches of the IP.
     */
    START_GAME,         // 开始请求
    FIRST_CONNECT_FAIL_TO_RETRY,    // 连接失败全部重试了一次后再重新获取ip
    VIDEO_DECODER_CHANGE,           // 切换视频解码器
    RECONNECT           // 视频重连
}
}
