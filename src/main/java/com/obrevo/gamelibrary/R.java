package com.obrevo.gamelibrary;

/**
 * 用这个类替换R，字段值在静态块中赋值，避免被内联。
 */
public final class R {
    public static final class string{
        public static final int obrevo_game_connect_success;

        public static final int obrevo_game_sr_resize_failed_3retry;

        public static final int obrevo_game_show_menu;

        public static final int obrevo_game_decode_demotion_tips;

        public static final int obrevo_game_disconnect_error;

        public static final int obrevo_game_local_screen_unknow;

        public static final int obrevo_game_auth_success;

        public static final int obrevo_game_trim_level_moderate;

        public static final int obrevo_game_local_screen_change_to_portrait;

        public static final int obrevo_game_trim_level_running_moderate;

        public static final int obrevo_game_decode_first_frame_timeout;

        public static final int obrevo_game_trim_level_running_critical;

        public static final int obrevo_game_decode_failed;

        public static final int obrevo_game_phone_version_is_too_low = 1610809413;

        public static final int obrevo_game_connect_host_fail;

        public static final int obrevo_game_decode_degrade_resolution_reset_decoder;

        public static final int obrevo_game_connect_server_timeout;

        public static final int obrevo_game_user_verify_timeout;

        public static final int obrevo_game_local_screen_is_portrait;

        public static final int obrevo_game_trim_level_ui_hidden;

        public static final int obrevo_game_trim_level_complete;

        public static final int obrevo_game_decode_degrade_resolution;

        public static final int obrevo_game_local_screen_is_landscape;

        public static final int obrevo_game_trim_level_running_low;

        public static final int obrevo_game_create_decoder_failed;

        public static final int obrevo_game_connect_host_fail_parameter_error;
        public static final int obrevo_game_trim_level_background;

        public static final int obrevo_game_local_screen_change_to_landscape;

        static {
            obrevo_game_connect_success = 1610809362;
            obrevo_game_sr_resize_failed_3retry = 1610809473;
            obrevo_game_show_menu = 1610809424;
            obrevo_game_decode_demotion_tips = 1610809370;
            obrevo_game_disconnect_error = 1610809385;
            obrevo_game_local_screen_unknow = 1610809410;
            obrevo_game_auth_success = 1610809346;
            obrevo_game_trim_level_moderate = 1610809498;
            obrevo_game_local_screen_change_to_portrait = 1610809407;
            obrevo_game_trim_level_running_moderate = 1610809501;
            obrevo_game_decode_first_frame_timeout = 1610809375;
            obrevo_game_trim_level_running_critical = 1610809499;
            obrevo_game_decode_failed = 1610809372;
            obrevo_game_connect_host_fail = 1610809358;
            obrevo_game_decode_degrade_resolution_reset_decoder = 1610809368;
            obrevo_game_connect_server_timeout = 1610809361;
            obrevo_game_user_verify_timeout = 1610809503;
            obrevo_game_local_screen_is_portrait = 1610809409;
            obrevo_game_trim_level_ui_hidden = 1610809502;
            obrevo_game_trim_level_complete = 1610809497;
            obrevo_game_decode_degrade_resolution = 1610809367;
            obrevo_game_local_screen_is_landscape = 1610809408;
            obrevo_game_trim_level_running_low = 1610809500;
            obrevo_game_create_decoder_failed = 1610809363;
            obrevo_game_connect_host_fail_parameter_error = 1610809359;
            obrevo_game_trim_level_background = 1610809496;
            obrevo_game_local_screen_change_to_landscape = 1610809406;
        }

    }
}
