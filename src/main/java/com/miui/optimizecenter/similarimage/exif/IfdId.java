/*
 * Five directory ids run from zero to four, and TYPE_IFD_COUNT is five, one past the largest id.
 */
package com.miui.optimizecenter.similarimage.exif;

public interface IfdId {
    int TYPE_IFD_0 = 0;
    int TYPE_IFD_1 = 1;
    int TYPE_IFD_COUNT = 5;
    int TYPE_IFD_EXIF = 2;
    int TYPE_IFD_GPS = 4;
    int TYPE_IFD_INTEROPERABILITY = 3;
}
