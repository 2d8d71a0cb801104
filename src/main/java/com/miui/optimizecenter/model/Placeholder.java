/*
 * An empty package-private class with no fields or behaviour.
 */
package com.miui.optimizecenter.model;

class Placeholder {
    Placeholder() {
    }
}
