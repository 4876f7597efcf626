package game.input;

import android.view.KeyEvent;

import PlayerImpl.PlayerView;
import com.obrevo.gamepad.WLCGGamePadUtility;
import com.obrevo.solid.livedata.WellLinkMouseLiveData;

/**
 * Keeps the remote CapsLock / NumLock / ScrollLock states in step with the local ones
 * and forwards the pressed key.
 */
public final class LockKeyStateSync {

    /** Last CapsLock state sent to the remote side. */
    public boolean capsLockOn = false;

    /** Last NumLock state sent to the remote side. */
    public boolean numLockOn = false;

    /** Last ScrollLock state sent to the remote side. */
    public boolean scrollLockOn = false;

    /**
     * Flushes pending input and sends a lock key as type 5 (on) or 4 (off).
     *
     * @param keyCode    Android lock key code
     * @param playerView PlayerView interface reference
     * @param shouldOpen whether the lock is on
     */
    public static void sendLockKey(int keyCode,PlayerView playerView, boolean shouldOpen) {

        playerView.flushInput();
        int keyType = shouldOpen ? 5 : 4;
        // The key is mapped through m_GameKeyMap, the same lookup used for ordinary keys.
        playerView.sendKeyboard(keyType, WLCGGamePadUtility.m_GameKeyMap.get(keyCode));

    }

    /**
     * Syncs the lock states, then sends the key itself.
     *
     * <p>A lock key is always sent with the current local state; any other key sends
     * only the lock states that changed.</p>
     *
     * @param playerView  PlayerView interface reference
     * @param deviceId   unused
     * @param keyCode    Android key code
     * @param mouseMode  8210 and 0 send key type 2, anything else key type 3
     */
    public void syncLockKeys(PlayerView playerView, int deviceId, int keyCode, int mouseMode) {
        playerView.flushInput();
        // A null LiveData value counts as off.
        boolean capsLockSystem = Boolean.TRUE.equals(WellLinkMouseLiveData.sIsCapsLockOnLiveData.getValue());
        boolean numLockSystem = Boolean.TRUE.equals(WellLinkMouseLiveData.sIsNumLockOnLiveData.getValue());
        boolean scrollLockSystem = Boolean.TRUE.equals(WellLinkMouseLiveData.sIsScrollLockOnLiveData.getValue());
        switch (keyCode) {
            case KeyEvent.KEYCODE_CAPS_LOCK:
                // A lock key is sent with the local state even when it matches the cached one. It
                // is then sent again below with type 2 or 3.
                sendLockKey(keyCode, playerView,capsLockSystem);
                capsLockOn = capsLockSystem;
                break;
            case KeyEvent.KEYCODE_NUM_LOCK:
                sendLockKey(keyCode, playerView,numLockSystem);
                numLockOn = numLockSystem;
                break;
            case KeyEvent.KEYCODE_SCROLL_LOCK:
                sendLockKey(keyCode, playerView,scrollLockSystem);
                scrollLockOn = scrollLockSystem;
                break;
            default:
                // Only changed states are resent. They go before the key so the remote lock state
                // is updated before the key arrives.
                if (capsLockSystem != capsLockOn) {
                    sendLockKey(KeyEvent.KEYCODE_CAPS_LOCK, playerView,capsLockSystem);
                    capsLockOn = capsLockSystem;
                }
                if (numLockSystem != numLockOn) {
                    sendLockKey(KeyEvent.KEYCODE_NUM_LOCK,playerView, numLockSystem);
                    numLockOn = numLockSystem;
                }
                if (scrollLockSystem != scrollLockOn) {
                    sendLockKey(KeyEvent.KEYCODE_SCROLL_LOCK, playerView,scrollLockSystem);
                    scrollLockOn = scrollLockSystem;
                }
                break;
        }

        // Example: mouseMode 8210 or 0 gives type 2. Any other value gives type 3.
        int keyType = (mouseMode != 8210 && mouseMode != 0) ? 3 : 2;
        playerView.sendKeyboard(keyType, WLCGGamePadUtility.m_GameKeyMap.get(keyCode));
    }
}
