/*
 * Implements StartGameParam by holding start values in public fields, with no methods or checks.
 * The ids mix types: gsmId is an int, while gameId and nodeId are Strings, and connectType is an
 * int. Unassigned numbers stay 0 and unassigned Strings stay null.
 */
package com.obrevo.entities;

public class LocalStartGameData implements StartGameParam {
    public String uuid;
    public String extParam;
    public String gsIp;
    public String loginToken;
    public String gsmToken;
    public int videoBitrate;
    public int videoCodec;
    public int videoWidth;
    public int videoHeight;
    public int gsPort;
    public int gsmId;
    public int gameFps;
    public String gameId;
    public String nodeId;
    public String userId;
    public int connectType;
    public String accountId;
    public String serialId;
    public String saveId;
    public String gameAdapter;
    public String gameMode;
    public String armPackage;
    public String armActivity;
    public String sdkInfo;
    public String instanceId;
    public String cmdLine;
    public String gamePath;
}
