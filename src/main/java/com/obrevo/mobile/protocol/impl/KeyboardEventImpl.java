/*
 * Turns a key event into an input packet and sends it through GameSuperClass, holding release
 * actions back by 40 ms. On the older protocol it first keeps the remote lock keys in step with
 * the local caps, num and scroll lock state. That state is read from WellLinkMouseLiveData and
 * compared with the three fields here, which record what was last sent. On the V2 protocol
 * (isNewInputMehtod) the key packet goes out alone and the lock fields are not touched.
 */
package com.obrevo.mobile.protocol.impl;

import com.obrevo.game.utils.ProtoBufUtils;
import com.obrevo.game.utils.ProtoBufUtilsV2;
import com.obrevo.solid.livedata.WellLinkMouseLiveData;
import com.obrevo.mobile.GameSuperClass;
import com.obrevo.mobile.protocol.KeyboardEventProtocol;
import com.obrevo.utils.WLCGConfigUtils;

public class KeyboardEventImpl implements KeyboardEventProtocol {
    /**
     * Lock state last synced to the remote side; the default branch of SendKeyBoardEvent compares
     * against these, so they must change only after a sync packet is sent.
     */
    public boolean mIsCapsLockOn = false;
    public boolean mIsNumLockOn = false;
    public boolean mIsScrollLockOn = false;

    @Override
    public void send(final GameSuperClass gameSuperClass, final int index, final int keyCode, final int action) {
        // The event is dropped only when the session is not running and this client is not a
        // control client; either flag alone lets it through.
        if(!gameSuperClass.isRunning && !GameSuperClass.mGameConfigParams.isControlClient)
            return;

        // release events are sent with a short delay
        if (action == 8211 || action == 1) {
            // Actions 8211 and 1 are posted with a 40 ms delay, while all others are sent at once;
            // the parameters are final so the Runnable can capture them.
            WLCGConfigUtils.postDelay(new Runnable() {
                @Override
                public void run() {
                    SendKeyBoardEvent(gameSuperClass, index, keyCode, action);
                }
            }, 40);
        } else {
            SendKeyBoardEvent(gameSuperClass, index, keyCode, action);
        }
    }

    private void SendKeyBoardEvent(GameSuperClass gameSuperClass, int index, int keyCode, int action) {
        if(!GameSuperClass.mGameConfigParams.isNewInputMehtod) {
            byte[] arrayOfByte = null;
            // Boolean.TRUE.equals treats a null LiveData value as off, so an unset lock reads
            // false rather than throwing.
            boolean isCapsLockOn = Boolean.TRUE.equals(WellLinkMouseLiveData.sIsCapsLockOnLiveData.getValue());
            boolean isNumLockOn = Boolean.TRUE.equals(WellLinkMouseLiveData.sIsNumLockOnLiveData.getValue());
            boolean isScrollLockOn = Boolean.TRUE.equals(WellLinkMouseLiveData.sIsScrollLockOnLiveData.getValue());
            // For a lock key itself, the current state is sent with that key's code on every
            // action before the key packet. For any other key, only the locks whose state differs
            // from the recorded field are synced. For example, if caps lock was turned on locally
            // after the last sync, typing a letter first sends code 115 with 8214.
            switch (keyCode) {
                case 115: // caps lock
                    HandleSyncLockState(gameSuperClass, index, keyCode, isCapsLockOn);
                    mIsCapsLockOn = isCapsLockOn;
                    break;
                case 116: // scroll lock
                    HandleSyncLockState(gameSuperClass, index, keyCode, isScrollLockOn);
                    mIsScrollLockOn = isScrollLockOn;
                    break;
                case 143: // num lock
                    HandleSyncLockState(gameSuperClass, index, keyCode, isNumLockOn);
                    mIsNumLockOn = isNumLockOn;
                    break;
                default:
                    if (isCapsLockOn != mIsCapsLockOn) {
                        HandleSyncLockState(gameSuperClass, index, 115, isCapsLockOn);
                        mIsCapsLockOn = isCapsLockOn;
                    }
                    if (isNumLockOn != mIsNumLockOn) {
                        HandleSyncLockState(gameSuperClass, index, 143, isNumLockOn);
                        mIsNumLockOn = isNumLockOn;
                    }
                    if (isScrollLockOn != mIsScrollLockOn) {
                        HandleSyncLockState(gameSuperClass, index, 116, isScrollLockOn);
                        mIsScrollLockOn = isScrollLockOn;
                    }
                    break;
            }
            // The key packet goes out after any lock sync, so the remote side already has the lock
            // state when it handles the key.
            arrayOfByte = ProtoBufUtils.getInstance().setKeyBoardValue(index, keyCode, action);
            if (arrayOfByte != null) {
                gameSuperClass.InputAbs(arrayOfByte, arrayOfByte.length);
            }
        }else{
            byte[] arrayOfByte = ProtoBufUtilsV2.getInstance().setKeyBoardValue(index, keyCode, action);
            if (arrayOfByte != null) {
                gameSuperClass.InputV2Abs(arrayOfByte, arrayOfByte.length);
            }
        }
    }

    private void HandleSyncLockState(GameSuperClass gameSuperClass, int index, int keyCode, boolean isOn) {
        // A lock that is on is sent with action 8214 and one that is off with 8215. This always
        // uses the older ProtoBufUtils encoder and InputAbs.
        int lockState = isOn ? 8214 : 8215;
        byte[] arrayOfByte = ProtoBufUtils.getInstance().setKeyBoardValue(index, keyCode, lockState);
        if (arrayOfByte != null)
            gameSuperClass.InputAbs(arrayOfByte, arrayOfByte.length);
    }
}
