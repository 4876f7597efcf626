package com.eldanex.bridge.listener;

/** Stand-in for the host contract: what the game session tells the host. */
public interface WLCGListener {
    void startGameInfo(int code, String msg);

    void startGameError(int code, String source, String msg);

    void startGameScreen();

    void showGameStatisticsData(String data);

    void onCursorPos(int x, int y);

    void onCursorData(String cursorData);

    void videoCodecError(String codecName);

    void showConfigView();

    void onGameData(byte[] data);

    void onGameDataWithKey(String key, byte[] data);

    /** the cloud vibrates a gamepad: its user index and the strengths of its two motors */
    void OnGamePadVibration(int userIndex, int leftMotor, int rightMotor);

    void onServerMessage(String[] messages);
}
