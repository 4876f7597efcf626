/*
 * Each builder is static and only joins a fixed prefix and the name:
 * buildMediaLogTAG("TimeLogger") gives "WLCG-Media-TimeLogger", the tag WLCGTimeLogger logs under,
 * and buildLogTAG("Task") gives "WLCG-Task".
 */
package com.obrevo.utils;

/** Builds the log tags of the SDK's parts, each with the prefix of its part. */
public class WLCGTAGUtils {

    public static final WLCGTAGUtils INSTANCE = new WLCGTAGUtils();

    public static String buildLogTAG(String name) {
        return "WLCG-" + name;
    }

    public static String buildGameSdkLogTAG(String name) {
        return "WLCG-GameSdk-" + name;
    }

    public static String buildMediaLogTAG(String name) {
        return "WLCG-Media-" + name;
    }

    public static String buildWLCGLogTAG(String name) {
        return "WLCG-SDK-" + name;
    }
}
