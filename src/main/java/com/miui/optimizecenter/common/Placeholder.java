/*
 * Empty package-private class with only a no-argument constructor, holding no state or behavior.
 */
package com.miui.optimizecenter.common;

class Placeholder {
    Placeholder() {
    }
}
