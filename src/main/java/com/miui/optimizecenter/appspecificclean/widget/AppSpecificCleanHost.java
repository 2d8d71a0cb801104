package com.miui.optimizecenter.appspecificclean.widget;

import com.miui.optimizecenter.appspecificclean.layout.AppSpecificCleanLayout;

/**
 * The screen that holds the app-specific clean pages: a page asks it to show another page by its
 * tag ("app_unload", "app_reset", "app_data") and reads the shared bottom bar from it.
 */
public interface AppSpecificCleanHost {
    void selectTab(String pageTag);

    AppSpecificCleanLayout getCleanLayout();
}
