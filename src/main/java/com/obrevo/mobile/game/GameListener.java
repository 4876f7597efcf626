package com.obrevo.mobile.game;

/**
 * Callbacks a running game session makes to the host app; each method stands for one kind of
 * event.
 */
public interface GameListener {
    void startGameScreen();
    
    void startGameInfo(int code, String message);
    
    void startGameError(int errorCode, String message);

    void showConfigView();

    /**
     * onGameData carries a raw payload; onGameDataWithKey pairs the same kind of payload with a
     * key string.
     */
    void onGameData(byte[] gameBuff);

    void onGameDataWithKey(String key, byte[] gameBuff);

    /**
     * @param data 视频解码错误的具体原因
     */
    void videoCodecError(String data);

    /**
     * @param deviceId    虚拟手柄普通按钮回调的deviceId
     * @param keyCode     普通按键值
     * @param action      事件类型 0：down ; 1：up ;
     */
    void onVirtualGamePadOnkKey(int deviceId, int keyCode, int action);

    /**
     * @param deviceId    虚拟手柄普通按钮回调的deviceId
     * @param axisType    轴类型
     * @param axisValue1  游戏场景中不同对应的坐标, 一般是x轴
     * @param axisValue2  游戏场景中不同对应的坐标，一般是y轴
     */
    void onVirtualGamePadAxisEvent(int deviceId, int axisType, int axisValue1, int axisValue2);

    /**
     * @param devicId     虚拟手柄震动回调的devicId
     * @param largeMotor  机械电机驱动的震动
     * @param smallMotor  电磁线圈驱动的震动
     */
    void OnGamePadVibration(int devicId, int largeMotor, int smallMotor);

    /**
     * isEnable says whether the gamepad now drives the mouse; currentMouseDeviceId names the
     * device passed along with that change.
     */
    void onGamePadSwitchMouse(boolean isEnable,String currentMouseDeviceId);

    /**
     * Called with the device id that the session reports for this event.
     */
    void onPhysicsGamepadNone(String deviceId);

    /**
     * 虚拟手柄链接回调
     *
     * @param deviceId  虚拟手柄回调的id
     * @param deviceName  虚拟手柄回调的名称
     * @param gameName  游戏名称
     */
    void onVirtualConnect(final int deviceId, final String deviceName, final String gameName);

    /**
     * 虚拟手柄断开回调
     *
     * @param deviceId  虚拟手柄回调的id
     * @param deviceName  虚拟手柄回调的名称
     * @param gameName  游戏名称
     */
    void onVirtualDisConnect(final int deviceId, final String deviceName, final String gameName);

    /**
     * game statistics data callback.
     *
     * @param gameDataMsg game statistics data message
     */
    void showGameStatisticsData(String gameDataMsg);

    /**
     * @param data cursor image data
     */
    void onCursorData(String data);

    /**
     * @param posX cursor position x
     * @param posY cursor position y
     */
    void onCursorPos(int posX, int posY);
}
