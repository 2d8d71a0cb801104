package com.miui.optimizecenter.information.model;

/**
 * An ad row that holds resources of its own (a loaded native ad) and frees them once it leaves
 * the list.
 */
public interface DisposableAd {
    void destroy();
}
