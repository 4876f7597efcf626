/*
 * Names each command once, with one string used in both directions. A constant's name() can differ
 * from its string, so code must send callCmd or resultCmd, never name(): AUTH_EX.name() is
 * "AUTH_EX" while the command is "AuthorizeEx". Constants are listed in ASCII order of their
 * names, upper case before lower, which is why imeSwitch and initOpenGlError come last.
 */
package com.obrevo.solid.entity._enum;

/**
 * The commands between the SDK and the native core: callCmd is what AndroidCmd sends, resultCmd what MsgFromCpp
 * answers with. One name serves both; no name holds another one, since some answers are matched with contains.
 */
public enum CMDEnum {
    AUDIO_BUFFER_LEN("AUDIO_BUFFER_LEN"),
    AUDIO_INPUT_CLOSE("AUDIO_INPUT_CLOSE"),
    AUDIO_INPUT_OPEN("AUDIO_INPUT_OPEN"),
    AUDIO_PLAY_MODE("AUDIO_PLAY_MODE"),
    AUDIO_SIMPLE_RATE("AUDIO_SIMPLE_RATE"),
    AUTH("AUTH"),
    /**
     * AUTH_EX and AUTH_V2 use strings in a different style from AUTH, so "AUTH" is not a substring
     * of either.
     */
    AUTH_EX("AuthorizeEx"),
    AUTH_V2("AuthorizeV2"),
    AUTO_BITRATE_ADJUST("AUTO_BITRATE_ADJUST"),
    AV_THRESHOLD("AV_THRESHOLD"),
    CAMERA_CMD("CAMERA_CMD"),
    CHANNEL_ENCRYPT("CHANNEL_ENCRYPT"),
    CLIPBOARD("CLIPBOARD"),
    CLOUD_GAME_SCREENSHOT_PATH("CLOUD_GAME_SCREENSHOT_PATH"),
    CONSULT_AUDIO_VIDEO_STATE("CONSULT_AUDIO_VIDEO_STATE"),
    DecodecInfo("DecodecInfo"),
    DeviceStatus("DeviceStatus"),
    DropFrameStatistics("DropFrameStatistics"),
    GAME_EXIT("GAME_EXIT"),
    /**
     * Same pattern: none of "GameQuitV2", "ServerDropV2" and "X86RelaunchV2" contains, or is
     * contained in, the string of GAME_EXIT, OFFLINE or X86_GAME_RESTART.
     */
    GAME_EXIT_V2("GameQuitV2"),
    GSServerVersion("GSServerVersion"),
    GameInfo("GameInfo"),
    GameState("GameState"),
    INIT_CLIENT("INIT_CLIENT"),
    InitCodecType("InitCodecType"),
    JANK_AND_BIG_JANK("JANK_AND_BIG_JANK"),
    JANK_AND_BIG_JANK_EX("JankStatisticsEx"),
    LocalIm("LocalIm"),
    LocalStartGame("LocalStartGame"),
    MICRO_TERMINAL("MICRO_TERMINAL"),
    OFFLINE("OFFLINE"),
    OFFLINE_V2("ServerDropV2"),
    PIPE_STATE("PIPE_STATE"),
    PLAYER_STATE_CHANGED("PLAYER_STATE_CHANGED"),
    QR_LOGIN_ACK("QR_LOGIN_ACK"),
    RELEASE("RELEASE"),
    /**
     * The containment rule in practice: a new constant "SET_VIDEO_BITRATE" would be a substring of
     * "RESET_VIDEO_BITRATE", so a contains match could take one answer for the other.
     */
    RESET_VIDEO_BITRATE("RESET_VIDEO_BITRATE"),
    RESTART_GAME("RESTART_GAME"),
    RTC_SDP_PASS("RTC_SDP_PASS"),
    ReSize("ReSize"),
    RenderInfo("RenderInfo"),
    RequestIFrame("RequestIFrame"),
    ResolutionChanged("ResolutionChanged"),
    SDK_UPLOAD_FILE("SdkFileUpload"),
    SEND_RESOLUTION_BY_CLIENT("SEND_RESOLUTION_BY_CLIENT"),
    SET_CURSOR_MODE("SET_CURSOR_MODE"),
    SET_FPS("SET_FPS"),
    SET_VIDEO_BITRATE_GEAR("SET_VIDEO_BITRATE_GEAR"),
    SET_VIDEO_ENCODER_MODE("SET_VIDEO_ENCODER_MODE"),
    STATE_SYNC("STATE_SYNC"),
    STOP_GAME("STOP_GAME"),
    SWITCH_DATA_RETRANSMISSION("SWITCH_DATA_RETRANSMISSION"),
    SWITCH_FORWARD_ERROR_CORRECTION("SWITCH_FORWARD_ERROR_CORRECTION"),
    SetDPI("SetDPI"),
    SetGameResolution("SetGameResolution"),
    SuperResolutionInfo("SuperResolutionInfo"),
    SuperResolutionStatus("SuperResolutionStatus"),
    SuperResolutionSwitch("SuperResolutionSwitch"),
    SwapGsInfo("SwapGsInfo"),
    TRANS_USE_PROTOBUF("TRANS_USE_PROTOBUF"),
    UDP_RATE_STATISTICS("UDP_RATE_STATISTICS"),
    UPLOAD_FILE_WITH_PART("UPLOAD_FILE_WITH_PART"),
    UPLOAD_FILE_WITH_PART_CANCEL("CancelPartUpload"),
    UPLOAD_FILE_WITH_PART_QUERY("QueryPartUpload"),
    X86_GAME_RESTART("X86_GAME_RESTART"),
    X86_GAME_RESTART_V2("X86RelaunchV2"),
    imeSwitch("imeSwitch"),
    initOpenGlError("initOpenGlError");

    public final String callCmd;

    public final String resultCmd;

    /**
     * One argument sets both fields, so callCmd always equals resultCmd; using a different string
     * in each direction would need a second constructor parameter.
     */
    CMDEnum(String cmd) {
        this.callCmd = cmd;
        this.resultCmd = cmd;
    }
}
