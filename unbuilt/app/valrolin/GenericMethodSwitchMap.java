/*
 * Builds a table from each GenericMethodEnum ordinal to a fixed case number, from setGPSData as 1
 * through reportSdkInfo as 8 in the order written, so switches elsewhere keep stable cases
 * whatever order the enum gives its constants.
 */
package app.valrolin;

import com.obrevo.solid.entity.GenericMethodEnum;

// Ordinal lookup table for switches on GenericMethodEnum
public abstract class GenericMethodSwitchMap {
    /**
     * Sized to the enum's constant count at run time; slots never assigned stay 0, which matches
     * no case number here, so a switch falls to its default.
     */
    public static final int[] $SwitchMap$com$obrevo$solid$entity$GenericMethodEnum = new int[GenericMethodEnum.values().length];

    static {
        // Each entry has its own try, so a constant absent at run time raises NoSuchFieldError,
        // leaves only its own slot at 0, and the rest still fill.
        try {
            $SwitchMap$com$obrevo$solid$entity$GenericMethodEnum[GenericMethodEnum.setGPSData.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }

        try {
            $SwitchMap$com$obrevo$solid$entity$GenericMethodEnum[GenericMethodEnum.closeCloudIme.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }

        try {
            $SwitchMap$com$obrevo$solid$entity$GenericMethodEnum[GenericMethodEnum.sdkListenIme.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }

        try {
            $SwitchMap$com$obrevo$solid$entity$GenericMethodEnum[GenericMethodEnum.setCloudImeHeightRatio.ordinal()] = 4;
        } catch (NoSuchFieldError e) {
        }

        try {
            $SwitchMap$com$obrevo$solid$entity$GenericMethodEnum[GenericMethodEnum.sendActionId2CloudIme.ordinal()] = 5;
        } catch (NoSuchFieldError e) {
        }

        try {
            $SwitchMap$com$obrevo$solid$entity$GenericMethodEnum[GenericMethodEnum.initSR.ordinal()] = 6;
        } catch (NoSuchFieldError e) {
        }

        try {
            $SwitchMap$com$obrevo$solid$entity$GenericMethodEnum[GenericMethodEnum.openEnhance.ordinal()] = 7;
        } catch (NoSuchFieldError e) {
        }

        try {
            $SwitchMap$com$obrevo$solid$entity$GenericMethodEnum[GenericMethodEnum.reportSdkInfo.ordinal()] = 8;
        } catch (NoSuchFieldError e) {
        }

    }
}
