package game.input;

import com.obrevo.gamepad.WLCGGamePadUtility;
import com.obrevo.gamepad.entity.WLCGGamePadBean;
import com.obrevo.mobile.GameActivity;
import com.obrevo.mobile.entity.GsSDPEntity;
import com.obrevo.utils.WLCGTAGUtils;
import com.obrevo.utils.log.WLLog;

import contracts.GamePadEventListener;

/**
 * Gamepad events — PS input sending and connection status.
 */
public final class GamePadEventHandler implements GamePadEventListener {

    public static final String TAG = WLCGTAGUtils.INSTANCE.buildLogTAG("GamePadEvent");

    /**
     * The reset touches shared static state, so it affects every pad whenever a handler is
     * created.
     */
    public GamePadEventHandler() {
        // Resets the gamepad's static state
        WLCGGamePadUtility.resetValue();
    }


    /**
     * Determine whether this gamepad is sent as a PlayStation pad.
     *
     * <p>True when the session supports PS4 or PS5 and the pad type is 60 or 70.
     * The result is cached on the pad and returned directly once set.</p>
     *
     * @param gameActivity the GameActivity instance; provides the session functions
     * @param bean the gamepad
     * @return true if the pad is sent as a PlayStation pad
     */
    public static boolean shouldSendAsPs(GameActivity gameActivity, WLCGGamePadBean bean) {
        // Once cached, the result holds for this pad even if the session's PS4/PS5 support changes
        // later.
        if (bean.hasSetASPsGamePad()) {
            return bean.isSendAsPsGamePad();
        }

        GsSDPEntity.Function function = gameActivity.gsSdpHolder.getF();
        boolean isEligibleForNewType = (function.isPs4() || function.isPs5()) && (bean.getPadType() == 60 || bean.getPadType() == 70);

        // Cache the result on the pad
        bean.setSendAsPsGamePad(isEligibleForNewType);
        return isEligibleForNewType;
    }

    /**
     * Sends one PS input event; mode 12 uses the PS4 channel, anything else the PS5 channel.
     *
     * @param gameActivity the GameActivity instance; provides flushInput/sendPs4Input/sendPs5Input
     * @param deviceId     gamepad index
     * @param eventType    mock mode of the pad (12 = PS4)
     * @param keyCode      key/axis code
     * @param data         event value
     */
    public static void sendPadEvent(GameActivity gameActivity, int deviceId, int eventType, int keyCode, int data) {
        // deviceId must index m_GamePads. An out-of-range index throws
        // ArrayIndexOutOfBoundsException.
        WLCGGamePadBean bean = WLCGGamePadUtility.m_GamePads[deviceId];

        boolean isPs4 = eventType == 12;

        // Pending input is flushed first so it goes out ahead of this pad event.
        gameActivity.flushInput();
        if (isPs4) {
            WLLog.debug_d("dev-pad", "ps4-event: user_index = " + deviceId + ",code = " + keyCode +",value = " + data);
            gameActivity.sendPs4Input(deviceId, bean.getSerialIndex(), keyCode, data);
        } else {
            WLLog.debug_d("dev-pad", "ps5-event: user_index = " + deviceId + ",code = " + keyCode +",value = " + data);
            gameActivity.sendPs5Input(deviceId, bean.getSerialIndex(), keyCode, data);
        }

        // Wrap the serial index once it reaches 255
        if (bean.getSerialIndex() >= 255) {
            if (isPs4) {
                bean.setSerialIndex(bean.getSerialIndex() - 256);
            } else {
                bean.setSerialIndex(0);
            }
        }
    }

    /**
     * Gamepad connection status change: detects the kernel version once, then, on the
     * operating side, picks the pad's mock mode and sends its status when the status changed.
     */
    public void onPadConnectChanged(int deviceId,int userId,GameActivity gameActivity, boolean isConnected) {
        WLCGGamePadBean bean = WLCGGamePadUtility.m_GamePads[deviceId];
        // Detection runs again on later calls only while the version is null.
        if (WLCGGamePadUtility.KERNEL_OS_VERSION == null) {
            WLCGGamePadUtility.KERNEL_OS_VERSION = gameActivity.getKernelVersion();
            String msg = "KERNEL_OS_VERSION = " + WLCGGamePadUtility.KERNEL_OS_VERSION;
            WLLog.debug_i(TAG, msg);
            if(WLCGGamePadUtility.IS_KERNEL_3==null){
                // A null version sets the flag to false, and it is not recomputed afterwards.
                WLCGGamePadUtility.IS_KERNEL_3 = WLCGGamePadUtility.KERNEL_OS_VERSION != null && WLCGGamePadUtility.KERNEL_OS_VERSION.startsWith("3.");
            }


            if(WLCGGamePadUtility.IS_KERNEL_4==null){
                WLCGGamePadUtility.IS_KERNEL_4= WLCGGamePadUtility.KERNEL_OS_VERSION != null && WLCGGamePadUtility.KERNEL_OS_VERSION.startsWith("4.");
            }
        }

        // Only the operating side sends status. The first call always sends, because the stored
        // status starts as null.
        if (gameActivity.controlActive) {
            if (bean.getSendGsGamePadConnectStatus() == null ||
                    bean.getSendGsGamePadConnectStatus() != isConnected) {
                bean.setSendGsGamePadConnectStatus(isConnected);

                // Mock mode: 12 = PS4, 13 = PS5, 11 = not a PlayStation pad
                if (shouldSendAsPs(gameActivity, bean)) {
                    // Mode 12 is chosen when userId is 60 on a PS4 session, or 70 on a session
                    // with PS4 but not PS5. Every other PS-eligible case gets 13.
                    boolean isCorrectType =
                            (userId == 60 && gameActivity.gsSdpHolder.getF().isPs4()) ||
                                    (userId == 70 && !gameActivity.gsSdpHolder.getF().isPs5() && gameActivity.gsSdpHolder.getF().isPs4());
                    if (isCorrectType) {
                        bean.setMockMode(12);
                    } else {
                        bean.setMockMode(13);
                    }
                } else {
                    bean.setMockMode(11);
                }
                // Sends the mode chosen above together with the new connection state.
                gameActivity.sendGamePadStatus(deviceId,bean.getMockMode(), isConnected);
            }
        }
    }


}
