package com.miui.optimizecenter.information.card;

/**
 * New entries start as not installed and pending. Callers read the URL and the package name.
 */
class AppEntry {
    private String name;
    private Integer code;
    private String url;
    private boolean installed;
    private boolean pending;

    public AppEntry(String name, Integer code, String url) {
        this.name = name;
        this.code = code;
        this.url = url;
        this.installed = false;
        this.pending = true;
    }

    public String getUrl() {
        return url;
    }

    public String getPackageName() {
        return name;
    }
}
