/*
 * Package-private class with no fields or methods.
 */
package miuix.androidbasewidget.widget;

class NotificationConfig {
}
