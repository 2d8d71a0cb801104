/*
 * Marks residual items; it adds nothing to AbsUselessModel.
 */
package com.miui.optimizecenter.manager.uselessmodel;

public class ResidualModel extends AbsUselessModel {
}
