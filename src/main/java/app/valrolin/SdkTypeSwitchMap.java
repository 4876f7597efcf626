/*
 * Maps SDKTypeEnum ordinals to fixed switch case numbers, NoHotfix to 1 and Hotfix to 2; any slot
 * left unset reads 0.
 */
package app.valrolin;

import com.eldanex.bridge.entity.SDKTypeEnum;

// Ordinal lookup table for switches on SDKTypeEnum
public abstract class SdkTypeSwitchMap {
    public static final int[] $SwitchMap$com$eldanex$bridge$entity$SDKTypeEnum = new int[SDKTypeEnum.values().length];

    static {
        // A constant absent at run time throws NoSuchFieldError, and catching it leaves only that
        // slot at 0.
        try {
            $SwitchMap$com$eldanex$bridge$entity$SDKTypeEnum[SDKTypeEnum.NoHotfix.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }

        try {
            $SwitchMap$com$eldanex$bridge$entity$SDKTypeEnum[SDKTypeEnum.Hotfix.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
    }
}
