/*
 * Keeps the Caps, Num and Scroll Lock states last sent to the server and brings them in line with
 * the LiveData values before a key is forwarded. syncLockKeys either sends the pressed lock key
 * with its current state or, for any other key, sends only the locks whose state changed, then
 * sends the key itself.
 */
package app.input.control;

import app.game.session.GameSessionController;
import com.obrevo.solid.livedata.WellLinkMouseLiveData;
import gamepad.input.GamePadCache;

public final class LockKeyState {

    public boolean capsLockOn = false;

    public boolean numLockOn = false;

    public boolean scrollLockOn = false;

    public void syncLockKeys(GameSessionController channel, int cmd, int keyCode, int keyEvent) {
        channel.checkInputVersion();
        Boolean isTrue = Boolean.TRUE;
        // A null or false LiveData value counts as off, because only Boolean.TRUE matches.
        boolean capsLock = isTrue.equals(WellLinkMouseLiveData.sIsCapsLockOnLiveData.getValue());
        boolean numLock = isTrue.equals(WellLinkMouseLiveData.sIsNumLockOnLiveData.getValue());
        boolean scrollLock = isTrue.equals(WellLinkMouseLiveData.sIsScrollLockOnLiveData.getValue());
        // 115, 116 and 143 are the codes this method pairs with the caps, scroll and num flags; a
        // lock key always resends its state, even when unchanged.
        if(keyCode != 115) {
            if(keyCode != 116) {
                if(keyCode != 143) {
                    if(capsLock != this.capsLockOn) {
                        sendLockKey(channel, 115, capsLock);
                        this.capsLockOn = capsLock;
                    }

                    if(numLock != this.numLockOn) {
                        sendLockKey(channel, 143, numLock);
                        this.numLockOn = numLock;
                    }

                    if(scrollLock != this.scrollLockOn) {
                        sendLockKey(channel, 116, scrollLock);
                        this.scrollLockOn = scrollLock;
                    }
                } else {
                    sendLockKey(channel, keyCode, numLock);
                    this.numLockOn = numLock;
                }
            } else {
                sendLockKey(channel, keyCode, scrollLock);
                this.scrollLockOn = scrollLock;
            }
        } else {
            sendLockKey(channel, keyCode, capsLock);
            this.capsLockOn = capsLock;
        }

        // keyEvent 8210 or 0 sends state 2 and any other value sends 3; for example, keyEvent 1
        // gives 3.
        channel.sendKeyState(keyEvent != 8210 && keyEvent != 0?3:2, GamePadCache.serverKeyCodes.get(keyCode));

    }



    /**
     * Sends state 5 when the lock is on and 4 when it is off, with the key code translated through
     * GamePadCache.serverKeyCodes.
     */
    public static void sendLockKey(GameSessionController channel, int keyCode, boolean state) {
        channel.checkInputVersion();
        channel.sendKeyState(state?5:4, GamePadCache.serverKeyCodes.get(keyCode));
    }

}
