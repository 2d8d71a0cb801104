/*
 * Adds nothing to CleanModel; instances are plain entries distinguished only by their class.
 */
package com.miui.optimizecenter.model;

public class EmptyModel extends CleanModel {
}
