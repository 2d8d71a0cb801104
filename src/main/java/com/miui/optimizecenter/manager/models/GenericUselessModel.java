/*
 * Plain leaf entry that adds nothing to BaseAppUselessModel and keeps all its default behavior.
 */
package com.miui.optimizecenter.manager.models;

public class GenericUselessModel extends BaseAppUselessModel {
}
