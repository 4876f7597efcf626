/*
 * Runnable whose behaviour is chosen by kind. Kinds 0 and 1 forward a retry notice with retryCount
 * and url to a GameNodeFetcher's result listener, reached through two different wrapper types.
 * Kind 2 repeatedly sends a resize command through the game activity.
 */
package app.speedtest;

import app.game.session.GameSessionController;
import quaravan.GameStatusCodes;

import com.obrevo.mobile.GameActivity;
import com.obrevo.solid.entity._enum.CMDEnum;
import com.obrevo.utils.WLCGResUtils;
import com.obrevo.utils.log.WLLog;

public final class RetryRunnable implements Runnable {
    public final Object target;
    public final int kind;
    public int retryCount;
    public final String url;

    public RetryRunnable(Object target, int retryCount, String url, int kind) {
        this.kind = kind;
        this.target = target;
        this.retryCount = retryCount;
        this.url = url;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                ((GameNodeFetcher) ((video.playback.DecryptingCallback) target).target)
                        .resultListener
                        .onRetry(((GameNodeFetcher) ((video.playback.DecryptingCallback) target).target)
                                .measureParams, retryCount, url);
                return;
            case 1:
                ((GameNodeFetcher) ((DispatchingCallback) target).payload)
                        .resultListener
                        .onRetry(((GameNodeFetcher) ((DispatchingCallback) target).payload).measureParams, retryCount, url);
                return;
            default:
                String tag = GameSessionController.TAG_GAME_SDK;
                WLLog.d(tag, "resize ResizeRetryRunnable -----run: ");
                // The counter rises before anything else, so runs 1 to 3 send or wait, and the
                // fourth run posts code 30011 and stops rescheduling itself.
                int retryCount = ++this.retryCount;
                if (retryCount > 3) {
                    ((GameSessionController) target).postMessage(30011,
                            WLCGResUtils.INSTANCE.getString(GameStatusCodes.obrevo_game_sr_resize_failed_3retry));
                    return;
                }
                GameSessionController GameSessionController = (GameSessionController) target;
                // The command is sent only once the stream has started; a run before that still
                // counts as an attempt and is rescheduled one second later.
                if (GameSessionController.streamStarted) {
                    String str = CMDEnum.ReSize.callCmd;
                    ((GameActivity) GameSessionController).AndroidCmd(str, this.url, "", "");
                    GameSessionController.uiHandler.postDelayed(this, 1000L);
                    return;
                }
                WLLog.w(tag, "resize must be after connect!!! ");
                GameSessionController.uiHandler.postDelayed(this, 1000L);
        }
    }

    /**
     * Builds the resize variant with a zero counter; the activity passed must also be a
     * GameSessionController, because run casts it to one.
     */
    public RetryRunnable(GameActivity gameSessionController, String url) {
        this.kind = 2;
        this.retryCount = 0;
        this.target = gameSessionController;
        this.url = url;
    }
}
