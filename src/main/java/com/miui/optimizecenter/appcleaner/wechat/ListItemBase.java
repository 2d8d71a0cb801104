/*
 * Declares an empty abstract type with no fields or methods.
 */
package com.miui.optimizecenter.appcleaner.wechat;

public abstract class ListItemBase {

}
