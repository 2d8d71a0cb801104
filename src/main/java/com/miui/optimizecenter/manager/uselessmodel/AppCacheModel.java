/*
 * Marks app cache items; it adds nothing to AbsUselessModel.
 */
package com.miui.optimizecenter.manager.uselessmodel;

public class AppCacheModel extends AbsUselessModel {
}
