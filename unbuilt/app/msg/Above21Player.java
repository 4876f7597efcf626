/*
 * Decoder player subclass whose constructor only builds its log tag and logs its creation.
 */
package app.msg;

import com.obrevo.utils.WLCGTAGUtils;
import com.obrevo.utils.log.WLLog;

/**
 * 安卓5.0以上版本解码器
 */
public final class Above21Player extends BaseCodecPlayer {



    public Above21Player() {
        this.logTag = WLCGTAGUtils.INSTANCE.buildLogTAG("CheckAbove21");
        WLLog.d(logTag, "create");
    }



}
