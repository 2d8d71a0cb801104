package com.miui.optimizecenter.common.notification;

/**
 * Package-private class with no members and no behavior.
 */
class NotificationStub {
}
