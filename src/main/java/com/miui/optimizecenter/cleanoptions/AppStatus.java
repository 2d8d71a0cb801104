/*
 * Plain enum of five app states with no data or logic of its own.
 */
package com.miui.optimizecenter.cleanoptions;

public enum AppStatus
{
   INSTALLED, INSTALLED_OLD, DUPLICATE, DAMAGED, UNINSTALLED;
}
