/*
 * Performs one of three actions on a GameAdapter session, chosen by type. Type 0 reports the
 * pending SDK detail entries through ReportFactory, then clears the list and drops it. Type 1
 * exits the game as an app call unless the session is already exiting. Any other type handles a
 * custom disconnect by finishing the game activity while the session is live.
 */
package app.game.connection;

import android.content.Context;

import com.obrevo.service.WLCGStartService;
import com.obrevo.solid.entity._enum.SdkMethodCallType;
import com.obrevo.utils.log.WLLog;

import java.util.List;

import app.game.handler.GameConfig;
import report.ReportFactory;
import app.game.session.GameSessionController;

public final class ManualDisconnectTask implements Runnable {
    public final int type;
    public final GameAdapter session;

    @Override
    public final void run() {
        int type = this.type;
        GameAdapter gameAdapter = this.session;
        switch (type) {
            case 0:
                {
                    Context context = WLCGStartService.appContext;
                    List list = gameAdapter.pendingList;
                    ReportFactory.reportSdkDetailInfo(context, list);
                    // Clearing before nulling empties the list object itself, not just this
                    // adapter's reference to it.
                    gameAdapter.pendingList.clear();
                    gameAdapter.pendingList = null;
                    return;
                }
            case 1:
                // The exiting check keeps a second exitGame from starting while one is under way.
                if (!gameAdapter.exiting) {
                    gameAdapter.exitGame(SdkMethodCallType.APP_CALL);
                }
                return;
            default:
                WLLog.e(GameAdapter.TAG,
                        "cu_android -->>\u6267\u884c\u624b\u52a8\u7ed3\u675f\u64cd\u4f5c mIsReconect = "
                        + gameAdapter.isReconnect + "  mIsDisconnect = " + gameAdapter.isDisconnect
                        + " mIscusDis = " + gameAdapter.isCustomDisconnect);
                if (gameAdapter.isCustomDisconnect) {
                    // The flag is reset before the state check, so a custom disconnect is consumed
                    // even when finishGame is not called.
                    gameAdapter.isCustomDisconnect = false;
                    // Only finish a live session that is not reconnecting or already disconnected
                    if (gameAdapter.connected && !gameAdapter.isReconnect && !gameAdapter.isDisconnect) {
                        GameSessionController controller = GameConfig.getInstance().gameActivity;
                        // An exception from finishGame is printed and swallowed, so the task still
                        // ends normally.
                        try {
                            controller.finishGame();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                return;
        }
    }

    public ManualDisconnectTask(GameAdapter gameAdapter, int type) {
        this.type = type;
        this.session = gameAdapter;
    }
}
