/*
 * An empty package-private class with no members or behavior.
 */
package com.miui.optimizecenter.appspecificclean.viewmodel;

class PlaceholderStub {
}
