/*
 * Each array is sized to its enum's constant count. Only one platform constant and one SDK type
 * constant are given case 1, so every other entry stays 0 and falls to a switch's default branch.
 */
package app.adapter.session;

import com.eldanex.bridge.entity.SDKTypeEnum;
import com.eldanex.bridge.entity.SdkPlatformEnum;

// Ordinal lookup tables for switches over the platform and SDK type enums.
public class PlatformSwitchMap {
    public static final int[] $SwitchMap$com$eldanex$bridge$entity$SdkPlatformEnum = new int[SdkPlatformEnum.values().length];
    public static final int[] $SwitchMap$com$eldanex$bridge$entity$SDKTypeEnum;

    static {
        // Catching NoSuchFieldError lets the class load even if the runtime enum lacks that
        // constant; the entry then simply stays 0.
        try {
            $SwitchMap$com$eldanex$bridge$entity$SdkPlatformEnum[SdkPlatformEnum.CLOUD_GENSHIN.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {
        }
        // Sized from the enum at load time, so constants beyond those named here get slots holding
        // 0.
        $SwitchMap$com$eldanex$bridge$entity$SDKTypeEnum = new int[SDKTypeEnum.values().length];
        try {
            $SwitchMap$com$eldanex$bridge$entity$SDKTypeEnum[SDKTypeEnum.NoHotfix.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {
        }
    }
}
