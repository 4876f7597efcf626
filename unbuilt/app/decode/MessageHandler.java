/*
 * Handler whose type picks how its target is treated: type 0 checks a BaseVideoDecoder for the
 * first-frame timeout on message 1536, and any other type zeroes a CodecErrorHandler's
 * resetCodecCount on message 1904. Normal dispatch always runs first, so posted runnables and
 * callbacks still execute.
 */
package app.decode;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.obrevo.solid.entity._enum.CodecTypeEnum;
import com.obrevo.utils.WLCGResUtils;
import com.obrevo.utils.log.WLLog;

public final class MessageHandler extends Handler {
    public final int type;
    /**
     * Cast to the class implied by type, so a mismatched pair fails with ClassCastException on the
     * matching message.
     */
    public final Object target;

    public MessageHandler(Object target, Looper looper, int type) {
        super(looper);
        this.type = type;
        this.target = target;
    }


    @Override
    public final void dispatchMessage(Message message) {
        switch (type) {
            default:
                super.dispatchMessage(message);
                if (message.what == 1904) {
                    ((CodecErrorHandler) target).resetCodecCount = 0;
                }
                break;
            case 0:
                super.dispatchMessage(message);

                if (message.what == 1536) {
                    WLLog.d(BaseVideoDecoder.TAG, "DecodeFirstFramTimeoutCheck--->" + ((BaseVideoDecoder) target).renderStarted);
                    // The timeout is raised only if no format change has marked rendering as
                    // started, errors are not already being handled, and a callback exists. H.265
                    // always reports -4 with the timeout text; other codecs report it only when
                    // outputCallback is missing or cannot render.
                    if (!((BaseVideoDecoder) target).renderStarted) {
                        if (((BaseVideoDecoder) target).decodeSession.hasAccumulatedErrors()) {
                            //收到首帧之前已有解码错误时，不上报解码首帧超时错误
                            WLLog.d(BaseVideoDecoder.TAG, "解码器错误处理中");
                            return;
                        }
                        if (((BaseVideoDecoder) target).callback != null) {
                            boolean isExec = ((BaseVideoDecoder) target).dynamicParams.codecTypeEnum == CodecTypeEnum.H265;
                            if (!isExec) {
                                isExec = true;
                                if (((BaseVideoDecoder) target).outputCallback != null && ((BaseVideoDecoder) target).outputCallback.canRender()) {
                                    isExec = false;
                                }
                            }
                            if (isExec) {
                                ((CodecFrameSource.NativeDecodeCallback) ((BaseVideoDecoder) target).callback).onDecodeError(-4, ((BaseVideoDecoder) target).dynamicParams.codecTypeEnum, WLCGResUtils.INSTANCE.getString(
                                        CodecQueue.DecodeStringIds.obrevo_game_decode_first_frame_timeout));
                            }

                        }
                    }
                }
                break;
        }

    }
}
