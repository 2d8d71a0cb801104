/*
 * Abstract base for Callbacks.Callback implementations that adds no members.
 */
package app.callback;

abstract class CallbackBase implements Callbacks.Callback {
}
