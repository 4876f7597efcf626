/*
 * Routes gamepad input and connection changes for up to four local users to a GameActivity, with
 * the shared GamePadCache.gamePads array as per-user state. dispatchPadEvent sends each input in
 * PS4 or PS5 form and wraps the pad's serial index. onPadConnectChanged picks which pad type to
 * emulate whenever a pad's reported connect status changes. It then reports changes from three
 * connection sources (change types 1, 2 and 4) as a 6185 game command. shouldSendAsPsGamePad
 * stores its decision on the pad bean, so later calls return the first answer.
 */
package app.input.control;

import com.obrevo.gamepad.entity.WLCGGamePadBean;
import com.obrevo.mobile.GameActivity;
import com.obrevo.mobile.entity.GsSDPEntity;
import com.obrevo.utils.WLCGTAGUtils;
import com.obrevo.utils.log.WLLog;

import app.game.handler.GameConfig;
import app.game.session.GameCommands;
import app.service.ServiceUtils;
import game.container.api.LayoutWatcherApi;
import gamepad.input.GamePadCache;

import org.json.JSONException;
import org.json.JSONObject;

public final class GamePadEventHandler implements LayoutWatcherApi
{
    public static final String logTag = WLCGTAGUtils.INSTANCE.buildLogTAG("GamePadEvent");

    public GamePadEventHandler()
    {
        // Construction clears the first four cached pads, so GamePadCache.gamePads must hold at
        // least four non-null entries.
        resetPads();
    }


    public static void dispatchPadEvent(GameActivity gameActivity,
            int inputUser,
            int padEventType,
            int keyCode, int moveValue)
    {
        boolean useAsPs4 = false;
        // inputUser indexes the shared cache directly and must be within its bounds.
        WLCGGamePadBean wlcgGamePadBean = GamePadCache.gamePads[inputUser];
        // Event type 12 selects PS4 encoding, the same code onPadConnectChanged stores as the PS4
        // mock mode; every other type goes out as PS5.
        if (padEventType == 12)
        {
            useAsPs4 = true;
        }

        gameActivity.refreshPadState();
        if (useAsPs4)
        {
            WLLog.debug_d(logTag, ServiceUtils.buildString("dev-pad ps4-event: user_index = ", inputUser, ",code = ", keyCode, ",value = ").append(moveValue).toString());
            gameActivity.sendPs4Input(inputUser, wlcgGamePadBean.getSerialIndex(), keyCode, moveValue);
        }
        else
        {
            WLLog.debug_d(logTag, ServiceUtils.buildString("dev-pad ps5-event: user_index = ", inputUser, ",code = ", keyCode, ",value = ").append(moveValue).toString());
            gameActivity.sendPs5Input(inputUser, wlcgGamePadBean.getSerialIndex(), keyCode, moveValue);
        }

        // Checked after sending: once the index reaches 255, PS4 events subtract 256 (so 256
        // becomes 0) while PS5 events reset it to 0.
        if (wlcgGamePadBean.getSerialIndex() >= 255)
        {
            if (useAsPs4)
            {
                wlcgGamePadBean.setSerialIndex(wlcgGamePadBean.getSerialIndex() - 256);
            }
            else
            {
                wlcgGamePadBean.setSerialIndex(0);
            }
        }
    }

    public static boolean shouldSendAsPsGamePad(GameActivity gameActivity, WLCGGamePadBean wlcgGamePadBean)
    {
        boolean shouldSendAsPs5 = true;

        // A decision already stored on the bean wins, so the first computed answer is reused by
        // later calls.
        if (wlcgGamePadBean.hasSetASPsGamePad())
        {
            return wlcgGamePadBean.isSendAsPsGamePad();
        }

        // PS emulation needs a session that supports PS4 or PS5 and a local pad of type 60 or 70,
        // the codes labelled PS4 and PS5 below; an Xbox pad (30) on a PS5 session gives false.
        GsSDPEntity.Function f = gameActivity.gsSdpInfo.getF();
        if (f.isPs4() || f.isPs5())
        {
            if (wlcgGamePadBean.getPadType() != 60 && wlcgGamePadBean.getPadType() != 70)
            {
                shouldSendAsPs5 = false;
            }
        }
        else
        {
            shouldSendAsPs5 = false;
        }

        wlcgGamePadBean.setSendAsPsGamePad(shouldSendAsPs5);
        return shouldSendAsPs5;
    }

    public final void resetPads()
    {
        for (int i = 0; i < 4; i++)
        {
            GamePadCache.gamePads[i].resetValue();
        }
        WLCGGamePadBean[] wlcgGamePadBeanArr = GamePadCache.gamePads;
    }

