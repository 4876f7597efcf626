/*
 * Adapts the gamepad library's IKeyCodeCallback to the session: each gamepad axis, gamepad button,
 * keyboard, mouse and remote-control callback is passed to the GameAdapter method of the same
 * name.
 */
package app.adapter.session;

import com.obrevo.gamepad.IKeyCodeCallback;

public class KeyCodeForwarder implements IKeyCodeCallback {
    public final GameAdapter session;

    public KeyCodeForwarder(GameAdapter gameAdapter) {
        this.session = gameAdapter;
    }

    @Override // com.obrevo.gamepad.IKeyCodeCallback
    public void onGamePadAxis(int i, int i2, int i3, int i4) {
        this.session.onGamePadAxis(i, i2, i3, i4);
    }

    @Override // com.obrevo.gamepad.IKeyCodeCallback
    public void onGamePadButton(int i, int i2, int i3) {
        this.session.onGamePadButton(i, i2, i3);
    }

    @Override // com.obrevo.gamepad.IKeyCodeCallback
    public void onKeyBoardEvent(int i, int i2) {
        this.session.onKeyBoardEvent(i, i2);
    }

    @Override // com.obrevo.gamepad.IKeyCodeCallback
    public void onMouseEvent(int i, int i2, float f, float f2, float f3, float f4) {
        // All six arguments, including the four floats, keep their order and are passed without
        // conversion.
        this.session.onMouseEvent(i, i2, f, f2, f3, f4);
    }

    @Override // com.obrevo.gamepad.IKeyCodeCallback
    public void onRemoteControllButton(int i, int i2) {
        this.session.onRemoteControllButton(i, i2);
    }
}
