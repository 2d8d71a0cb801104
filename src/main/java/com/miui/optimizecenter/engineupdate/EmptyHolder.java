/*
 * Declares a package-private class with only an empty constructor and no state.
 */
package com.miui.optimizecenter.engineupdate;

class EmptyHolder {
    EmptyHolder() {
    }
}
