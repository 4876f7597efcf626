/*
 * Holds int constants that identify speed-test message texts. Each constant is a lookup key, not
 * the text itself. The callers shown use each key either as a label inside timing JSON or as the
 * message of an error callback.
 */
package measure.net;

/**
 * Resource ids for speed-test message text. Each one is passed to WLCGResUtils.INSTANCE.getString,
 * and the text goes to logs, timing records and error callbacks. Some entries are format strings:
 * obrevo_game_speed_new_cdn_get_node_failed receives the error code, the error message and
 * buildIdsString().
 */
public final class SpeedErrorCodes {

    /**
     * MeasureTask sends this text with error 6017 when no node group pings below the timeout.
     */
    public static final int obrevo_game_speed_all_nodes_ping_failed = 2114191503;
    public static final int obrevo_game_speed_bandwidth_parse_cdn_time = 2114191504;
    public static final int obrevo_game_speed_bandwidth_parse_cdn_time_failed = 2114191505;
    public static final int obrevo_game_speed_bandwidth_time = 2114191506;
    public static final int obrevo_game_speed_decrypt_get_node_result_failed = 2114191507;
    public static final int obrevo_game_speed_get_node_dns_time_failed_for_gameid = 2114191508;
    public static final int obrevo_game_speed_get_node_dns_time_for_tenant = 2114191509;
    public static final int obrevo_game_speed_get_node_dns_time_for_tenant_failed = 2114191510;
    public static final int obrevo_game_speed_get_node_dns_time_success_for_gameid = 2114191511;
    public static final int obrevo_game_speed_get_node_for_tenant_endtime = 2114191512;
    public static final int obrevo_game_speed_get_node_for_tenant_endtime_failed = 2114191513;
    public static final int obrevo_game_speed_get_node_for_tenant_network_change = 2114191514;
    public static final int obrevo_game_speed_get_node_for_tenant_retry_endtime = 2114191515;
    /**
     * NodeListCallback.reportNodeError uses this as the label of the timing JSON it hands to the
     * speed-test logger.
     */
    public static final int obrevo_game_speed_get_node_list_failed_time = 2114191516;
    /**
     * This is the success counterpart used by reportNodeSuccess, in the same JSON slot.
     */
    public static final int obrevo_game_speed_get_node_list_success_time = 2114191517;
    public static final int obrevo_game_speed_get_node_time_for_gameid = 2114191518;
    public static final int obrevo_game_speed_get_node_time_for_gameid_failed = 2114191519;
    /**
     * NodeListCallback.onError formats this text with three arguments, in order: the int error
     * code, the error message and buildIdsString(). It then sends the result with code 6141.
     */
    public static final int obrevo_game_speed_new_cdn_get_node_failed = 2114191520;
    public static final int obrevo_game_speed_new_cdn_get_node_failed_backurl = 2114191521;
    public static final int obrevo_game_speed_new_cdn_get_node_failed_mainurl = 2114191522;
    public static final int obrevo_game_speed_no_ping_nodes = 2114191523;
    /**
     * MeasureTask uses this as the label on the JSON that records how long the ping phase took.
     */
    public static final int obrevo_game_speed_node_ping_time = 2114191524;
    public static final int obrevo_game_speed_old_cdn_allnode_is_empty = 2114191525;
    public static final int obrevo_game_speed_old_cdn_get_node_failed = 2114191526;
    public static final int obrevo_game_speed_old_cdn_get_node_failed_backurl = 2114191527;
    public static final int obrevo_game_speed_old_cdn_get_node_failed_mainurl = 2114191528;
    public static final int obrevo_game_speed_old_cdn_testspeed6018_1 = 2114191529;
    public static final int obrevo_game_speed_old_cdn_testspeed6018_2 = 2114191530;
    public static final int obrevo_game_speed_old_cdn_testspeed6018_3 = 2114191531;
    public static final int obrevo_game_speed_old_cdn_testspeed6142 = 2114191532;
    public static final int obrevo_game_speed_parse_get_node_result_failed = 2114191533;
    public static final int obrevo_game_speed_parse_testspeed_result_failed = 2114191534;

    /**
     * The private constructor keeps the class to static constants only.
     */
    private SpeedErrorCodes() {
    }
}
