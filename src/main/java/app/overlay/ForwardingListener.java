/*
 * Base WLCGListener that passes each callback it implements straight to the wrapped listener with
 * the same arguments and does nothing else. Subclasses such as DevInfoOverlayListener override
 * individual callbacks to add behaviour and call the wrapped listener themselves, while the other
 * callbacks keep this pass-through. Declared abstract, so it is only used through a subclass.
 */
package app.overlay;

import com.eldanex.bridge.listener.WLCGListener;

/**
 * WLCGListener 的转发抽象类：
 * - 统一把实际回调转发到外部传入的 listener（监听器）
 * - listener 可为空，空时忽略
 */
public abstract class ForwardingListener implements WLCGListener {
    //真正要转发到的外部回调。为 null 时忽略所有调用，避免空指针。
    public final WLCGListener listener;

    public ForwardingListener(WLCGListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCursorData(String cursor) {
        if (listener != null) {
            listener.onCursorData(cursor);
        }
    }

    @Override
    public void onCursorPos(int x, int y) {
        if (listener != null) {
            listener.onCursorPos(x, y);
        }
    }

    @Override
    public void OnGamePadVibration(int profileTimeline, int startTimeMs, int finishTimeMs) {
        if (listener != null) {
            listener.OnGamePadVibration(profileTimeline, startTimeMs, finishTimeMs);
        }
    }

    @Override
    public void onServerMessage(String[] messages) {
        if (listener != null) {
            listener.onServerMessage(messages);
        }
    }

    @Override
    public void videoCodecError(String error) {
        if (listener != null) {
            listener.videoCodecError(error);
        }
    }

    @Override
    public void startGameError(int code, String msg, String traceId) {
        if (listener != null) {
            listener.startGameError(code, msg, traceId);
        }
    }

    @Override
    public void showConfigView() {
        if (listener != null) {
            listener.showConfigView();
        }
    }

    @Override
    public void onGameData(byte[] data) {
        // The byte array is handed over as is, so the receiver gets the caller's array rather than
        // a copy.
        if (listener != null) {
            listener.onGameData(data);
        }
    }

    @Override
    public void onGameDataWithKey(String key, byte[] data) {
        if (listener != null) {
            listener.onGameDataWithKey(key, data);
        }
    }
}
