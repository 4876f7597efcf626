/*
 * Performs a decoder downgrade triggered by a change entity. A run logs the entity, sends message
 * 10000 with a fixed disconnect text, then shows the game-disconnect view with a cancel callback
 * wrapping this task. While the volatile running flag is set, later runs only log and return.
 */
package app.game.session;

import com.obrevo.media.entity.VideoDecoderChangeEntity;
import com.obrevo.solid.entity.CGExtraInfo;
import com.obrevo.utils.WLCGGsonUtils;
import com.obrevo.utils.log.WLLog;

import app.msg.TaskRunnable;

public final class DecoderDowngradeTask implements Runnable {

    public final GameSessionController owner;
    public final VideoDecoderChangeEntity entity;
    public volatile boolean running;

    public DecoderDowngradeTask(GameSessionController activity, VideoDecoderChangeEntity entity) {
        this.owner = activity;
        this.entity = entity;
        this.running = false;
    }

    @Override
    public final void run() {
        String tag = GameSessionController.TAG;
        WLLog.d(tag, "decoderDowngrade:" + WLCGGsonUtils.toJSONString(this.entity));
        if (this.running) {
            WLLog.d(tag, "this decoderDowngradeRunnable already running");
            return;
        }
        this.running = true;
        this.owner.sendMessage2(10000, new CGExtraInfo("主动断开连接"));
        Runnable onCancel = new TaskRunnable(3, this);
        this.owner.showGameDisconnect(false, onCancel);
    }
}