    public final void onPadConnectChanged(GameActivity gameActivity, int inputUser, boolean connected, int inputDeviceMode, int connectChangeType)
    {
        JSONObject jsonObject;
        WLCGGamePadBean wlcgGamePadBean = GamePadCache.gamePads[inputUser];
        // The kernel version is read once and cached; the two flags record whether it starts with
        // "3." (pendingFlag) or "4." (cachedFlag), and a null version sets both to false.
        if (GamePadCache.cachedValue == null)
        {
            GamePadCache.cachedValue = gameActivity.getKernelVersion();
            WLLog.debug_i(logTag, "KERNEL_OS_VERSION = " + GamePadCache.cachedValue);
            if (GamePadCache.pendingFlag == null)
            {
                GamePadCache.pendingFlag = GamePadCache.cachedValue != null && GamePadCache.cachedValue.startsWith("3.");
            }
            if (GamePadCache.cachedFlag == null)
            {
                GamePadCache.cachedFlag = GamePadCache.cachedValue != null && GamePadCache.cachedValue.startsWith("4.");
            }
        }
        // Before the stream is ready nothing is recorded or sent, so an earlier connection change
        // is dropped rather than queued.
        if (gameActivity.streamReady)
        {
            // Only the first report, or a change in connect status, recomputes the mock mode and
            // notifies the activity.
            if (wlcgGamePadBean.getSendGsGamePadConnectStatus() == null || wlcgGamePadBean.getSendGsGamePadConnectStatus() != Boolean.valueOf(connected))
            {
                wlcgGamePadBean.setSendGsGamePadConnectStatus(connected);
                if (shouldSendAsPsGamePad(gameActivity, wlcgGamePadBean))
                {
                    // Mock mode 12 (PS4) is chosen when a PS4 device meets a PS4-capable session,
                    // or a PS5 device meets a session with PS4 but not PS5; otherwise 13 (PS5).
                    // Mode 11 means no PS emulation.
                    if ((inputDeviceMode == 60 && gameActivity.gsSdpInfo.getF().isPs4()) || (inputDeviceMode == 70 && !gameActivity.gsSdpInfo.getF().isPs5() && gameActivity.gsSdpInfo.getF().isPs4()))
                    {
                        wlcgGamePadBean.setMockMode(12);
                    }
                    else
                    {
                        wlcgGamePadBean.setMockMode(13);
                    }
                }
                else
                {
                    wlcgGamePadBean.setMockMode(11);
                }

                gameActivity.sendGamePadStatus(inputUser, wlcgGamePadBean, connected);
            }

            boolean stateChanged = false;

            // Each change type tracks its own connected flag on the bean; types other than 1, 2
            // and 4 leave stateChanged false, so nothing is sent.
            switch (connectChangeType)
            {
                case 1:
                {
                    stateChanged = wlcgGamePadBean.getPhysicalConnect() == null || !wlcgGamePadBean.getPhysicalConnect().equals(connected);
                    if (stateChanged)
                    {
                        wlcgGamePadBean.setPhysicalConnect(connected);
                    }

                    break;
                }

                case 2:
                {
                    stateChanged = wlcgGamePadBean.getVirtualConnect() == null || !wlcgGamePadBean.getVirtualConnect().equals(connected);
                    if (stateChanged)
                    {
                        wlcgGamePadBean.setVirtualConnect(connected);
                    }

                    break;
                }

                case 4:
                {
                    stateChanged = wlcgGamePadBean.getWechatConnect() == null || !wlcgGamePadBean.getWechatConnect().equals(connected);
                    if (stateChanged)
                    {
                        wlcgGamePadBean.setWechatConnect(connected);
                    }
                    break;
                }
            }

            // The report carries the mock mode as gamePadType and the hardware as
            // originalGamePadType, e.g. a PS5 pad with inputDeviceMode 70 on a PS4-only session
            // gives 12 and "PS5".
            if (stateChanged)
            {
                jsonObject = new JSONObject();

                try
                {
                    jsonObject.put("index", inputUser);
                    jsonObject.put("gamePadType", wlcgGamePadBean.getMockMode());
                    String str = "Unknown";

                    switch (wlcgGamePadBean.getPadType())
                    {
                        case 30:
                            str = "Xbox";
                            break;

                        case 60:
                            str = "PS4";
                            break;

                        case 70:
                            str = "PS5";
                            break;

                        default:
                            break;
                    }

                    jsonObject.put("originalGamePadType", str);
                    jsonObject.put("gamePadControlType", connectChangeType);
                    jsonObject.put("connectStatus", connected ? 1 : 0);
                }
                catch (JSONException exception)
                {
                    exception.printStackTrace();
                }
                String content = jsonObject.toString();
                int commandState = GameCommands.state;
                // Sent through the GameConfig singleton's activity, not the gameActivity argument.
                GameConfig.getInstance().gameActivity.sendGameCommand(6185, content);
            }
        }
    }
}
