/*
 * Empty abstract base class with no members or behaviour of its own.
 */
package com.miui.optimizecenter.videoclean;

public abstract class VideoCleanBase {
}
