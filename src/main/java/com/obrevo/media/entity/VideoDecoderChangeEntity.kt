/*
 * Carries the current and requested video decoder types, an int value, custom prompt text and an
 * optional resolution flag.
 */
package com.obrevo.media.entity

import com.obrevo.solid.entity._enum.CodecTypeEnum

class VideoDecoderChangeEntity(
    val currentCodec: CodecTypeEnum,//当前的解码器类型
    val targetCodec: CodecTypeEnum?,//要变更的解码器类型
    val value: Int,
    val desc: String,//自定义提示语
    val supportResolution: Boolean?
)
