/*
 * Builds a static table from each SDKTypeEnum ordinal to a small case number: NoHotfix gives 1,
 * Hotfix gives 2, and any other constant keeps 0.
 */
package game.control;

import com.eldanex.bridge.entity.SDKTypeEnum;

public abstract class SdkTypeSwitchMapHolder {
    public static final int[] $SwitchMap$com$eldanex$bridge$entity$SDKTypeEnum = new int[SDKTypeEnum.values().length];

    static {
        // Each NoSuchFieldError catch lets the table still load if that constant is absent from
        // the enum at run time; its slot then stays 0.
        try {
            $SwitchMap$com$eldanex$bridge$entity$SDKTypeEnum[SDKTypeEnum.NoHotfix.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$eldanex$bridge$entity$SDKTypeEnum[SDKTypeEnum.Hotfix.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
    }
}
