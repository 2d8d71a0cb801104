package com.miui.optimizecenter.provider;

import androidx.core.content.FileProvider;

/**
 * The app's file provider (authority com.miui.alterel.fileProvider): content URIs for the files
 * the cleaner opens in other apps, under the paths of res/xml/file_paths.xml.
 */
public class HookedFileProvider extends FileProvider {
}
