/*
 * Holds one boolean flag per report category, each false until set, and Gson maps every field to
 * the shorter key in its @SerializedName. The class has a no-argument constructor, so Gson runs
 * the field initializers and a key missing from the JSON leaves its flag false. Renaming a field
 * leaves the JSON unchanged, but changing a key changes the wire format. If two fields share a
 * key, Gson rejects the class.
 */
package com.obrevo.entities;

import com.google.gson.annotations.SerializedName;

public class Ignore6998Report {

    @SerializedName("ultraIme")
    public boolean ignoreUltraIme = false;

    /**
     * From configCodec through releaseAndInitStartCodec, each codec step and its retry have
     * separate keys, so setting startCodec does not also set startCodecRetry.
     */
    @SerializedName("configCodec")
    public boolean ignoreConfigCodec = false; //"配置编解码器异常"

    @SerializedName("configCodecRetry")
    public boolean ignoreConfigCodecRetry = false; //"配置编解码器(重试)异常"

    @SerializedName("createCodec")
    public boolean ignoreCreateCodec = false; //"创建编解码器异常"

    @SerializedName("recreateCodec")
    public boolean ignoreRecreateCodec = false; //"重新创建编解码器异常"

    @SerializedName("createCodecRetry")
    public boolean ignoreCreateCodecRetry = false; //"创建编解码器(重试)异常"

    @SerializedName("startCodec")
    public boolean ignoreStartCodec = false; //"启动编解码器异常"

    @SerializedName("startCodecRetry")
    public boolean ignoreStartCodecRetry = false; //"启动编解码器(重试)异常"

    @SerializedName("stopCodec")
    public boolean ignoreStopCodec = false; //"停止编解码器异常"

    @SerializedName("releaseCodec")
    public boolean ignoreReleaseCodec = false; //"释放编解码器异常"

    @SerializedName("codecBufferError")
    public boolean ignoreCodecBufferError = false; //"编解码器操作buffer异常"

    @SerializedName("gameContainerStatus")
    public boolean ignoreGameContainerStatus = false; //"游戏容器状态异常"

    @SerializedName("releaseAndInitStartCodec")
    public boolean ignoreReleaseAndInitStartCodec = false; //"释放重启编解码器异常"

    @SerializedName("gamePageStatus")
    public boolean ignoreGamePageStatus = false; //"游戏页面状态异常"

    @SerializedName("decodeDownResolutionFail")
    public boolean ignoreDecodeDownResolutionFail = false; //"降分辨率失败"


    @SerializedName("gsGameInfo")
    public boolean ignoreGsGameInfo = false; //"游戏信息"

    @SerializedName("gameState")
    public boolean ignoreGameState = false;

    /**
     * obreVoWechatFactor, obreVoWechatFactorClient and weChatFactor are three distinct keys, each
     * read on its own.
     */
    @SerializedName("obreVoWechatFactor")
    public boolean ignoreObreVoWechatFactor = false;

    @SerializedName("obreVoWechatFactorClient")
    public boolean ignoreObreVoWechatFactorClient = false;

    @SerializedName("gamePad")
    public boolean ignoreGamePad = false;

    @SerializedName("gamePadVibrator")
    public boolean ignoreGamePadVibrator = false;


    @SerializedName("qualityEnhanceBlackList")
    public boolean ignoreQualityEnhanceBlackList = false;

    @SerializedName("openglRender")
    public boolean ignoreOpenglRender = false;

    @SerializedName("audioTrack")
    public boolean ignoreAudioTrack = false;

    @SerializedName("weChatFactor")
    public boolean ignoreWeChatFactor = false;



    /**
     * inputDeviceList, inputDeviceAdd and inputDeviceRemove are independent keys, so each must be
     * set on its own to cover all three.
     */
    @SerializedName("inputDeviceList")
    public boolean ignoreInputDeviceList = false;

    @SerializedName("inputDeviceAdd")
    public boolean ignoreInputDeviceAdd = false;

    @SerializedName("inputDeviceRemove")
    public boolean ignoreInputDeviceRemove = false;

    /**
     * requestVCConfigList and requestVCConfigContent likewise map to separate flags, and one being
     * true says nothing about the other.
     */
    @SerializedName("requestVCConfigList")
    public boolean ignoreRequestVCConfigList = false;

    @SerializedName("requestVCConfigContent")
    public boolean ignoreRequestVCConfigContent = false;


    /**
     * reloadRenderView is the last key; a new category needs its own field here with a key no
     * other field uses.
     */
    @SerializedName("reloadRenderView")
    public boolean ignoreReloadRenderView = false;

}
