/*
 * Declares a package-private class with no members or behavior.
 */
package com.miui.optimizecenter;

class EmptyHolder {
}
