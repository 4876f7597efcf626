/*
 * Dispatches messages handled on the creating thread's looper to a GameListener. It picks the
 * callback by msg.what and reads the payload from obj, arg1, arg2 or the data bundle.
 * handleMessage wraps the dispatch, so an exception from a callback or a malformed payload is
 * printed rather than thrown on the looper thread. A static flag is shared by all instances and
 * reset by each new handler. While it is set, error messages with what 101 are not passed to the
 * listener.
 */
package obrevo.game;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.obrevo.gamelibrary.R;
import com.obrevo.solid.livedata.WellLinkMouseLiveData;
import com.obrevo.mobile.game.GameListener;
import com.obrevo.solid.entity._enum.CodecTypeEnum;
import com.obrevo.solid.entity.constant.WLCGGameHandlerConstant;
import com.obrevo.utils.WLCGMediacodecUtils;
import com.obrevo.utils.WLCGResUtils;
import com.obrevo.utils.WLCGStringUtils;
import com.obrevo.utils.WLCGTAGUtils;

import org.json.JSONException;
import org.json.JSONObject;

public final class GameHandler extends Handler implements WLCGGameHandlerConstant {
    /**
     * Static, so after one error is reported, later ones are suppressed process-wide until a new
     * GameHandler resets it.
     */
    public static boolean errorReported  = false;
    public GameListener listener;

    static {
        WLCGTAGUtils.INSTANCE.buildLogTAG("GameHandler");
    }

    public GameHandler(GameListener listener) {
        // Binds to the calling thread's looper, so messages are handled on the thread that
        // constructed this handler.
        super(Looper.myLooper());
        this.listener = listener;
        // Resetting the shared flag here re-enables error reporting for any handler still alive,
        // not just this one.
        errorReported = false;
    }

    @Override
    public void handleMessage(Message msg) {
        try {
            handleGameMessage(msg);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public final void handleGameMessage(Message msg) {
        switch (msg.what) {
            case 19: {
                // 开始播放
                listener.startGameScreen();
            }
            break;
            case 23: {
                // 显示配置界面
                listener.showConfigView();
            }
            break;

            // The first 101 sets the flag and passes arg1 and the String in obj to startGameError;
            // later ones are dropped.
            case 101:
                // 只上报第一次错误
                if (!errorReported) {

                    errorReported = true;

                    String code = (String) msg.obj;
                    listener.startGameError(msg.arg1, code);
                }

                break;
            case 100: {
                // obj is converted with toString, so a null obj throws NullPointerException, which
                // handleMessage catches.
                listener.startGameInfo(msg.arg1, msg.obj.toString());
            }
            break;
            case 24: {
                listener.showGameStatisticsData(msg.obj.toString());
            }
            break;
            case 35:
                // 鼠标样式数据
                String json = msg.obj.toString();

                // The listener gets the raw JSON before parsing, so it still receives the data if
                // parsing fails; isShow above 0 posts true, and a missing isShow reads as 0 and
                // posts false.
                listener.onCursorData(json);

                try {
                    JSONObject jsonObject = new JSONObject(json);
                    WellLinkMouseLiveData.sMouseShowLiveData.postValue(jsonObject.optInt("isShow") > 0);
                    WellLinkMouseLiveData.sMouseStyleLiveData.postValue(jsonObject);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 36:
                // 鼠标当前位置
                listener.onCursorPos(msg.arg1, msg.arg2);
                break;
            case 27:
                // obj must be a byte array; another type throws ClassCastException, caught in
                // handleMessage.
                byte[] bytes = (byte[]) msg.obj;
                listener.onGameData(bytes);
                break;
            // 支持多key 的消息
            case 28:
                Bundle data = msg.getData();

                if (data != null) {
                    // A bundle without a "key" entry passes null as the key.
                    String msgKey = data.getString("key");
                    listener.onGameDataWithKey(msgKey, (byte[]) msg.obj);
                }
                break;
            case 30: {
                // 手柄振动, 数据格式为 "a,b"
                if (WLCGStringUtils.isNotEmpty(msg.obj.toString())) {
                    // Example: "120,300" calls OnGamePadVibration with arg2, 120 and 300; any
                    // other part count is ignored, and a non-numeric part throws
                    // NumberFormatException, caught in handleMessage.
                    String[] s = msg.obj.toString().split(",");
                    if (s.length == 2) {
                        listener.OnGamePadVibration(msg.arg2, Integer.parseInt(s[0]), Integer.parseInt(s[1]));
                    }
                }

            }
            break;
            case 44: {
                String action = (String) msg.obj;
                // status is true only for the exact string "login_ready"; the action string is
                // passed along either way.
                boolean status = "login_ready".equals(action);
                listener.onGamePadSwitchMouse(status, action);
            }
            break;
            case 26: {
                // 解码器创建失败
                Bundle b = msg.getData();

                if (b != null) {
                    String type = "";

                    String mime = b.getString("mime", "");
                    String errorMsg = b.getString("errorMsg", "");
                    // Order matters: the HEVC type is tested before AVC and then the soft-H264
                    // description, and the first match wins; an unmatched mime leaves type as "".
                    if (mime.contains(WLCGMediacodecUtils.getHevcMimeType())) {
                        type = "H265";
                    } else if (mime.contains(WLCGMediacodecUtils.getAvcMimeType())) {
                        type = "H264";
                    } else if (mime.contains(CodecTypeEnum.H264_SOFT.desc)) {
                        type = CodecTypeEnum.H264_SOFT.desc;
                    }
                    listener.videoCodecError(type);

                    // After videoCodecError, the same failure is also reported through
                    // startGameInfo with code 6170 and a localized message built from type and
                    // errorMsg.
                    listener.startGameInfo(6170, WLCGResUtils.INSTANCE.getString(R.string.obrevo_game_create_decoder_failed, new Object[]{type, errorMsg}));
                }

            }
            break;
            default:
                break;
                
        }
    }
}
