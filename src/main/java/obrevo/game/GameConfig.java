/*
 * Public entry point of the game SDK as a lazily created singleton. When the class loads, it
 * registers one implementation per input or stream protocol with WLCGProtocolService. initGame
 * rejects any null argument; otherwise it stores the application and hands the activity,
 * container, protocol choice, download flag and listener to the shared GameActivity. Each send
 * method looks up its protocol's service, does nothing when none is registered, and passes the
 * same gameActivity plus its own arguments to that implementation.
 */
package obrevo.game;

import android.app.Activity;
import android.app.Application;
import android.view.MotionEvent;

import com.obrevo.media.ObreVoVideoUtil;
import com.obrevo.media.gamecontainer.GameContainer;
import com.obrevo.mobile.GameActivity;
import com.obrevo.mobile.game.GameListener;
import com.obrevo.mobile.protocol.GamePadEventProtocol;
import com.obrevo.mobile.protocol.GetSdkSdpProtocol;
import com.obrevo.mobile.protocol.KeyboardEventProtocol;
import com.obrevo.mobile.protocol.MouseEventProtocol;
import com.obrevo.mobile.protocol.RemoteControllProtocol;
import com.obrevo.mobile.protocol.SaveVideoStreamProtocol;
import com.obrevo.mobile.protocol.SensorDataProtocol;
import com.obrevo.mobile.protocol.TouchEventProtocol;
import com.obrevo.mobile.protocol.impl.GamePadEventImpl;
import com.obrevo.mobile.protocol.impl.GetSdkSdpImpl;
import com.obrevo.mobile.protocol.impl.KeyboardEventImpl;
import com.obrevo.mobile.protocol.impl.MouseEventImpl;
import com.obrevo.mobile.protocol.impl.RemoteControllImpl;
import com.obrevo.mobile.protocol.impl.SaveVideoStreamImpl;
import com.obrevo.mobile.protocol.impl.SensorDataImpl;
import com.obrevo.mobile.protocol.impl.TouchEventImpl;
import com.obrevo.utils.WLCGTAGUtils;
import com.obrevo.utils.log.WLLog;
import com.obrevo.utils.prototol.WLCGProtocolService;

/**
 * 描述     : 对外接口文件
 */

public class GameConfig {

    /**
     * Null until the first getInstance call creates it.
     */
    public static GameConfig instance;
    public static  final String LOG_TAG = WLCGTAGUtils.INSTANCE.buildWLCGLogTAG("GameConfig");

    public Application application;
    /**
     * Created together with the GameConfig instance and shared by initGame and every send method,
     * so all forwarded input refers to this one GameActivity.
     */
    public GameActivity gameActivity = new GameActivity();

    // 注册各协议的实现
    static {
        // Runs once at class initialization, before any instance exists, so the getService lookups
        // in the send methods find these implementations; each entry maps a protocol interface to
        // the object returned for it.
        WLCGProtocolService.registerService(SaveVideoStreamProtocol.class, new SaveVideoStreamImpl());
        WLCGProtocolService.registerService(KeyboardEventProtocol.class, new KeyboardEventImpl());
        WLCGProtocolService.registerService(MouseEventProtocol.class, new MouseEventImpl());
        WLCGProtocolService.registerService(TouchEventProtocol.class, new TouchEventImpl());
        WLCGProtocolService.registerService(RemoteControllProtocol.class, new RemoteControllImpl());
        WLCGProtocolService.registerService(GamePadEventProtocol.class, new GamePadEventImpl());
        WLCGProtocolService.registerService(SensorDataProtocol.class, new SensorDataImpl());
        WLCGProtocolService.registerService(GetSdkSdpProtocol.class, new GetSdkSdpImpl());
    }


    /**
     * 单例模式
     */
    public static GameConfig getInstance() {
        // The outer check skips locking once the instance exists; the inner check, under the class
        // lock, stops two threads that both saw null from creating two instances.
        if (instance == null) {
            synchronized (GameConfig.class) {
                if (instance == null) {
                    instance = new GameConfig();
                }
            }
        }
        return instance;
    }

    /**
     *
     * @param buffer_queue_max_size 设置视频buffer队列最大值
     */
    public void setBufferQueueMaxSize(int buffer_queue_max_size) {
        // Writes a static field of ObreVoVideoUtil, so the limit applies to every user of that
        // field, not to this GameConfig alone.
        ObreVoVideoUtil.buffer_queue_max_size = buffer_queue_max_size;
    }

    public void initGame(Application application, final Activity activity, final GameContainer container, int protocol, boolean pbDownload, final GameListener gameListener) {

        // Checks run in order and the first null argument is logged before returning, so
        // application is not stored and gameActivity is not initialized; the container check logs
        // the word surfaceView.
        if (application == null) {
            WLLog.e(LOG_TAG, "application is null..");
            return;
        }

        if (activity == null) {
            WLLog.e(LOG_TAG, "activity is null..");
            return;
        }

        if (container == null) {
            WLLog.e(LOG_TAG, "surfaceView is null");
            return;
        }

        if (gameListener == null) {
            WLLog.e(LOG_TAG, "mGameListener is null");
            return;
        }
        // application is stored only after all four checks pass.
        this.application = application;
        gameActivity.initSurfaceView(application, activity, container, protocol, pbDownload, gameListener);
    }


