/*
 * Builds a table from each CleanType constant's ordinal to a fixed case number, 1 for CACHE up to
 * 5 for MEMORY, so code can switch on small ints instead of on the enum.
 */
package com.miui.optimizecenter.cleanup;

class CleanTypeSwitchMap {
	static final int[] $SwitchMap$com$miui$optimizecenter$cleanup$CleanType = new int[CleanType.values().length];

	static {
		// Each entry has its own try, so a constant missing at runtime only leaves its slot at 0
		// and does not stop the other entries or the class from loading.
		try {
			$SwitchMap$com$miui$optimizecenter$cleanup$CleanType[CleanType.CACHE.ordinal()] = 1;
		} catch (NoSuchFieldError ignored) {
		}
		try {
			$SwitchMap$com$miui$optimizecenter$cleanup$CleanType[CleanType.AD.ordinal()] = 2;
		} catch (NoSuchFieldError ignored) {
		}
		try {
			$SwitchMap$com$miui$optimizecenter$cleanup$CleanType[CleanType.RESIDUAL.ordinal()] = 3;
		} catch (NoSuchFieldError ignored) {
		}
		try {
			$SwitchMap$com$miui$optimizecenter$cleanup$CleanType[CleanType.APK.ordinal()] = 4;
		} catch (NoSuchFieldError ignored) {
		}
		try {
			$SwitchMap$com$miui$optimizecenter$cleanup$CleanType[CleanType.MEMORY.ordinal()] = 5;
		} catch (NoSuchFieldError ignored) {
		}
	}
}
