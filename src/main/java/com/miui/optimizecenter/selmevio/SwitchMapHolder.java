/*
 * Maps each CleanType ordinal to a case number from 1 to 6, for VIDEO, APK, INSTALLED_APP,
 * LARGE_FILE, APP_DATA and APP_RESET in that order; any other constant, such as WECHAT or QQ,
 * keeps 0.
 */
package com.miui.optimizecenter.selmevio;

// Ordinal lookup table for switches over CleanType.
class SwitchMapHolder {

    /**
     * Sized from values(), so every constant has a slot, including the unmapped ones.
     */
    static final int[] $SwitchMap$com$miui$optimizecenter$selmevio$CleanType = new int[CleanType.values().length];

    static {
        // Each entry is guarded on its own, so a constant missing at run time raises
        // NoSuchFieldError, leaves only its slot at 0, and the remaining entries still fill.
        try {
            $SwitchMap$com$miui$optimizecenter$selmevio$CleanType[CleanType.VIDEO.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$miui$optimizecenter$selmevio$CleanType[CleanType.APK.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$miui$optimizecenter$selmevio$CleanType[CleanType.INSTALLED_APP.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$miui$optimizecenter$selmevio$CleanType[CleanType.LARGE_FILE.ordinal()] = 4;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$miui$optimizecenter$selmevio$CleanType[CleanType.APP_DATA.ordinal()] = 5;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$miui$optimizecenter$selmevio$CleanType[CleanType.APP_RESET.ordinal()] = 6;
        } catch (NoSuchFieldError e) {
        }
    }
}
