package com.obrevo.measurenetwork;

public final class R {
    public static final class string {

        public static final int obrevo_game_speed_all_nodes_ping_failed=1610809425;

        public static final int obrevo_game_speed_bandwidth_parse_cdn_time=1610809426;

        public static final int obrevo_game_speed_bandwidth_parse_cdn_time_failed=1610809427;

        public static final int obrevo_game_speed_bandwidth_time=1610809428;

        public static final int obrevo_game_speed_decrypt_get_node_result_failed=1610809429;

        public static final int obrevo_game_speed_get_node_dns_time_failed_for_gameid=1610809430;

        public static final int obrevo_game_speed_get_node_dns_time_for_tenant=1610809431;

        public static final int obrevo_game_speed_get_node_dns_time_for_tenant_failed=1610809432;

        public static final int obrevo_game_speed_get_node_dns_time_success_for_gameid=1610809433;

        public static final int obrevo_game_speed_get_node_for_tenant_endtime=1610809434;

        public static final int obrevo_game_speed_get_node_for_tenant_endtime_failed=1610809435;

        public static final int obrevo_game_speed_get_node_for_tenant_network_change=1610809436;

        public static final int obrevo_game_speed_get_node_for_tenant_retry_endtime=1610809437;

        public static final int obrevo_game_speed_get_node_list_failed_time=1610809438;

        public static final int obrevo_game_speed_get_node_list_success_time=1610809439;

        public static final int obrevo_game_speed_get_node_time_for_gameid=1610809440;

        public static final int obrevo_game_speed_get_node_time_for_gameid_failed=1610809441;

        public static final int obrevo_game_speed_new_cdn_get_node_failed=1610809442;

        public static final int obrevo_game_speed_new_cdn_get_node_failed_backurl=1610809443;

        public static final int obrevo_game_speed_new_cdn_get_node_failed_mainurl=1610809444;

        public static final int obrevo_game_speed_no_ping_nodes=1610809445;

        public static final int obrevo_game_speed_node_ping_time=1610809446;

        public static final int obrevo_game_speed_old_cdn_allnode_is_empty=1610809447;

        public static final int obrevo_game_speed_old_cdn_get_node_failed=1610809448;

        public static final int obrevo_game_speed_old_cdn_get_node_failed_backurl=1610809449;

        public static final int obrevo_game_speed_old_cdn_get_node_failed_mainurl=1610809450;

        public static final int obrevo_game_speed_old_cdn_testspeed6018_1=1610809451;

        public static final int obrevo_game_speed_old_cdn_testspeed6018_2=1610809452;

        public static final int obrevo_game_speed_old_cdn_testspeed6018_3=1610809453;

        public static final int obrevo_game_speed_old_cdn_testspeed6142=1610809454;

        public static final int obrevo_game_speed_parse_get_node_result_failed=1610809455;

        public static final int obrevo_game_speed_parse_testspeed_result_failed=1610809456;

    }

}
