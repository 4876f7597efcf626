/*
 * Groups int constants under readable names so code can refer to each value by name, and the
 * private constructor prevents instantiation. Its 227 values are all distinct and lie between
 * 2114191360 (app_name) and 2114191587. Declaration order does not follow value order, so neither
 * a constant's position nor arithmetic on a neighbour's value identifies it; select constants by
 * name only.
 */
package app.resource;

public final class StringRes {
    /**
     * Declared first but not lowest: 2114191378 sits between
     * obrevo_game_call_sr_not_support_because_resolution_error (2114191377) and
     * obrevo_game_codec_error_exception_is_null (2114191379), both declared much further down.
     */
    public static final int obrevo_game_change_screen_report_message = 2114191378;
    /**
     * The two orientation constants are not adjacent: 2114191464 here and 2114191473 for portrait.
     * A range test between them would also match unrelated constants such as
     * obrevo_game_no_ping_nodes (2114191470).
     */
    public static final int obrevo_game_landscape_screen = 2114191464;
    /**
     * 2114191473 lies between obrevo_game_phone_version_is_too_low (2114191472) and
     * obrevo_game_receive_clipboard_arm (2114191474), which are declared far from it.
     */
    public static final int obrevo_game_portrait_screen = 2114191473;
    /**
     * app_name holds the lowest value in the class, 2114191360, and the four
     * welin_game_networkstate_ constants take the next four values.
     */
    public static final int app_name = 2114191360;
    /**
     * This value and obrevo_start_game_no_register_StartGameParamProtocol (2114191587) are the two
     * highest here, while obrevo_game_user_verify_timeout, declared later, holds 2114191584.
     */
    public static final int obrevo_game_wechat_can_not_get_resolution = 2114191585;
    public static final int obrevo_start_game_no_register_StartGameParamProtocol = 2114191587;
    /**
     * The startgame constants are declared as missing_parameter 2114191572, same_sdkmsg
     * 2114191573, failed 2114191571, so in value order failed comes first.
     */
    public static final int obrevo_game_startgame_missing_parameter = 2114191572;
    /**
     * 2114191462 is adjacent in value to obrevo_game_init_parameter_verify_failed (2114191461) and
     * obrevo_game_just_for_test (2114191463), not to the constants declared around it.
     */
    public static final int obrevo_game_intercept_app_version = 2114191462;
    /**
     * get_node_failed (2114191447) and get_node_failed_no_nodes (2114191448) are one apart, and
     * obrevo_game_get_node_for_network_error, declared far below, takes 2114191449.
     */
    public static final int obrevo_game_get_node_failed = 2114191447;
    public static final int obrevo_game_get_node_failed_no_nodes = 2114191448;
    /**
     * 2114191459 is followed in value by obrevo_game_init_failed_parse_failed (2114191460) and
     * obrevo_game_init_parameter_verify_failed (2114191461).
     */
    public static final int obrevo_game_init_failed_no_node_info = 2114191459;
    public static final int obrevo_game_startgame_same_sdkmsg = 2114191573;
    public static final int obrevo_game_startgame_failed = 2114191571;
    /**
     * The model unzip pair is declared in reverse value order: the no_modelfile form is
     * 2114191570, one above obrevo_game_sr_unzip_model_failed (2114191569).
     */
    public static final int obrevo_game_sr_unzip_model_failed_no_modelfile = 2114191570;
    public static final int obrevo_game_sr_unzip_model_failed = 2114191569;
    /**
     * This pair is also reversed, decrypt_failed 2114191550 and request_failed 2114191549, and
     * neither belongs to the obrevo_game_sr_so_request_ series, which uses 2114191562 to
     * 2114191566.
     */
    public static final int obrevo_game_sr_request_result_decrypt_failed = 2114191550;
    public static final int obrevo_game_sr_request_failed = 2114191549;
    /**
     * These three model constants run upward as declared, 2114191541 to 2114191543, and sit just
     * above obrevo_game_sr_model_md5_verify_failed (2114191540), which is declared after them.
     */
    public static final int obrevo_game_sr_model_not_compare_srso = 2114191541;
    public static final int obrevo_game_sr_model_not_exist = 2114191542;
    public static final int obrevo_game_sr_no_available_model = 2114191543;
    /**
     * This is a separate value, 2114191544, from obrevo_game_sr_no_available_model (2114191543).
     * Choose by name; do not compute one from the other.
     */
    public static final int obrevo_game_sr_no_available_model2 = 2114191544;
    /**
     * The obrevo_game_sr_not_support_ constants fill 2114191545 to 2114191548 in the order
     * int_splitwindow, paas_return_false, sr_config_not_contains, unexpected_case, which differs
     * from their declaration order.
     */
    public static final int obrevo_game_sr_not_support_because_sr_config_not_contains = 2114191547;
    public static final int obrevo_game_sr_not_support_because_int_splitwindow = 2114191545;
    public static final int obrevo_game_sr_model_md5_verify_failed = 2114191540;
    /**
     * The fifteen obrevo_game_sr_so_ constants occupy 2114191554 to 2114191568 without gaps but
     * are declared out of order, for example load_sr_dep_so_failed 2114191558 before
     * insert_so_dir_failed 2114191557.
     */
    public static final int obrevo_game_sr_so_load_sr_dep_so_failed = 2114191558;
    public static final int obrevo_game_sr_so_insert_so_dir_failed = 2114191557;
    /**
     * 2114191539 is one above obrevo_game_sr_failed_morethan20 (2114191538) and one below
     * obrevo_game_sr_model_md5_verify_failed (2114191540).
     */
    public static final int obrevo_game_sr_init_model_failed = 2114191539;
    /**
     * 2114191537 is the lowest obrevo_game_sr_ value; together with obrevo_game_sr and
     * obrevo_game_sr_closed_for_dynamic_resolution the sr family fills 2114191535 to 2114191570.
     */
    public static final int obrevo_game_sr_download_model_failed = 2114191537;
    /**
     * missing_load_so (2114191560) and missing_so (2114191561) are adjacent in value though
     * declared apart, and obrevo_game_sr_so_md5_verify_failed holds 2114191559 just below them.
     */
    public static final int obrevo_game_sr_so_missing_load_so = 2114191560;
    public static final int obrevo_game_sr_so_unzip_failed = 2114191567;
    public static final int obrevo_game_sr_so_download_failed = 2114191554;
    public static final int obrevo_game_sr_so_md5_verify_failed = 2114191559;
    public static final int obrevo_game_sr_so_info_not_exist = 2114191556;
    /**
     * The three request_result constants count down as declared: verify 2114191566, json_parse
     * 2114191565, decrypt 2114191564.
     */
    public static final int obrevo_game_sr_so_request_result_verify_failed = 2114191566;
    public static final int obrevo_game_sr_so_request_result_json_parse_failed = 2114191565;
    public static final int obrevo_game_sr_so_request_result_decrypt_failed = 2114191564;
    public static final int obrevo_game_sr_so_missing_so = 2114191561;
    public static final int obrevo_game_sr_so_request_failed = 2114191562;
    /**
     * 2114191553 sits between obrevo_game_sr_resize_failed_3retry (2114191552) and
     * obrevo_game_sr_so_download_failed (2114191554).
     */
    public static final int obrevo_game_sr_resolution_config_error = 2114191553;
    public static final int obrevo_game_sr_resize_failed = 2114191551;
    /**
     * This is 2114191546 and differs from
     * obrevo_game_call_sr_not_support_because_paas_return_false (2114191376), despite the
     * near-identical name. Check which one a caller expects before swapping.
     */
    public static final int obrevo_game_sr_not_support_because_paas_return_false = 2114191546;
    public static final int obrevo_game_sr_not_support_unexpected_case = 2114191548;
    public static final int obrevo_game_sr_failed_morethan20 = 2114191538;
    /**
     * The three obrevo_game_enhance_ constants fill 2114191440 to 2114191442 in the order decrypt,
     * jsonparse, parse, and lie beside the get_node values rather than the sr ones.
     */
    public static final int obrevo_game_enhance_jsonparse_failed = 2114191441;
    public static final int obrevo_game_enhance_parse_failed = 2114191442;
    public static final int obrevo_game_enhance_decrypt_failed = 2114191440;
    /**
     * These three are spread through the sr_so range: use_local_exist_so 2114191568,
     * download_success_use_this 2114191555, request_failed_use_local 2114191563.
     */
    public static final int obrevo_game_sr_so_use_local_exist_so = 2114191568;
    public static final int obrevo_game_sr_so_download_success_use_this = 2114191555;
    public static final int obrevo_game_sr_so_request_failed_use_local = 2114191563;
    /**
     * The directory pair is reversed in value, unzip 2114191393 and download 2114191392, and both
     * lie between obrevo_game_create_decoder_failed (2114191391) and the decode run starting at
     * 2114191394.
     */
    public static final int obrevo_game_create_unzip_dir_failed = 2114191393;
    public static final int obrevo_game_create_download_dir_failed = 2114191392;
    /**
     * These get_node constants without "speed" differ from the obrevo_game_speed_ ones. For
     * example, 2114191450 here vs 2114191512 for obrevo_game_speed_get_node_for_tenant_endtime.
     * The same split holds for network_change, retry_endtime, list success/failed time and the
     * dns_time pairs.
     */
    public static final int obrevo_game_get_node_for_tenant_endtime = 2114191450;
    public static final int obrevo_game_get_node_for_tenant_network_change = 2114191451;
    /**
     * List success (2114191456) and failed (2114191453) are not adjacent: the optimalnode pair,
     * 2114191454 and 2114191455, sits between them.
     */
    public static final int obrevo_game_get_node_list_success_time = 2114191456;
    public static final int obrevo_game_get_node_list_failed_time = 2114191453;
    /**
     * This DNS pair is 2114191445 and 2114191446; the matching speed pair is 2114191509 and
     * 2114191510.
     */
    public static final int obrevo_game_get_node_dns_time_for_tenant = 2114191445;
    public static final int obrevo_game_get_node_dns_time_for_tenant_failed = 2114191446;
    /**
     * 2114191444 lies between obrevo_game_firstconnect_failed_retry_connect (2114191443) and the
     * DNS pair.
     */
    public static final int obrevo_game_frequent_calls_getnode = 2114191444;
    /**
     * 2114191457 here differs from obrevo_game_get_node_failed (2114191447); the names differ only
     * by one underscore.
     */
    public static final int obrevo_game_getnode_failed = 2114191457;
    /**
     * 2114191452 completes the tenant run of 2114191450 to 2114191452: endtime, network_change,
     * retry_endtime.
     */
    public static final int obrevo_game_get_node_for_tenant_retry_endtime = 2114191452;
    /**
     * 2114191458 is one above obrevo_game_getnode_failed (2114191457) and one below
     * obrevo_game_init_failed_no_node_info (2114191459).
     */
    public static final int obrevo_game_getnode_failed_cache_failed = 2114191458;
    public static final int obrevo_game_firstconnect_failed_retry_connect = 2114191443;
    /**
     * 2114191584 is one above the highest trim_level value, obrevo_game_trim_level_ui_hidden
     * (2114191583).
     */
    public static final int obrevo_game_user_verify_timeout = 2114191584;
    /**
     * By value the networkstate constants run congestion 2114191361, fair 2114191362, good
     * 2114191363, poor 2114191364, but they are declared in another order, so pick them by name
     * rather than by offset from app_name.
     */
    public static final int welin_game_networkstate_poor = 2114191364;
    public static final int obrevo_error_dispatch_to_ali = 2114191365;
    /**
     * 2114191390 sits between obrevo_game_connect_server_timeout (2114191389) and
     * obrevo_game_create_decoder_failed (2114191391), not beside the connect_host values.
     */
    public static final int obrevo_game_connect_success = 2114191390;
    /**
     * show_menu (2114191502) follows obrevo_game_setfps_error_message (2114191501) and sits just
     * below the speed run that starts at 2114191503.
     */
    public static final int obrevo_game_show_menu = 2114191502;
    public static final int obrevo_game_auth_success = 2114191367;
    /**
     * The auto_reconnect values are failed 2114191368, ing 2114191369, success 2114191370, willbe
     * 2114191371, with obrevo_game_auth_success (2114191367) just below them.
     */
    public static final int obrevo_game_auto_reconnect_success = 2114191370;
    public static final int obrevo_game_auto_reconnect_failed = 2114191368;
    public static final int welin_game_networkstate_congestion = 2114191361;
    public static final int welin_game_networkstate_fair = 2114191362;
    /**
     * 2114191388 is one below obrevo_game_connect_server_timeout and one above
     * obrevo_game_connect_host_fail_parameter_error (2114191387).
     */
    public static final int obrevo_game_connect_server_failed_ip = 2114191388;
    public static final int welin_game_networkstate_good = 2114191363;
    /**
     * The seven trim_level constants fill 2114191577 to 2114191583; background is lowest, and the
     * rest are declared in descending value, from ui_hidden 2114191583 down to complete
     * 2114191578.
     */
    public static final int obrevo_game_trim_level_background = 2114191577;
    public static final int obrevo_game_trim_level_ui_hidden = 2114191583;
    public static final int obrevo_game_trim_level_running_moderate = 2114191582;
    public static final int obrevo_game_trim_level_running_low = 2114191581;
    public static final int obrevo_game_trim_level_running_critical = 2114191580;
    public static final int obrevo_game_trim_level_moderate = 2114191579;
    public static final int obrevo_game_trim_level_complete = 2114191578;
    public static final int obrevo_game_setfps_error_message = 2114191501;
    public static final int obrevo_game_264_decode_insufficient = 2114191366;
    public static final int obrevo_game_auto_reconnect_ing = 2114191369;
    public static final int obrevo_game_auto_reconnect_willbe = 2114191371;
    /**
     * From here, obrevo_game_call_get_node_count and the five obrevo_game_call_sr_ constants run
     * upward in declaration order, 2114191372 to 2114191377.
     */
    public static final int obrevo_game_call_get_node_count = 2114191372;
    public static final int obrevo_game_call_sr_call_not_support_before_startgame = 2114191373;
    public static final int obrevo_game_call_sr_not_support_because_no_model = 2114191374;
    public static final int obrevo_game_call_sr_not_support_because_paas_notsupport = 2114191375;
    public static final int obrevo_game_call_sr_not_support_because_paas_return_false = 2114191376;
    public static final int obrevo_game_call_sr_not_support_because_resolution_error = 2114191377;
    /**
     * The codec_error constants run as declared from 2114191379 to 2114191384, followed by
     * obrevo_game_codec_not_equal at 2114191385.
     */
    public static final int obrevo_game_codec_error_exception_is_null = 2114191379;
    public static final int obrevo_game_codec_error_fatal = 2114191380;
    public static final int obrevo_game_codec_error_illegal_state = 2114191381;
    public static final int obrevo_game_codec_error_not_codec_error = 2114191382;
    public static final int obrevo_game_codec_error_recoverable = 2114191383;
    public static final int obrevo_game_codec_error_transient = 2114191384;
    public static final int obrevo_game_codec_not_equal = 2114191385;
    /**
     * connect_host_fail (2114191386) and its parameter_error form (2114191387) are one apart.
     */
    public static final int obrevo_game_connect_host_fail = 2114191386;
    public static final int obrevo_game_connect_host_fail_parameter_error = 2114191387;
    public static final int obrevo_game_connect_server_timeout = 2114191389;
    public static final int obrevo_game_create_decoder_failed = 2114191391;
    /**
     * From here through obrevo_game_disconnect_error, 46 constants take consecutive values in
     * declaration order, 2114191394 to 2114191439; each value is 2114191394 plus its zero-based
     * position in the run, so obrevo_game_decode_ndk at position 21 is 2114191415.
     */
    public static final int obrevo_game_decode_change_resolution_fps_still_low = 2114191394;
    public static final int obrevo_game_decode_degrade_resolution_reset_decoder = 2114191395;
    public static final int obrevo_game_decode_demotion_tips = 2114191396;
    public static final int obrevo_game_decode_down_resolution_not_response = 2114191397;
    public static final int obrevo_game_decode_error_with_mulity_frame = 2114191398;
    public static final int obrevo_game_decode_first_frame_timeout = 2114191399;
    public static final int obrevo_game_decode_init_fail = 2114191400;
    public static final int obrevo_game_decode_java_async = 2114191401;
    public static final int obrevo_game_decode_java_sync = 2114191402;
    public static final int obrevo_game_decode_low_decoder_force_change_resolution = 2114191403;
    /**
     * The ten mediacodec_state constants span 2114191404 to 2114191413 in the none, release,
     * start, stop order shown.
     */
    public static final int obrevo_game_decode_mediacodec_state_none = 2114191404;
    public static final int obrevo_game_decode_mediacodec_state_release_fail = 2114191405;
    public static final int obrevo_game_decode_mediacodec_state_release_pre = 2114191406;
    public static final int obrevo_game_decode_mediacodec_state_release_success = 2114191407;
    public static final int obrevo_game_decode_mediacodec_state_start_fail = 2114191408;
    public static final int obrevo_game_decode_mediacodec_state_start_pre = 2114191409;
    public static final int obrevo_game_decode_mediacodec_state_start_success = 2114191410;
    public static final int obrevo_game_decode_mediacodec_state_stop_fail = 2114191411;
    public static final int obrevo_game_decode_mediacodec_state_stop_pre = 2114191412;
    public static final int obrevo_game_decode_mediacodec_state_stop_success = 2114191413;
    public static final int obrevo_game_decode_mock_change_resolution = 2114191414;
    public static final int obrevo_game_decode_ndk = 2114191415;
    public static final int obrevo_game_decode_no_decode = 2114191416;
    public static final int obrevo_game_decode_not_support_this_resolution = 2114191417;
    public static final int obrevo_game_decode_release_fail = 2114191418;
    public static final int obrevo_game_decode_reset_fail = 2114191419;
    public static final int obrevo_game_decode_start_failed = 2114191420;
    public static final int obrevo_game_decode_stop_fail = 2114191421;
    public static final int obrevo_game_decode_support_latency = 2114191422;
    public static final int obrevo_game_decode_support_latency_huawei = 2114191423;
    /**
     * The define_bitrate constants follow alphabetical name order: blue_ray 2114191424, hd
     * 2114191425, hd_ultra 2114191426, sd 2114191427.
     */
    public static final int obrevo_game_define_bitrate_blue_ray = 2114191424;
    public static final int obrevo_game_define_bitrate_hd = 2114191425;
    public static final int obrevo_game_define_bitrate_hd_ultra = 2114191426;
    public static final int obrevo_game_define_bitrate_sd = 2114191427;
    /**
     * The eleven device constants run 2114191428 to 2114191438 as declared, each one more than the
     * last.
     */
    public static final int obrevo_game_device_donot_has_vibrator = 2114191428;
    public static final int obrevo_game_device_not_support_accelerometer = 2114191429;
    public static final int obrevo_game_device_not_support_gyroscope = 2114191430;
    public static final int obrevo_game_device_not_support_magnetic_filed = 2114191431;
    public static final int obrevo_game_device_not_support_rotation_vector = 2114191432;
    public static final int obrevo_game_device_receive_duplicate_sensor_registed = 2114191433;
    public static final int obrevo_game_device_receive_not_support_sensor = 2114191434;
    public static final int obrevo_game_device_receive_senor_not_in_support_sensor = 2114191435;
    public static final int obrevo_game_device_register_sensor_fail = 2114191436;
    public static final int obrevo_game_device_sensormanager_is_null = 2114191437;
    public static final int obrevo_game_device_vibrator_is_null = 2114191438;
    public static final int obrevo_game_disconnect_error = 2114191439;
    /**
     * 2114191449 falls between obrevo_game_get_node_failed_no_nodes (2114191448) and
     * obrevo_game_get_node_for_tenant_endtime (2114191450).
     */
    public static final int obrevo_game_get_node_for_network_error = 2114191449;
    public static final int obrevo_game_get_node_list_optimalnode_failed_time = 2114191454;
    public static final int obrevo_game_get_node_list_optimalnode_success_time = 2114191455;
    public static final int obrevo_game_init_failed_parse_failed = 2114191460;
    public static final int obrevo_game_init_parameter_verify_failed = 2114191461;
    public static final int obrevo_game_just_for_test = 2114191463;
    /**
     * The local_screen constants and no_ping_nodes run upward as declared from 2114191465 to
     * 2114191470, directly after obrevo_game_landscape_screen at 2114191464.
     */
    public static final int obrevo_game_local_screen_change_to_landscape = 2114191465;
    public static final int obrevo_game_local_screen_change_to_portrait = 2114191466;
    public static final int obrevo_game_local_screen_is_landscape = 2114191467;
    public static final int obrevo_game_local_screen_is_portrait = 2114191468;
    public static final int obrevo_game_local_screen_unknow = 2114191469;
    public static final int obrevo_game_no_ping_nodes = 2114191470;
    public static final int obrevo_game_parse_vibrator_type_failed = 2114191471;
    public static final int obrevo_game_phone_version_is_too_low = 2114191472;
    /**
     * From here through obrevo_game_senddata_is_too_large, 27 constants take consecutive values in
     * declaration order, 2114191474 to 2114191500; the clipboard pairs, arm then x86, are
     * 2114191474/2114191475 and 2114191498/2114191499.
     */
    public static final int obrevo_game_receive_clipboard_arm = 2114191474;
    public static final int obrevo_game_receive_clipboard_x86 = 2114191475;
    public static final int obrevo_game_reload_render_view_with_decode_config_error = 2114191476;
    public static final int obrevo_game_reload_render_view_with_decode_create_error = 2114191477;
    public static final int obrevo_game_reload_render_view_with_decode_start_error = 2114191478;
    public static final int obrevo_game_reload_render_view_with_decode_still_error = 2114191479;
    /**
     * The request_iframe constants span 2114191480 to 2114191494.
     */
    public static final int obrevo_game_request_iframe_buff_error_outoflimit = 2114191480;
    public static final int obrevo_game_request_iframe_change_decode = 2114191481;
    public static final int obrevo_game_request_iframe_codetype_change = 2114191482;
    public static final int obrevo_game_request_iframe_decode_fps_still_0 = 2114191483;
    public static final int obrevo_game_request_iframe_dynamic_area = 2114191484;
    /**
     * This and obrevo_game_request_iframe_game_container_change2 are distinct: 2114191485 here,
     * 2114191486 for the "2" form.
     */
    public static final int obrevo_game_request_iframe_game_container_change = 2114191485;
    public static final int obrevo_game_request_iframe_game_container_change2 = 2114191486;
    public static final int obrevo_game_request_iframe_java_drop_frame = 2114191487;
    public static final int obrevo_game_request_iframe_recreateMediaCodec = 2114191488;
    public static final int obrevo_game_request_iframe_resetMediaCodec = 2114191489;
    public static final int obrevo_game_request_iframe_resolution_change = 2114191490;
    public static final int obrevo_game_request_iframe_screen_orientation_change = 2114191491;
    public static final int obrevo_game_request_iframe_so_drop_frames = 2114191492;
    public static final int obrevo_game_request_iframe_start_codec = 2114191493;
    public static final int obrevo_game_request_iframe_video_decode_error_5 = 2114191494;
    public static final int obrevo_game_resend_ime_data_in_append_mode = 2114191495;
    public static final int obrevo_game_resend_ime_data_in_replace_mode = 2114191496;
    public static final int obrevo_game_sdk_handle_listen_localime = 2114191497;
    public static final int obrevo_game_send_to_clipboard_arm = 2114191498;
    public static final int obrevo_game_send_to_clipboard_x86 = 2114191499;
    public static final int obrevo_game_senddata_is_too_large = 2114191500;
    /**
     * The 32 obrevo_game_speed_ constants take consecutive values 2114191503 to 2114191534 in
     * declaration order; obrevo_game_speed_node_ping_time, for example, is the 22nd, 2114191503
     * plus 21, giving 2114191524.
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
    public static final int obrevo_game_speed_get_node_list_failed_time = 2114191516;
    public static final int obrevo_game_speed_get_node_list_success_time = 2114191517;
    public static final int obrevo_game_speed_get_node_time_for_gameid = 2114191518;
    public static final int obrevo_game_speed_get_node_time_for_gameid_failed = 2114191519;
    /**
     * The new_cdn get_node failures span 2114191520 to 2114191522, and the old_cdn ones,
     * 2114191526 to 2114191528, follow old_cdn_allnode_is_empty at 2114191525.
     */
    public static final int obrevo_game_speed_new_cdn_get_node_failed = 2114191520;
    public static final int obrevo_game_speed_new_cdn_get_node_failed_backurl = 2114191521;
    public static final int obrevo_game_speed_new_cdn_get_node_failed_mainurl = 2114191522;
    public static final int obrevo_game_speed_no_ping_nodes = 2114191523;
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
     * obrevo_game_sr (2114191535) and sr_closed_for_dynamic_resolution (2114191536) are the lowest
     * values in the sr family, below every obrevo_game_sr_ constant declared earlier.
     */
    public static final int obrevo_game_sr = 2114191535;
    public static final int obrevo_game_sr_closed_for_dynamic_resolution = 2114191536;
    /**
     * This is 2114191552, one above obrevo_game_sr_resize_failed (2114191551). They are two
     * separate constants.
     */
    public static final int obrevo_game_sr_resize_failed_3retry = 2114191552;
    /**
     * The two switch_orientation constants are 2114191574 and 2114191575, just above
     * obrevo_game_startgame_same_sdkmsg (2114191573).
     */
    public static final int obrevo_game_switch_orientation_with_remote_resolution = 2114191574;
    public static final int obrevo_game_switch_orientation_with_reset_decoder = 2114191575;
    /**
     * 2114191576 is one below obrevo_game_trim_level_background (2114191577).
     */
    public static final int obrevo_game_transdata_progress_has_error = 2114191576;

    /**
     * Empty and private, so the class serves only as a namespace for the constants above.
     */
    private StringRes() {
    }
}
