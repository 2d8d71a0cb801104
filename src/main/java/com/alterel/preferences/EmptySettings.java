/*
 * Declares a package-private class with no fields or methods.
 */
package com.alterel.preferences;

class EmptySettings {
}
