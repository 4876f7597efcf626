/*
 * One layout listener class serves three owners, chosen by mode: 0 casts target to
 * GLSurfaceContainer, 1 to SurfaceViewContainer, and any other value to ImePopupWindow, so mode
 * and target type must match. For the two containers it copies the view size into viewWidth and
 * viewHeight on the first layout pass, then unregisters itself. For the popup it derives the
 * keyboard height on every pass and, when the height changes, hands it to the UltraImeImpl behind
 * the popup's protocol handler.
 */
package game.container.impl;

import android.graphics.Point;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.view.ViewTreeObserver;

import com.obrevo.protocol.impl.ProtocolHolder;
import com.obrevo.protocol.impl.UltraImeImpl;
import com.obrevo.utils.WLCGScreenUtils;
import com.obrevo.utils.log.WLLog;

import game.display.ImePopupWindow;

public final class GlobalLayoutWatcher implements ViewTreeObserver.OnGlobalLayoutListener {

    public final int mode ;
    public final Object target;
    public GlobalLayoutWatcher(int from, Object target) {
        this.mode = from;
        this.target = target;
    }

    @Override
    public void onGlobalLayout() {
        switch (mode) {
            // GLSurfaceContainer
            case 0:
                GLSurfaceContainer gl = (GLSurfaceContainer) target;
                if (gl.glView != null) {
                    // Size is captured once; later resizes are not recorded because the listener
                    // is removed right after.
                    gl.viewWidth = gl.glView.getWidth();
                    gl.viewHeight = gl.glView.getHeight();
                    // 拿到宽高后移除监听器
                    gl.glView.getViewTreeObserver()
                            .removeOnGlobalLayoutListener(this);
                }
                return;
            // SurfaceViewContainer
            case 1:
                SurfaceViewContainer surfaceView = (SurfaceViewContainer) target;
                if (surfaceView.surfaceView != null) {
                    surfaceView.viewWidth = surfaceView.surfaceView.getWidth();
                    surfaceView.viewHeight = surfaceView.surfaceView.getHeight();
                    // 拿到宽高后移除监听器
                    surfaceView.surfaceView.getViewTreeObserver()
                            .removeOnGlobalLayoutListener(this);
                }
                return;
            default:
                ImePopupWindow imeWindow = (ImePopupWindow) target;
                if (imeWindow.contentLayout == null)
                    return ;
                if (imeWindow.activity == null) {
                    WLLog.w("UltraImeImpl", "handleOnGlobalLayout activity is null");
                    return ;
                }
                Point screenDisplay = WLCGScreenUtils.getScreenDefaultSize(imeWindow.activity);
                // 获取当前窗口实际的可见区域
                Rect rect = new Rect();
                imeWindow.contentLayout.getWindowVisibleDisplayFrame(rect);
                //键盘高度
                int keyBoardHeight = screenDisplay.y - rect.bottom;
                if (imeWindow.contentOffset != keyBoardHeight) {
                    ProtocolHolder protocolHandler = imeWindow.protocolHandler;
                    if (protocolHandler != null) {
                        UltraImeImpl ultraIme = protocolHandler.host;
                        WLLog.d(UltraImeImpl.TAG, "KeyboardHeightUtils-->onKeyboardHeightChanged:"
                                + keyBoardHeight + " last:" + ultraIme.lastKeyboardUtilsImeHeight+" statusBarHeight:"+ultraIme.statusBarHeight);
                        if (ultraIme.activity != null) {
                            ultraIme.keyboardUtilsChangeTime = System.currentTimeMillis();
                            ultraIme.lastKeyboardUtilsImeHeight = keyBoardHeight;
                            // While imeInsertFinished is set nothing is forwarded, though
                            // contentOffset below still records the height.
                            if(!ultraIme.imeInsertFinished){
                                // A height at most twice the status bar height (the shift doubles
                                // it) that arrives within imeOpenIntervalKeyboardUtils ms of
                                // imeOpenTime applies a fixed ratio instead; with a status bar of
                                // 80 the limit is 160.
                                if(keyBoardHeight <= ultraIme.statusBarHeight<<1 && System.currentTimeMillis() - ultraIme.imeOpenTime <= ultraIme.imeOpenIntervalKeyboardUtils){
                                    UltraImeImpl.applyImeHeightRatio(ultraIme, 0.1111F);
                                } else {
                                    // 延迟发送键盘高度变化消息
                                    Handler uiHandler = ultraIme.uiHandler;
                                    // Removing any pending message 546 before sending debounces
                                    // bursts: only the last height within 400 ms is delivered, in
                                    // arg1.
                                    uiHandler.removeMessages(546);
                                    Message message = uiHandler.obtainMessage(546);
                                    message.arg1 = keyBoardHeight;
                                    uiHandler.sendMessageDelayed(message, 400L);
                                }
                            } else {
                                WLLog.d(UltraImeImpl.TAG,"wait WindowInsetsAnimationCallback ime...");
                            }
                        }
                    }
                }
                // Stored even when no handler or activity is present, so an unchanged height never
                // triggers a second time.
                imeWindow.contentOffset = keyBoardHeight;
        }
    }
}
