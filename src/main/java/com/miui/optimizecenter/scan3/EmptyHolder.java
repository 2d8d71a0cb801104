/*
 * Declares a package-private class with no fields, methods or behaviour.
 */
package com.miui.optimizecenter.scan3;

class EmptyHolder {
}
