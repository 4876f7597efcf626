/*
 * A Handler on the given looper that acts on two message codes. Code 21616 carries a touch point
 * in arg1 and arg2, which it maps into the game container's view and forwards as UI request 36.
 * Code 21617 reports that restarting the game failed, with code 6319. Other codes are ignored.
 */
package app.game.callbacks;

import android.graphics.PointF;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import androidx.annotation.NonNull;

import com.obrevo.media.gamecontainer.GameContainer;
import com.obrevo.mobile.GameSuperClass;
import com.obrevo.mobile.entity.OperateResultEnum;
import com.obrevo.utils.log.WLLog;

public class GameMessageHandler extends Handler {

    @NonNull
    public final GameSuperClass game;

    public GameMessageHandler(@NonNull GameSuperClass gsc,@NonNull Looper looper) {
        super(looper);
        game = gsc;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            // touch point: scale into the container's view and forward it
            case 21616:
                GameContainer gameContainer= GameSuperClass.mGameContainer;
                // Nothing is forwarded when the container, its view or its scale point is missing.
                if(null != gameContainer ){
                    View childView = gameContainer.getView();
                    PointF scalePoint =  GameSuperClass.mGameContainer.getTouchScalePoint();
                    if(childView != null && scalePoint != null){
                        int widthOffset = childView.getLeft();
                        int heightOffset = childView.getTop();
                        // Scales by the container's factor and then shifts by the view's offset in
                        // its parent: arg1 100, scale 1.5 and left 20 give x = 170; the cast
                        // truncates toward zero.
                        int x = (int) (msg.arg1 * scalePoint.x) + widthOffset;
                        int y = (int) (msg.arg2 * scalePoint.y) + heightOffset;
                        game.handleUIRequest(36, x, y, "");
                    }
                }
                break;

            // restarting the game failed
            case 21617:
                WLLog.d(GameSuperClass.TAG, "run restartGame fail!!!");
            {
                game.send2StartGameInfo(6319, OperateResultEnum.FAIL.result);
            }
            break;
            default:
                break;
        }
    }
}
