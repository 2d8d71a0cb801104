/*
 * Package-private ServiceBinding.BindingCallback implementation that adds no members.
 */
package app.service;

class BindingCallbackImpl implements ServiceBinding.BindingCallback {
}
