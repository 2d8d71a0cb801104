/*
 * Int codes for result-list row kinds, kept only in source; code 4 has no name here.
 */
package com.miui.optimizecenter.selmevio.appclean.whatsapp.ui;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface ItemType{
    int VIDEO_IAMGE_TYPE = 0;
    int AUDIO = 1;
    int GROUP_TITLE = 2;
    int FINISH = 3;
    int DEEP = 5;
}
