/*
 * Empty class with no fields or methods.
 */
package com.miui.optimizecenter.videoclean;

class VideoCleanPlaceholder {
}
