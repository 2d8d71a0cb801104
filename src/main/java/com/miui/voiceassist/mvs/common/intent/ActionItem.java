package com.miui.voiceassist.mvs.common.intent;

/**
 * Empty marker interface, implemented here by ClickAction and its nested Prompts.
 */
public interface ActionItem {
}
