/*
 * Groups the SDK's shared constants into nested interfaces by topic: cache directories and sizes,
 * network state levels, date formatting, error message templates, input method types, tenant
 * config triggers, vibration kinds, intercept keys and super-resolution specs. It also holds two
 * mutable static fields that act as process-wide settings.
 */
package com.obrevo.entities;

import java.text.SimpleDateFormat;

public class ConfigConstants {
    public interface TransFile {
        String AMR_CACHE_DIR="wl_arm_trans"; // 传输缓存目录
    }

    //网络统计状态
    public interface NetworkStatisticsState{
        /**
         * The values are not consecutive: COMMON (10) lies between POOR (1) and GOOD (20) in
         * value, though it is declared after GOOD.
         */
        int CONGESTION = 0; //拥堵
        int POOR = 1; //较差
        int GOOD = 20;//很好
        int COMMON = 10;//一般
    }

    public interface DataFormat{
        SimpleDateFormat ALL_TIME = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    }

    public interface Time{
        /**
         * This is 86400 and is counted in seconds, so it must be multiplied by 1000 before it is
         * compared with millisecond timestamps.
         */
        long TRANS_FILE_CACHE_MAX = 24 * 60 * 60; // 传输文件缓存最大时长 1 天（秒）
    }

    //文件大小
    public interface Size{
        /**
         * 1024000 is 1000 × 1024, a little under 1024 × 1024 (1048576).
         */
        int ARM_TRANS_PART = 1024000; // 传输分包大小
    }

    // 错误信息
    public interface ErrorFormatStr{
        /**
         * Takes one %s argument when passed to String.format.
         */
        String CREATE_DIR = "create cacheDir[%s] fail!!!";
        /**
         * Both placeholders are %d, so String.format needs integral arguments such as int or long;
         * a floating-point argument throws IllegalFormatConversionException.
         */
        String SD_SPACE = "current availableSpace[%d] is less than [%d]!!!";
    }

    /**
     * 云输入法相关
     */
    public interface CloudImeType {
        //云端键盘类型
        int DEFAULT_VALUE = -1;
        /**
         * DEFAULT_VALUE (-1) lies outside the 0–2 range used by the real keyboard types, so it can
         * mark a type that is not set.
         */
        int CLOUD_IME = 0;  //云端
        int LOCAL_IME_REPLACE = 1;   //本地（替换）
        int LOCAL_IME_APPEND = 2;   //本地 (追加)
    }

    /**
     * 获取租户配置相关类型
     */
    public interface GetTenantConfigType{
        /**
         * The four values are distinct powers of two, so they can be OR'd together; for example,
         * INIT | RETRY = 9.
         */
        int INIT = 1 ;            // 初始化
        int NETWORK_CHANGE = 2;   // 网络变化
        int LOOP_GET = 4;         // 轮询获取
        int RETRY = 8;            // 失败重试
    }

    /**
     * 输入法cmd消息转发类型
     */
    public interface ImeResendType {
        /**
         * These also occupy distinct bits (1, 2, 4, 8), so all four combined give 15.
         */
        int sendKeyEvent = 1;  //KeyEvent类型
        int sendCloudImeHeightRatio = 2; //云输入法高度比例
        int sendCloudImeParam = 4; //云输入法参数
        int sendMsg = 8;  //自定义消息
    }

    /**
     * 震动类型
     */
    public interface OpenVibrateType {
        String PRE_BAKED = "Prebaked";
        String WAVE = "Waveform";
        String ONE_SHOT = "OneShot";
    }

    /**
     * 重新发送的数据类型
     */
    public interface ResendDataType{
        int SetGameResolution = 1;
    }


    public interface InterceptApp{
        /**
         * Every key here is exactly 14 characters long, padded with zeros where needed, except
         * SEND_TRANS_USE_PROTOBUF, which has 17.
         */
        String NONE = "none_0000_0000";
        String CONTENT = "WL_ARM_Content";
        String URL = "WL_ARM_Url0000";
        String FILE = "WL_ARM_File000";
        String SEND = "WL_ARM_Send000";
        String PICK = "WL_ARM_Pick000";
        String GET_CONTENT = "WL_ARM_GC00000";
        String OTHER = "AL_ARM_Other00";
        String DIAL_PHONE= "ARM_Dial000000";
        String SEND_SMS = "ARM_Sendsms000";
        String SEND_EMAIL= "ARM_SendEmail0";
        String SEND_EMAIL2= "ARM_SendEmail2";
        String ARM_CLIPBOARD_DATA = "ARM_CLIP_DATA0";
        String OPEN_VIBRATE= "OPEN_VIBRATE00";
        String OPEN_SENSOR= "OPEN_SENSOR000";
        String OPEN_AUDIO= "OPEN_AUDIO0000";
        String SEND_COPY_CLIPBOARD= "copy_clipboard";
        String INTERCEPT_VERSION= "INTERCEPT_VER0";
        //图片、视频传输
        String TRANS_IMAGE= "TRANS_IMAGE000";
        String TRANS_VIDEO= "TRANS_VIDEO000";
        String SEND_TRANS_USE_PROTOBUF= "trans_useProtobuf";

        @Deprecated
        String TRANS_PROTOBUF= "TRANS_PROTOBUF";
    }

    public interface SuperResolution {

        int UN_SUPPORT = 0;  //不支持超分
        int SUPPORT = 1;  //支持超分
        /**
         * The spec codes are strings that do not follow resolution order: 1080P at 45 fps is "10",
         * and SPEC_NULL uses "-100".
         */
        String SPEC_720P_30Fps = "1";
        String SPEC_720P_60Fps = "2";
        String SPEC_1080P_30Fps = "3";
        String SPEC_1080P_60Fps = "4";
        String SPEC_1080P_45Fps = "10";
        String SPEC_NULL = "-100";

    }

    /**
     * These are mutable statics shared by the whole process: pluginName starts empty and sdkEnv
     * starts at 2.
     */
    public static String pluginName="";
    public static int sdkEnv= 2;


}
