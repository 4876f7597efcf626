package com.obrevo.media;

public final class R {
    public static final class string {
        public static final int obrevo_game_decode_demotion = 0x60030019;
        public static final int obrevo_game_decode_create_failed = 0x60030016;

        public static final int obrevo_game_decode_error_with_mulity_frame = 0x6003001b;
        public static final int obrevo_game_decode_start_failed = 0x60030020;
        public static final int obrevo_game_decode_support_latency = 0x60030021;
        public static final int obrevo_game_decode_support_latency_huawei = 0x60030022;
    }
}
