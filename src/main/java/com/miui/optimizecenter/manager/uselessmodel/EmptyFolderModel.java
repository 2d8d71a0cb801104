/*
 * Marks empty folder items; it adds nothing to AbsUselessModel.
 */
package com.miui.optimizecenter.manager.uselessmodel;

public class EmptyFolderModel extends AbsUselessModel {
}
