/*
 * Builds the full addresses once, at class initialization, from the base read at that moment, and
 * keeps four short paths as separate relative strings.
 */
package com.obrevo.solid.entity.constant;

/**
 * The SDK's backend addresses that no other setting carries: the ping pages (tenant config and node lists), the
 * bandwidth download, the play-performance check's test video and the super-resolution library's config. All stand under one base address, the setting "wlcg.backend.url" (a system property), so that
 * they can be pointed at another backend. The paths are appended to the host address that init or the static config
 * gives (hostUrl, reportDomain).
 */
public class WLCGSDKUrlConstant {

    /**
     * Read only when this class initializes, so setting the property after that changes neither
     * BACKEND nor any address built from it.
     */
    public static final String BACKEND = System.getProperty("wlcg.backend.url", "https://backend.wlcg.example");

    /**
     * Not final, unlike BACKEND and the two final ping constants below, so these addresses can be
     * reassigned while the app runs.
     */
    public static String PING_URL = BACKEND + "/ping-main";
    public static String PING_URL_BACKUP = BACKEND + "/ping-backup";
    public static final String PING_URL_MIHOYO = BACKEND + "/ping-partner";
    public static final String PING_URL_MIHOYO_BACKUP = BACKEND + "/ping-partner-backup";
    public static String BANDWITDH_URL_DEFAULT = BACKEND + "/bandwidth/main";
    public static String BANDWITDH_URL_BACKUP_DEFAULT = BACKEND + "/bandwidth/backup";
    /** the HEVC test video of the play-performance check */
    public static String CHECK_PLAY_VIDEO_URL = BACKEND + "/check-play/sample_1080p.H265";
    /** the super-resolution library's config, by tenant and CPU */
    public static String SR_SO_CONFIG_URL = BACKEND + "/sr-config";

    /**
     * Each path starts with "/", so joining one to a host address that ends in "/" would give a
     * double slash.
     */
    public static final String GET_ISP = "/sdk/isp";
    public static final String GET_CONFIG_FOR_SERVER = "/sdk/config";
    public static final String SEND_DATA_TO_SERVER = "/report/data";
    public static final String SEND_PING_RESUT_TO_SERVER = "/report/ping";
}
