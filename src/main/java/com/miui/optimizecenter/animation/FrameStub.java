/*
 * An empty package-private class with no fields or methods.
 */
package com.miui.optimizecenter.animation;

class FrameStub {
}
