/*
 * Dispatches messages for two kinds of owner, chosen by handlerKind. Kind 0 treats the owner as a
 * MediaCodecDecoder and handles the first-frame timeout message 1536. Any other kind treats the
 * owner as a CodecErrorHandler and handles message 1904 by clearing its resetCodecCount. Every
 * message first goes through the normal Handler dispatch, so posted Runnables and handleMessage
 * still run before the switch on what.
 */
package app.decoder;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import app.codec.ErrorCodes;
import app.listener.MediaSink;
import app.media.ErrorStrings;
import app.media.MediaCallback;

import com.obrevo.media.entity.VideoDecoderChangeEntity;
import com.obrevo.solid.entity._enum.CodecTypeEnum;
import com.obrevo.utils.WLCGResUtils;
import com.obrevo.utils.log.WLLog;

/**
 * 解码器消息处理
 */
public final class DecoderHandler extends Handler {

    /**
     * Selects which owner type dispatchMessage casts to; if it does not match the real owner, the
     * cast throws ClassCastException.
     */
    public final int handlerKind;

    public final Object owner;

    @Override
    public final void dispatchMessage(Message msg) {
        switch (this.handlerKind) {
            case 0:
                super.dispatchMessage(msg);

                switch (msg.what) {
                    case 1536:
                        WLLog.d(MediaCodecDecoder.logTag, "DecodeFirstFramTimeoutCheck--->" + ((MediaCodecDecoder) this.owner).isEndOfStream);

                        // The timeout is skipped when the stream has ended, and also while the
                        // error handler's in plus out count is above its threshold.
                        if (!((MediaCodecDecoder) this.owner).isEndOfStream) { // 结束时，跳出
                            if (((MediaCodecDecoder) this.owner).errorHandler.isErrorThresholdReached()) {
                                // 解码器错误处理中
                                WLLog.d(MediaCodecDecoder.logTag, "解码器错误处理中");
                                return;
                            }

                            // 在超时周期内没有解码首帧成功，上报异常处理
                            if (((MediaCodecDecoder) this.owner).callback != null) {
                                // The frame-size result only travels with the change entity;
                                // whether to downgrade depends solely on whether a lower codec
                                // type exists.
                                java.lang.Boolean checkResult = ((MediaCodecDecoder) this.owner).errorCheckHandler.checkFrameSize();
                                // 降级处理
                                CodecTypeEnum oldCodecType = ((MediaCodecDecoder) this.owner).dynamicParams.codecTypeEnum;
                                CodecTypeEnum newCodecType = ErrorCodes.getLowerCodecType(oldCodecType);

                                String decodeFirstFramTimeout = WLCGResUtils.INSTANCE.getString(ErrorStrings.obrevo_game_decode_first_frame_timeout);
                                // With no lower codec type nothing is sent, and the timeout ends
                                // without any action.
                                if (null != newCodecType) {
                                    MediaCallback callback = ((MediaCodecDecoder) this.owner).callback;
                                    VideoDecoderChangeEntity changeEntity = new VideoDecoderChangeEntity(((MediaCodecDecoder) this.owner).dynamicParams.codecTypeEnum, newCodecType, -4,
                                            decodeFirstFramTimeout, checkResult);
                                    ((MediaSink) callback).onDecoderChange(changeEntity);
                                }
                            }
                        }
                        break;
                }
                break;
            default:
                // Runnables posted here, such as the error handler's timeoutTask, carry what 0 and
                // so match nothing in the switch below.
                super.dispatchMessage(msg);

                switch (msg.what) {
                    case 1904: // 30 秒 未重置 打回初始默认参数
                        ((CodecErrorHandler) this.owner).resetCodecCount = 0;
                        break;
                }
                break;
        }
    }

    /**
     * ml selects the looper thread on which both handling paths run; CodecErrorHandler passes the
     * main looper.
     */
    public DecoderHandler(Object obj, Looper ml, int handlerKind) {
        super(ml);
        this.handlerKind = handlerKind;
        this.owner = obj;
    }
}