    /**
     * 发送鼠标
     *
     * @param action 操作类型
     * @param button 操作按钮
     * @param cx     触屏的x 坐标
     * @param cy     触屏的y 坐标
     */
    @Deprecated
    public void sendMouseEvent(int action, int button, int cx, int cy) {
        // A missing service makes this deprecated call a silent no-op; sendMouseData covers the
        // float coordinate and wheel fields.
        MouseEventProtocol mouseEventProtocol = (MouseEventProtocol) WLCGProtocolService.getService(MouseEventProtocol.class);
        if (mouseEventProtocol != null) {
            mouseEventProtocol.send(gameActivity, action, button, cx, cy);
        }
    }

    /**
     * 发送鼠标数据
     * @param action   操作类型
     * @param x  触屏的x 坐标
     * @param y  触屏的y 坐标
     */
    public void sendMouseData(int action, int wheelRotation, float x, float y, float wheelRotationDx, float wheelRotationFx) {
        // Same lookup as sendMouseEvent, but forwards through sendData; the if has no braces, so
        // only the next statement is conditional.
        MouseEventProtocol mouseEventProtocol = (MouseEventProtocol) WLCGProtocolService.getService(MouseEventProtocol.class);
        if (mouseEventProtocol != null)
            mouseEventProtocol.sendData(gameActivity, action, wheelRotation, x, y, wheelRotationDx, wheelRotationFx);
    }

    /**
     * 发送触摸事件
     *
     * @param event 触摸事件
     */
    public void sendTouchEvent(MotionEvent event) {
        TouchEventProtocol touchEventProtoco = (TouchEventProtocol) WLCGProtocolService.getService(TouchEventProtocol.class);
        if (touchEventProtoco != null) {
            // An exception thrown while sending the MotionEvent is printed here instead of
            // reaching the caller; the other send methods do not catch.
            try {
                touchEventProtoco.send(gameActivity, event);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }


    /**
     * 发送遥控器事件
     */
    public void sendRemoteControl(int q1, int q2) {
        // q1 and q2 are passed to the remote-control implementation unchanged.
        RemoteControllProtocol remoteControllProtocol = (RemoteControllProtocol) WLCGProtocolService.getService(RemoteControllProtocol.class);
        if (remoteControllProtocol != null) {
            remoteControllProtocol.send(gameActivity, q1, q2);
        }
    }

    /**
     * @param type  键盘类型
     * @param value 键盘按键
     */
    public void sendKeyboardEvent(int type, int value, int length) {
        // type, value and length go to the keyboard implementation unchanged.
        KeyboardEventProtocol keyboardEventProtocol = (KeyboardEventProtocol) WLCGProtocolService.getService(KeyboardEventProtocol.class);
        if (keyboardEventProtocol != null) {
            keyboardEventProtocol.send(gameActivity, type, value, length);
        }
    }

    /**
     * 发送 GamePad 按键信息
     */
    public void sendGamePadButton(int controllerId, int type, int btn) {
        // The same GamePadEventProtocol service handles buttons, connect state and axes, each
        // through its own method.
        GamePadEventProtocol gamePadEventProtocol = (GamePadEventProtocol) WLCGProtocolService.getService(GamePadEventProtocol.class);
        if (gamePadEventProtocol != null) {
            gamePadEventProtocol.sendButton(gameActivity, controllerId, type, btn);
        }
    }

    /**
     * 设置手柄状态
     */
    public void setGamePadConnectState(int controllerId, boolean state, int type) {
        // state and type are forwarded with the controller id to UpdateGamePadConnectState.
        GamePadEventProtocol gamePadEventProtocol = (GamePadEventProtocol) WLCGProtocolService.getService(GamePadEventProtocol.class);
        if (gamePadEventProtocol != null) {
            gamePadEventProtocol.UpdateGamePadConnectState(gameActivity, controllerId, state, type);
        }
    }

    /**
     * 发送 GamePad 轴信息
     */
    public void sendGamePadAxis(int controllerId, int type, int btn, int v) {
        // v is forwarded with the controller id, type and btn to sendAxis.
        GamePadEventProtocol gamePadEventProtocol = (GamePadEventProtocol) WLCGProtocolService.getService(GamePadEventProtocol.class);
        if (gamePadEventProtocol != null) {
            gamePadEventProtocol.sendAxis(gameActivity, controllerId, type, btn, v);
        }
    }

    /**
     * type, action, y and z go unchanged to the SensorDataProtocol implementation.
     */
    public void sendSensorData(int type, int action, int y, int z) {
        SensorDataProtocol sensorDataProtocol = (SensorDataProtocol) WLCGProtocolService.getService(SensorDataProtocol.class);
        if (sensorDataProtocol != null) {
            sensorDataProtocol.send(gameActivity, type, action, y, z);
        }
    }
}
