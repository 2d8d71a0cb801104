/*
 * Defines two distinct integer constants that serve as event type codes.
 */
package com.miui.optimizecenter.event;

public class EventType {
    public static final int EVENT_NOTIFY_LIST_UPDATE = 2020;
    public static final int EVENT_CLEANUP_LIST_ITEMS = 2023;
}
