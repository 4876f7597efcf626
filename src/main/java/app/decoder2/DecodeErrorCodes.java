/*
 * Holds a flat set of named int constants for decode, codec lifecycle, view reload and key-frame
 * request outcomes, with no behavior of its own. The values are all distinct and rise in the same
 * order as the alphabetical order of their names. There are gaps between some runs of values, so a
 * value does not show how many constants precede it. Code that uses these constants compares only
 * the int values, because the names are not stored anywhere at runtime.
 */
package app.decoder2;

/**
 * The class is final and its constructor is private, so it can be neither subclassed nor
 * instantiated, and every member is read statically as DecodeErrorCodes.name.
 */
public final class DecodeErrorCodes {
    private DecodeErrorCodes() {
    }

    /**
     * This constant stands alone, 13 below the next value, and it is the lowest value in the set.
     */
    public static final int obrevo_game_264_decode_insufficient = 2114191366;
    /**
     * Seven consecutive values, from 2114191379 to 2114191385, cover the codec_error names and
     * codec_not_equal.
     */
    public static final int obrevo_game_codec_error_exception_is_null = 2114191379;
    public static final int obrevo_game_codec_error_fatal = 2114191380;
    public static final int obrevo_game_codec_error_illegal_state = 2114191381;
    public static final int obrevo_game_codec_error_not_codec_error = 2114191382;
    public static final int obrevo_game_codec_error_recoverable = 2114191383;
    public static final int obrevo_game_codec_error_transient = 2114191384;
    public static final int obrevo_game_codec_not_equal = 2114191385;
    /**
     * This constant stands alone, six above the previous run and three below the next one.
     */
    public static final int obrevo_game_create_decoder_failed = 2114191391;
    /**
     * This is the longest consecutive run, thirty values from 2114191394 to 2114191423, covering
     * every decode_ name.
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
     * The mediacodec_state names list none, then a pre, success and fail triple each for release,
     * start and stop, in alphabetical rather than call order.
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
     * This constant stands alone, 40 above the end of the decode run.
     */
    public static final int obrevo_game_just_for_test = 2114191463;
    /**
     * The reload_render_view and request_iframe names form one consecutive run of nineteen values,
     * from 2114191476 to 2114191494.
     */
    public static final int obrevo_game_reload_render_view_with_decode_config_error = 2114191476;
    public static final int obrevo_game_reload_render_view_with_decode_create_error = 2114191477;
    public static final int obrevo_game_reload_render_view_with_decode_start_error = 2114191478;
    public static final int obrevo_game_reload_render_view_with_decode_still_error = 2114191479;
    /**
     * CodecStateAction passes plain small ints such as 14 and 15 as key-frame request reasons, not
     * these constants, so the two numbering schemes are separate.
     */
    public static final int obrevo_game_request_iframe_buff_error_outoflimit = 2114191480;
    public static final int obrevo_game_request_iframe_change_decode = 2114191481;
    public static final int obrevo_game_request_iframe_codetype_change = 2114191482;
    public static final int obrevo_game_request_iframe_decode_fps_still_0 = 2114191483;
    public static final int obrevo_game_request_iframe_dynamic_area = 2114191484;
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
}
