package com.miui.optimizecenter.provider;

import java.io.File;

/**
 * A file in the app's link cache: a symbolic link (made by LinkerUtils) that stands for a file
 * elsewhere on the storage.
 */
public class LinkFile extends File {

    public LinkFile(String pathname) {
        super(pathname);
    }
}
