/*
 * Turns gamepad button and axis input for up to four user slots into encoded input packets and
 * hands them to GameSuperClass. sendButton and sendAxis are the entry points: each clamps the
 * slot, reports the pad as connected through UpdateGamePadConnectState when the session is
 * connected, then either sends one legacy packet per value through InputAbs or updates the slot's
 * WLCGGamePadBean and sends its whole state through InputV2Abs. PS4/PS5 pads take a separate path
 * that keeps the D-pad as one small number in the low four bits of wButtons and stamps each packet
 * with a wrapping serial index. Pad state lives in gamePadList, the shared
 * WLCGGamePadUtility.m_GamePads array and the static connect-state map.
 */
package com.obrevo.mobile.protocol.impl;

import android.view.KeyEvent;

import com.obrevo.game.utils.ProtoBufUtils;
import com.obrevo.game.utils.ProtoBufUtilsV2;
import com.obrevo.gamelibrary.R;
import com.obrevo.gamepad.WLCGGamePadUtility;
import com.obrevo.gamepad.entity.WLCGGamePadBean;
import com.obrevo.gamepad.entity.WLCGGamePadInfo;
import com.obrevo.mobile.GameSuperClass;
import com.obrevo.mobile.protocol.GamePadEventProtocol;
import com.obrevo.utils.WLCGResUtils;
import com.obrevo.utils.WLCGTAGUtils;
import com.obrevo.utils.log.WLLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GamePadEventImpl implements GamePadEventProtocol {
    public static final String TAG = WLCGTAGUtils.INSTANCE.buildLogTAG("GamePadEvent");
    /**
     * Bean of the slot handled most recently; every method that writes it first reassigns it from
     * gamePadList, so it carries no state of its own between calls.
     */
    public WLCGGamePadBean gamePadBean;
    /**
     * One bean per user slot 0 to 3; the new input path keeps each slot's full state here so every
     * packet carries sticks, triggers and buttons together.
     */
    public List<WLCGGamePadBean> gamePadList;
    /**
     * Last connect state sent per slot, shared by all instances because it is static; resetData
     * clears it, so the next input on any slot announces the pad again.
     */
    public static HashMap<Integer,Boolean> mGamePadConnectState = new HashMap<>(4);

    /**
     * Calling resetData here means gamePadList holds four beans before any event arrives.
     */
    public GamePadEventImpl() {
        resetData();
    }

    // gamepad modes 4 and 5 are PS4 / PS5 pads
    private boolean supportPs(WLCGGamePadInfo gamepad) {
        // Besides the pad mode, this needs a non-null pad and PS4 or PS5 support in the shared SDP
        // entity flags; a mode-5 pad also passes when only PS4 is supported.
        return gamepad != null && (GameSuperClass.sGsSDPEntity.getF().isPs4() || GameSuperClass.sGsSDPEntity.getF().isPs5()) && (gamepad.m_mode == 4 || gamepad.m_mode == 5);
    }
    

    @Override
    public void UpdateGamePadConnectState(GameSuperClass gameSuperClass,int userIndex, boolean isConnect, int padType) {
        // True only when the slot already has this exact state recorded, so repeated calls with
        // the same isConnect send nothing. Example: two button events on slot 1 while connected
        // send the connect packet once.
        boolean bR = mGamePadConnectState.containsKey(userIndex) && (mGamePadConnectState.get(userIndex) == isConnect);
        if (!bR) {
            mGamePadConnectState.put(userIndex,isConnect);
            // Marks the slot as PS4-encoded for pad type 4 when PS4 is supported, and for pad type
            // 5 when PS5 is not supported but PS4 is; later PS packets read this flag as mISp4.
            boolean isps4 = (padType == 4 && GameSuperClass.sGsSDPEntity.getF().isPs4()) || (padType == 5 && !GameSuperClass.sGsSDPEntity.getF().isPs5() && GameSuperClass.sGsSDPEntity.getF().isPs4());
            // m_GamePads is indexed directly, so userIndex must already be in range; sendAxis and
            // sendButton map values above 3 to 0 before calling.
            WLCGGamePadUtility.m_GamePads[userIndex].mISp4 = isps4;
            byte[] data = ProtoBufUtilsV2.getInstance().setGamePadConnectStatus(isConnect, userIndex,padType);
            if (data != null) {
                // When encoding returns null nothing is sent, yet the map already holds the new
                // state, so the same state is not sent on later calls.
                gameSuperClass.InputV2Abs(data, data.length);
            }
        }
    }

    /**
     * Applies one PS key press or release to the slot's bean and sends the whole PS state; the
     * value from m_PS5GamePadMap acts as a bit mask for face and other keys but as a whole value
     * for the D-pad.
     */
    public void onPSGamePadEvent(GameSuperClass gameSuperClass,int userIndex, int keyCode, int action, boolean isps4) {
        int buttons = 0;
        int data = WLCGGamePadUtility.m_PS5GamePadMap.get(keyCode);
        gamePadBean = gamePadList.get(userIndex);
        boolean mIsActiveKeyPress = false;
        if (action == KeyEvent.ACTION_DOWN) {
            mIsActiveKeyPress = true;
        } else {
            mIsActiveKeyPress = false;
        }

        // Face buttons A, B, X and Y set or clear only their own bit in wButtons, leaving the
        // D-pad value in the low bits alone.
        if (keyCode == KeyEvent.KEYCODE_BUTTON_A || keyCode == KeyEvent.KEYCODE_BUTTON_B || keyCode == KeyEvent.KEYCODE_BUTTON_X || keyCode == KeyEvent.KEYCODE_BUTTON_Y) {
            buttons = gamePadBean.getwButtons();
            if (mIsActiveKeyPress) {
                buttons |= data;
            } else {
                buttons &= (~data);
            }
            gamePadBean.setwButtons(buttons);
        }else if (keyCode == KeyEvent.KEYCODE_DPAD_UP || keyCode == KeyEvent.KEYCODE_DPAD_DOWN || keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
            buttons = gamePadBean.getwButtons();
            if (mIsActiveKeyPress) {
                // Clears bits 2, 4 and 8, keeping bit 1 (mask 6 is 2|4 again). Example: 0x0E
                // becomes 0x00, 0x09 becomes 0x01. A D-pad release sets the neutral value 8.
                if ((buttons & 8) != 0) buttons &= (~8);
                if ((buttons & 2) != 0) buttons &= (~2);
                if ((buttons & 4) != 0) buttons &= (~4);
                if ((buttons & 6) != 0) buttons &= (~6);

                buttons |= data;
            } else {
                // Example of a release: 0x25 keeps only its upper bits, 0x20, and then becomes
                // 0x28, whichever direction was held.
                buttons &= (~15);
                buttons |= 8;
            }
            gamePadBean.setwButtons(buttons);
        } else{
            // All other keys go to the second button word, so they never disturb the D-pad value
            // kept in wButtons.
            buttons = gamePadBean.getwButtons2();
            
                if (mIsActiveKeyPress) {
                    buttons |= data;
                }else {
                    buttons &= (~data);
                }
            gamePadBean.setwButtons2(buttons);
        }

        gamePadBean.setUserIndex(userIndex);
        // The serial index is bumped before encoding, so each packet carries a new number.
        gamePadBean.addSerialIndex();
        byte[] valueData = ProtoBufUtilsV2.getInstance().setPSKeyValue(gamePadBean, isps4);
        // Wrapping happens after encoding, so a packet can carry 255; PS4 slots then drop by 256
        // (255 becomes -1), while other slots restart at 0.
        if (gamePadBean.getSerialIndex() >= 255) {
            if (isps4) {
                gamePadBean.setSerialIndex(gamePadBean.getSerialIndex() - 256);
            }else {
                gamePadBean.setSerialIndex(0);
            }
        }
        if (valueData != null) {
            gameSuperClass.InputV2Abs(valueData, valueData.length);
        }
    }

    @Override
    public void resetData() {
        // Builds a new list instead of clearing the old beans, so all four slots start from fresh
        // beans; four entries match the mapping of slot numbers above 3 to slot 0.
        gamePadList = new ArrayList<>();
        gamePadList.add(new WLCGGamePadBean());
        gamePadList.add(new WLCGGamePadBean());
        gamePadList.add(new WLCGGamePadBean());
        gamePadList.add(new WLCGGamePadBean());
        mGamePadConnectState.clear();
    }

    /**
     * The last two parameters are axis values: X then Y for the sticks, the left trigger's level
     * in keyValue and the right trigger's in keyValue2.
     */
    @Override
    public void sendAxis(GameSuperClass gameSuperClass,int userIndex, int keyCode, int keyValue,
                         int keyValue2) {
        // Input is dropped only when the game is not running and this client is not a control
        // client.
        if (!GameSuperClass.isRunning && !GameSuperClass.mGameConfigParams.isControlClient) {
            return;
        }
        // Slots above 3 fall back to slot 0, so for those values the four-entry list and the
        // m_GamePads index stay in range.
        if (userIndex > 3) {
            userIndex = 0;
        }

        WLCGGamePadInfo gamePadInfo = WLCGGamePadUtility.m_GamePads[userIndex];

        // The pad is announced before its first data; after the first call,
        // UpdateGamePadConnectState sends nothing unless the state changes.
        if (GameSuperClass.isConnect) {
            UpdateGamePadConnectState(gameSuperClass,userIndex, true, gamePadInfo.m_mode);
        }
        byte[] data;
        boolean supportP5 = supportPs(gamePadInfo);
        gamePadBean = gamePadList.get(userIndex);
        if (keyCode == 8199) {//左摇杆
            // The legacy path sends X and Y as two separate packets, with 1 then 2 as the third
            // argument; the new path stores both in the bean and sends one packet with the full
            // pad state.
            if (!GameSuperClass.mGameConfigParams.isNewInputMehtod) {
                data = ProtoBufUtils.getInstance().setXinPutValue(userIndex, 1, 1, keyValue);
                if (data != null) {
                    gameSuperClass.InputAbs(data, data.length);
                }
                data = ProtoBufUtils.getInstance().setXinPutValue(userIndex, 1, 2, keyValue2);
                if (data != null) {
                    gameSuperClass.InputAbs(data, data.length);
                }
            } else {
                gamePadBean.setsThumbLX(keyValue);
                gamePadBean.setsThumbLY(keyValue2);
                if (supportP5) {
                    // PS pads get the Y axis negated; a raw -32768 is first moved to -32767, so
                    // the result is 32767 rather than 32768. Example: 1200 becomes -1200.
                    gamePadBean.setsThumbLY(-(Math.abs(keyValue2) < 32768 ? keyValue2 : keyValue2 + 1 ));
                }
                if (supportP5) {
                    // PS slots encode with the PS4 flag that UpdateGamePadConnectState stored for
                    // the slot; other pads use the generic encoder with the same bean.
                    data = ProtoBufUtilsV2.getInstance().setPSKeyValue(gamePadBean, gamePadInfo.mISp4);
                }else{
                    data = ProtoBufUtilsV2.getInstance().setXinPutValue(userIndex,gamePadBean);
                }
                if(data != null) {
                    gameSuperClass.InputV2Abs(data, data.length);
                }
            }
        } else if (keyCode == 8200) {//右摇杆
            if (!GameSuperClass.mGameConfigParams.isNewInputMehtod) {
                data = ProtoBufUtils.getInstance().setXinPutValue(userIndex, 2, 1, keyValue);
                if (data != null) {
                    gameSuperClass.InputAbs(data, data.length);
                }
                data = ProtoBufUtils.getInstance().setXinPutValue(userIndex, 2, 2, keyValue2);
                if (data != null) {
                    gameSuperClass.InputAbs(data, data.length);
                }
            } else {
                gamePadBean.setsThumbRX(keyValue);
                gamePadBean.setsThumbRY(keyValue2);
                if (supportP5) {
                    gamePadBean.setsThumbRY(-(Math.abs(keyValue2) < 32768 ? keyValue2 : keyValue2 + 1 ));
                }

                if (supportP5) {
                    data = ProtoBufUtilsV2.getInstance().setPSKeyValue(gamePadBean, gamePadInfo.mISp4);
                }else {
                    data = ProtoBufUtilsV2.getInstance().setXinPutValue(userIndex, gamePadBean);
                }
                if (data != null) {
                    gameSuperClass.InputV2Abs(data, data.length);
                }
            }
        } else if (keyCode == 8201) {//左扳机
            if (!GameSuperClass.mGameConfigParams.isNewInputMehtod) {
                data = ProtoBufUtils.getInstance().setXinPutKeyValue(userIndex, 0x00100000, keyValue);
                if (data != null) {
                    gameSuperClass.InputAbs(data, data.length);
                }
            } else {
                // Only the left trigger field changes; the bean still holds the sticks and buttons
                // from earlier events, and the packet sends them all again.
                gamePadBean.setbLeftTrigger(keyValue);
                if (supportP5) {
                    data = ProtoBufUtilsV2.getInstance().setPSKeyValue(gamePadBean, gamePadInfo.mISp4);
                }else {
                    data = ProtoBufUtilsV2.getInstance().setXinPutKeyValue(userIndex, gamePadBean);
                }
                if (data != null) {
                    gameSuperClass.InputV2Abs(data, data.length);
                }
            }
        } else if (keyCode == 8208) {//右扳机
            if (!GameSuperClass.mGameConfigParams.isNewInputMehtod) {
                // The right trigger reads keyValue2, not keyValue, so callers must put its level
                // in the second value argument.
                data = ProtoBufUtils.getInstance().setXinPutKeyValue(userIndex, 0x00100001, keyValue2);
                if (data != null) {
                    gameSuperClass.InputAbs(data, data.length);
                }
            } else {
                gamePadBean.setbRightTrigger(keyValue2);

                if (supportP5) {
                    data = ProtoBufUtilsV2.getInstance().setPSKeyValue(gamePadBean, gamePadInfo.mISp4);
                }else {
                    data = ProtoBufUtilsV2.getInstance().setXinPutKeyValue(userIndex, gamePadBean);
                }
                if (data != null) {
                    gameSuperClass.InputV2Abs(data, data.length);
                }
            }
        } else if (keyCode == 8209) {//十字键
                // D-pad for PS pads on the new path: the eight clears below empty the low four
                // bits, then one value from 0 to 8 is written there from the signs of the two
                // axes.
                if (GameSuperClass.mGameConfigParams.isNewInputMehtod && supportPs(gamePadInfo)) {
                    int buttons = gamePadBean.getwButtons();
                    if ((buttons & 8) != 0) buttons &= (~8);
                    if ((buttons & 2) != 0) buttons &= (~2);
                    if ((buttons & 4) != 0) buttons &= (~4);
                    if ((buttons & 6) != 0) buttons &= (~6);

                    if ((buttons & 1) != 0) buttons &= (~1);
                    if ((buttons & 3) != 0) buttons &= (~3);
                    if ((buttons & 5) != 0) buttons &= (~5);
                    if ((buttons & 7) != 0) buttons &= (~7);

                // Because keyValue and keyValue2 are ints, > 0.9f means at least 1 and < -0.9f at
                // most -1. Example: (1, -1) gives 1, (-1, 1) gives 5, (0, -1) gives 0.
                if (keyValue > 0.9f && keyValue2 > 0.9f) {
                    buttons |= 3;
                } else if (keyValue > 0.9f && keyValue2 < -0.9f) {
                    buttons |= 1;
                } else if (keyValue < -0.9f && keyValue2 > 0.9f) {
                    buttons |= 5;
                } else if (keyValue < -0.9f && keyValue2 < -0.9f) {
                    buttons |= 7;
                } else if (keyValue > 0.9f) {
                    buttons |= 2;
                } else if (keyValue2 > 0.9f) {
                    buttons |= 4;
                } else if (keyValue < -0.9f) {
                    buttons |= 6;
                } else if (keyValue2 < -0.9f) {
                    buttons |= 0;
                } else if(Math.abs(keyValue2) < 0.1f && (buttons & 8) == 0) {
                    buttons |= 8;
                } else if(Math.abs(keyValue) < 0.1f && (buttons & 8) == 0) {
                    buttons |= 8;
                }
                gamePadBean.setwButtons(buttons);
                gamePadBean.setUserIndex(userIndex);
                gamePadBean.addSerialIndex();
                byte[] valueData = ProtoBufUtilsV2.getInstance().setPSKeyValue(gamePadBean, gamePadInfo.mISp4);
                // Same wrapping as in onPSGamePadEvent, chosen by the slot's PS4 flag.
                if (gamePadBean.getSerialIndex() >= 255) {
                    if (gamePadInfo.mISp4) {
                        gamePadBean.setSerialIndex(gamePadBean.getSerialIndex() - 256);
                    }else {
                        gamePadBean.setSerialIndex(0);
                    }
                }
                if (valueData != null) {
                    gameSuperClass.InputV2Abs(valueData, valueData.length);
                    return;
                }
            } else {
                // 8: right, 4: left, 2: down, 1: up
                if (keyValue > 0.9f) {
                    // Bits build up in the shared m_GamePads entry: a direction bit is set while
                    // its axis is nonzero, and both bits of an axis are cleared only when that
                    // axis is exactly 0.
                    gamePadInfo.wButtons |= 8;
                } else if (Math.abs(keyValue) < 0.1f) {
                    gamePadInfo.wButtons &= ~8;
                    gamePadInfo.wButtons &= ~4;
                } else if (keyValue < -0.9f) {
                    gamePadInfo.wButtons |= 4;
                }
                if (keyValue2 > 0.9f) {
                    gamePadInfo.wButtons |= 2;
                } else if (Math.abs(keyValue2) < 0.1f) {
                    gamePadInfo.wButtons &= ~2;
                    gamePadInfo.wButtons &= ~1;
                } else if (keyValue2 < -0.9f) {
                    gamePadInfo.wButtons |= 1;
                }
                if (!GameSuperClass.mGameConfigParams.isNewInputMehtod) {
                    // The legacy path sends the whole wButtons word, with 2 as the key code; the
                    // new path copies it into the bean, so the packet also carries the sticks and
                    // triggers.
                    data = ProtoBufUtils.getInstance().setXinPutKeyValue(userIndex, 2, gamePadInfo.wButtons);
                    if (data != null) {
                        gameSuperClass.InputAbs(data, data.length);
                    }
                } else {
                    gamePadBean = gamePadList.get(userIndex);
                    gamePadBean.setwButtons(gamePadInfo.wButtons);
                    data = ProtoBufUtilsV2.getInstance().setXinPutKeyValue(userIndex, gamePadBean);

                    WLLog.e(TAG, "onGamePadAxisEvent: 十字键" + gamePadInfo.wButtons);
                    if (data != null) {
                        gameSuperClass.InputV2Abs(data, data.length);
                    }
                }
            }
        }
    }

    @Override
    public void sendButton(GameSuperClass gameSuperClass,int userIndex, int keyCode, int keyState) {
        if (!GameSuperClass.isRunning && !GameSuperClass.mGameConfigParams.isControlClient) {
            return;
        }
        if (userIndex > 3) {
            userIndex = 0;
        }
        WLCGGamePadInfo gamePadInfo = WLCGGamePadUtility.m_GamePads[userIndex];
        
        if (GameSuperClass.isConnect) {
            UpdateGamePadConnectState(gameSuperClass,userIndex, true, gamePadInfo.m_mode);
        }

        // PS pads on the new path are handled entirely by onPSGamePadEvent and skip the generic
        // mapping below.
        if (GameSuperClass.mGameConfigParams.isNewInputMehtod && supportPs(gamePadInfo)) {
            onPSGamePadEvent(gameSuperClass,userIndex, keyCode, keyState, gamePadInfo.mISp4);
            return;
        }
        
        byte[] data;
        // m_GamePadMap gives the generic button code for the Android key code; a result of 0 drops
        // the event.
        int wButton = WLCGGamePadUtility.m_GamePadMap.get(keyCode);
        if(wButton == 0){
            return;
        }
        boolean isDown;
        // keyState 8210 counts as a press, as KeyEvent.ACTION_DOWN does; any other value is a
        // release.
        if (keyState == 8210 || keyState == KeyEvent.ACTION_DOWN) {
            isDown = true;
        } else {
            isDown = false;
        }
        int value;
        // Triggers are digital here: a press sets 255, a release 0, and the trigger level is sent
        // instead of the button word. Other buttons toggle their bit and send the whole wButtons
        // word.
        if(wButton == 0x00100000){
            if(isDown) {
                gamePadInfo.L2 = 255;
            }else{
                gamePadInfo.L2 = 0;
            }
            value = gamePadInfo.L2;
        }else if(wButton == 0x00100001){
            if(isDown){
                gamePadInfo.R2 = 255;
            }else{
                gamePadInfo.R2 = 0;
            }
            value = gamePadInfo.R2;
        }else {
            if (isDown) {
                gamePadInfo.wButtons |= wButton;
            } else {
                gamePadInfo.wButtons &= ~wButton;
            }
            value = gamePadInfo.wButtons;
        }

        //左肩同时按BACK键
        if ((gamePadInfo.wButtons & 0x100) != 0 && (gamePadInfo.wButtons & 0x20) != 0) {
            WLLog.w("CU_Android", "同时按下L1+SELECT(BACK)就显示设置界面");
            // Clearing wButtons keeps the combo from firing again until both bits are set anew,
            // but value was read before the clear, so the packet below still carries the pressed
            // bits.
            gamePadInfo.wButtons = 0;
            gameSuperClass.handleUIRequest(23, WLCGResUtils.INSTANCE.getString(R.string.obrevo_game_show_menu));
        }
        if (!GameSuperClass.mGameConfigParams.isNewInputMehtod) {
            data = ProtoBufUtils.getInstance().setXinPutKeyValue(userIndex, wButton, value);
            if (data != null) {
                gameSuperClass.InputAbs(data, data.length);
            }
        } else {
            gamePadBean = gamePadList.get(userIndex);
            gamePadBean.setUserIndex(userIndex);
            // Triggers update only their own bean field; button words replace the bean's wButtons
            // and keep the stick values from earlier axis events.
            if (wButton == 0x00100000) {
                gamePadBean.setbLeftTrigger(value);
            } else if (wButton == 0x00100001) {
                gamePadBean.setbRightTrigger(value);
            } else {
                gamePadBean.setwButtons(value);
            }
            data = ProtoBufUtilsV2.getInstance().setXinPutKeyValue(userIndex, gamePadBean);
            if (data != null) {
                gameSuperClass.InputV2Abs(data, data.length);
            }
        }
    }
}
