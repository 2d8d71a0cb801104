/*
 * Exposes static String getters implemented in the native library native-lib, which the static
 * block loads when the class is first initialized.
 */
package com.tordatia;

public class PKGsUtils {
    static {
        // If the library cannot be loaded, UnsatisfiedLinkError stops class initialization, and
        // none of the getters can be called.
        System.loadLibrary("native-lib");
    }
    public native static String getUC();
    public native static String getChrom();
    public native static String getPkgGosms();
    public native static String getPkgYouKu();
    public native static String getPkgBgh();
    public native static String getPkgBaiduMap();
    public native static String getPkgTaobao();
    public native static String getOperaBrowser();
    public native static String getOupengBrowser();
    public native static String getPkgOupengMiniBrowser();
    public native static String getPkgOperaMiniBrowser();
    public native static String getPkgTencentMtt();

}
