/*
 * Performs one of three codec operations on a VideoUtil when run as a DecodeCallback, with the
 * operation chosen by the actionType given at construction. Type 0 stops, reconfigures and
 * restarts the codec, then requests a key frame. Type 1 starts the codec if it is not running, or
 * else schedules a delayed handler message. Any other type releases or stops the codec, depending
 * on codecOperateType.
 */
package app.decoder2;

import android.os.Handler;
import android.os.Message;

import com.obrevo.utils.log.WLLog;

public final class CodecStateAction implements DecodeCallback {
    public final int actionType;
    public final VideoUtil videoUtil;

    @Override
    public final void onFinished() {
        int a = actionType;
        VideoUtil b = videoUtil;
        switch (a) {
            case 0:
                b.codecStrategy.stopCodec();
                b.codecStrategy.configureCodec(b.codecType, b.playParams, b.gameContainer);
                b.codecStrategy.startCodec(b.surface);
                b.requestIFrame(15);
                // The flag is cleared last, after the restart and the key-frame request, so it
                // stays set for the whole sequence.
                b.releaseInProgress.set(false);
                break;
            case 1:
                boolean canStart = b.codecStrategy.isCodecRunning();
                if (!canStart) {
                    if (b.containerDestroyed) {
                        String msg = "when startCodec found surface isdestroyed";
                        WLLog.e(b.logTag, msg);
                        b.sendStatus("startCodec", "startCodec", msg, null);
                    } else {
                        WLLog.w(b.logTag, "codec will operate " + b.codecOperateType);
                        // This mirrors the default branch, which for type 2 only stops the codec
                        // rather than releasing it, and this path configures the codec again
                        // before starting it in that case.
                        if (b.codecOperateType == 2) {
                            b.codecStrategy.configureCodec(b.codecType, b.playParams, b.gameContainer);
                        }

                        b.codecStrategy.startCodec(b.surface);
                        b.requestIFrame(15);
                    }
                } else {
                    WLLog.d(b.logTag, "REQUEST_IFRAME GAME_CONTAINER_CHANGE2");

                    Handler handler = b.handler;
                    // Removing any pending 32769 first collapses repeated calls into one message
                    // with arg1 14. That message is sent 300 ms after the last call.
                    handler.removeMessages(32769);
                    Message message = handler.obtainMessage(32769);
                    message.arg1 = 14;
                    handler.sendMessageDelayed(message, 300L);

                }

                break;
            default:
                if (b.codecOperateType != 2) {
                    b.codecStrategy.releaseCodec();
                } else {
                    b.codecStrategy.stopCodec();
                }
                break;
        }

    }

    public CodecStateAction(VideoUtil videoUtil, int i) {
        this.actionType = i;
        this.videoUtil = videoUtil;
    }
}
