/*
 * Passes real mouse-move positions from the mouse utility callback to the session's GamePadUtils.
 * While that object is null, the positions are ignored.
 */
package app.adapter.session;

import com.obrevo.mouse.MouseUtilCallback;

public class MouseCallbackForwarder implements MouseUtilCallback {
    public final GameAdapter session;

    public MouseCallbackForwarder(GameAdapter gameAdapter) {
        this.session = gameAdapter;
    }

    @Override // com.obrevo.mouse.MouseUtilCallback
    public void updateMouseMoveRealPos(int i, int i2, float f, float f2) {
        if (GameAdapter.getGamePadUtils(this.session) != null) {
            GameAdapter.getGamePadUtils(this.session).updateMouseMoveRealPos(i, i2, f, f2);
        }
    }
}
