package app.optimize.bitmap;

/**
 * The image loader's icon sources: an installed package's icon (main user or the second space,
 * user 999) and the icon inside an APK file. buildUri gives the address the loader is asked for.
 */
public enum FileCategory {
    PKG_ICON("pkg_icon://"),
    PKG_ICON_XSPACE("pkg_icon_xspace://"),
    APK_ICON("apk_icon://");

    private final String scheme;

    FileCategory(String scheme) {
        this.scheme = scheme;
    }

    public String buildUri(String path) {
        return scheme + path;
    }
}
