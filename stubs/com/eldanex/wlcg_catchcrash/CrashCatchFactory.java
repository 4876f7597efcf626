/*
 * Keeps one shared instance whose setters only store each value in a public field, where tests
 * such as ReportsTest read it back; the call methods only set gameState and leave their arguments
 * unused.
 */
package com.eldanex.wlcg_catchcrash;

import android.content.Context;

import com.obrevo.utils.prototol.GameSchemeEnum;

/**
 * Stand-in for the maker's crash-report library (not in this repository). It keeps what the SDK tells it about the
 * session, which a crash report would carry, and uploads nothing.
 */
public class CrashCatchFactory {

    private static final CrashCatchFactory INSTANCE = new CrashCatchFactory();

    public Context context;
    public String reportUrlDomain;
    public boolean uploadCrashFile;
    public String tenantId;
    public String userId;
    public String recordId;
    public String gameSdkVerName;
    public String gameSdkVerCode;
    public String gameSdkBaseVerCode;
    public String containerSdkVerName;
    public String containerSdkVerCode;
    public long startGameTime;
    public long firstGameScreenTime;
    /** the session's last life event: "start", "pause", "resume" or "exit" */
    public String gameState = "";

    public static CrashCatchFactory getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context;
    }

    public void setReportUrlDomain(String domain) {
        reportUrlDomain = domain;
    }

    public void setUploadCrashFile(boolean upload) {
        uploadCrashFile = upload;
    }

    public void setTenantId(String tenantId) {
        this.tenantId = tenantId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }

    public void setGameSdkVerName(String name) {
        gameSdkVerName = name;
    }

    public void setGameSdkVerCode(String code) {
        gameSdkVerCode = code;
    }

    public void setGameSdkBaseVerCode(String code) {
        gameSdkBaseVerCode = code;
    }

    public void setContainerSdkVerName(String name) {
        containerSdkVerName = name;
    }

    public void setContainerSdkVerCode(String code) {
        containerSdkVerCode = code;
    }

    public void setStartGameTime(long time) {
        startGameTime = time;
    }

    public void setFirstGameScreenTime(long time) {
        firstGameScreenTime = time;
    }

    public void callGameStart(GameSchemeEnum scheme) {
        gameState = "start";
    }

    public void callGamePause() {
        gameState = "pause";
    }

    public void callGameResume() {
        gameState = "resume";
    }

    public void callGameExit(boolean normalExit) {
        gameState = "exit";
    }
}
