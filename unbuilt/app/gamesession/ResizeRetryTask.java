/*
 * Two deferred session actions share one Runnable, and the constructor chooses which. The
 * downgrade action shows the disconnect screen, posts a message after 500 ms and clears
 * pendingDowngrade. The resize action re-posts itself every second and gives up after three tries.
 */
package app.gamesession;

import com.obrevo.mobile.GameActivity;
import com.obrevo.solid.entity._enum.CMDEnum;
import com.obrevo.utils.WLCGResUtils;
import com.obrevo.utils.log.WLLog;

import res.StringRes;

public final class ResizeRetryTask implements Runnable {
    public final int taskType;
    public final GameSession session;
    public final String mime;
    /**
     * For the downgrade this is the value passed to postMessage; for the resize it counts runs so
     * far, starting at 0.
     */
    public int retryCount;

    public ResizeRetryTask(GameSession session, String mime, int retryCount) {
        this.taskType = 0;
        this.session = session;
        this.mime = mime;
        this.retryCount = retryCount;
    }

    public ResizeRetryTask(GameActivity gameActivity, String mime) {
        this.taskType = 1;
        this.session = gameActivity;
        this.mime = mime;
        this.retryCount = 0;
    }

    @Override
    public final void run() {
        switch (this.taskType) {
            case 0:
                WLLog.d(GameSession.logTagGameSdk, "decoderDowngrade:" + this.mime);
                this.session.showDisconnect(false);
                this.session.postMessage(this.retryCount, this.mime, 500L);
                this.session.pendingDowngrade = null;
                return;
            default:
                String logTag = GameSession.logTagGameSdk;
                WLLog.d(logTag, "resize ResizeRetryRunnable -----run: ");
                // The count rises before the check: runs 1 to 3 try the resize, and run 4 reports
                // event 30011 and stops re-posting.
                this.retryCount++;
                if (this.retryCount > 3) {
                    this.session.reportEvent(30011, WLCGResUtils.INSTANCE.getString(StringRes.obrevo_game_sr_resize_failed_3retry));
                    return;
                }
                // Before the first video frame arrives the resize is only logged, yet that run
                // still counts as one of the three tries.
                if (this.session.firstVideoReceived) {
                    ((GameActivity) this.session).AndroidCmd(CMDEnum.ReSize.callCmd, this.mime, "", "");
                } else {
                    WLLog.w(logTag, "resize must be after connect!!! ");
                }
                this.session.eventHandler.postDelayed(this, 1000L);
                return;
        }
    }
}
