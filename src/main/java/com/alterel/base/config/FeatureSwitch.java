package com.alterel.base.config;

/**
 * The engine's feature switch. No switch source (cloud or local setting) stands in any version
 * of the tree, so every feature is on.
 */
public class FeatureSwitch {

	public static boolean isEnabled() {
		return true;
	}

	public static boolean isEnabled(boolean flag) {
		return true;
	}
}
