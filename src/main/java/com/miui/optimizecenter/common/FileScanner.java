package com.miui.optimizecenter.common;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import android.content.Context;
import android.os.Environment;

import kotlin.text.StringsKt;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Finds directory subtrees under external storage that hold no files at any depth. It reports the
 * top directory of each such subtree unless that path is whitelisted.
 */
public final class FileScanner {
    public static final Companion Companion = new Companion(null);
    private static final String externalRootPath = Environment.getExternalStorageDirectory().getAbsolutePath();
    /**
     * Entries are relative to the external storage root and start with "/", the same form as the
     * substring taken in scanDirectory.
     */
    private static final List whitelistPaths = new ArrayList();
    private int skippedCount;
    private final FileNode rootNode = new FileNode(new File(externalRootPath));
    private final List results = new ArrayList();
    private boolean scanned = false;

    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        private Companion() {
        }
    }

    static {
        List list = whitelistPaths;
        list.add("/100tv");
        list.add("/ABBYY");
        list.add("/Android");
        list.add("/Android/data");
        list.add("/Android/data/com.android.camera");
        list.add("/BaiDuNetdisk");
        list.add("/DCIM");
        list.add("/DCIM/100ANDRO");
        list.add("/DCIM/100_CFV5");
        list.add("/DCIM/Camera");
        list.add("/DCIM/Screenshots");
        list.add("/Download");
        list.add("/HJApp");
        list.add("/LEWA");
        list.add("/MIUI");
        list.add("/MIUI/Gallery");
        list.add("/MIUI/Transfer");
        list.add("/MIUI/backup");
        list.add("/MIUI/browser");
        list.add("/MIUI/contactphoto");
        list.add("/MIUI/music");
        list.add("/MIUI/notes");
        list.add("/MIUI/ringtone");
        list.add("/MIUI/sound_recorder");
        list.add("/MIUI/theme");
        list.add("/MIUI/wallpaper");
        list.add("/MIUI/weather");
        list.add("/Music");
        list.add("/NaviOne");
        list.add("/Ringtones");
        list.add("/SF_IV_DATA");
        list.add("/Starbucks");
        list.add("/ThunderDownload");
        list.add("/TouchChina");
        list.add("/Youban");
        list.add("/ZeptoLab");
        list.add("/adobe");
        list.add("/alibaba");
        list.add("/backups");
        list.add("/baidu");
        list.add("/baiduyouliao");
        list.add("/bluetooth");
        list.add("/chinamobile-SH");
        list.add("/chouti");
        list.add("/diandian");
        list.add("/djbox");
        list.add("/downloaded_rom");
        list.add("/dxy");
        list.add("/hotelmanager");
        list.add("/jsmcc");
        list.add("/mapbar");
        list.add("/media");
        list.add("/mi_dirve");
        list.add("/mi_drive");
        list.add("/movies");
        list.add("/netease");
        list.add("/podinns");
        list.add("/rm");
        list.add("/sina");
        list.add("/suning.ebuy");
        list.add("/tencent");
        list.add("/tiexue");
        list.add("/tongbanjie");
        list.add("/wengweng");
        list.add("/womai");
        list.add("/xueba");
        list.add("/yixin");
    }

    public FileScanner(Context context) {
        // The root is its own parent, so walking parents upward from any node ends at the root
        // instead of at null.
        this.rootNode.setParent(this.rootNode);
    }

    /**
     * A node is retained when it holds a file, holds an entry that is neither file nor directory,
     * cannot be listed, lies too deep, or has a retained child. Retained nodes are never reported.
     */
    private final void scanDirectory(FileNode dir) {
        if ((dir != null ? dir.getFile() : null) == null) {
            Intrinsics.checkNotNull(dir);
            dir.setChecked(true);
            return;
        }
        File file = dir.getFile();
        Intrinsics.checkNotNull(file);
        File[] files = file.listFiles();
        // A null result (unreadable, or not a directory) keeps the directory, because its contents
        // are unknown.
        if (files == null) {
            dir.setChecked(true);
            return;
        }
        File file2 = dir.getFile();
        Intrinsics.checkNotNull(file2);
        String absolutePath = file2.getAbsolutePath();
        Intrinsics.checkNotNullExpressionValue(absolutePath, "path");
        // Paths with more than four separators are kept without listing, which bounds the
        // recursion. "/a/b/c/d" has four and is scanned, while "/a/b/c/d/e" is not.
        if (countSeparators(absolutePath) > 4) {
            dir.setChecked(true);
            return;
        }
        for (File temp : files) {
            FileNode fileNode = new FileNode(temp);
            fileNode.setParent(dir);
            if (temp.isFile()) {
                dir.setChecked(true);
            } else if (temp.isDirectory()) {
                dir.getChildren().add(fileNode);
            } else {
                dir.setChecked(true);
            }
        }
        // Children are scanned first so their retained flags are final before they propagate
        // upward.
        for (FileNode it : (List<FileNode>) dir.getChildren()) {
            scanDirectory(it);
        }
        for (FileNode it2 : (List<FileNode>) dir.getChildren()) {
            if (it2.isChecked()) {
                dir.setChecked(true);
            }
        }
        // Only non-retained children of a retained directory are reported, so an empty chain x/y/z
        // yields just x. If the root itself is not retained, nothing is reported.
        if (dir.isChecked()) {
            for (FileNode child : (List<FileNode>) dir.getChildren()) {
                if (!child.isChecked()) {
                    // This also counts whitelisted directories, so it can exceed the number of
                    // results.
                    this.skippedCount++;
                    File file3 = child.getFile();
                    Intrinsics.checkNotNull(file3);
                    String absolutePath2 = file3.getAbsolutePath();
                    Intrinsics.checkNotNullExpressionValue(absolutePath2, "absolutePath");
                    String substring = absolutePath2.substring(externalRootPath.length());
                    Intrinsics.checkNotNullExpressionValue(substring, "this as java.lang.String).substring(startIndex)");
                    if (!isWhitelisted(whitelistPaths, substring)) {
                        this.results.add(absolutePath2);
                    }
                }
            }
        }
    }

    /**
     * Counts every separator occurrence, so "/a/b" gives 2.
     */
    private final int countSeparators(String path) {
        String str = File.separator;
        Intrinsics.checkNotNullExpressionValue(str, "separator");
        int separatorPosition = StringsKt.indexOf(path, str, 0, false);
        int count = 0;
        while (separatorPosition != -1 && separatorPosition < path.length()) {
            count++;
            String str2 = File.separator;
            Intrinsics.checkNotNullExpressionValue(str2, "separator");
            separatorPosition = StringsKt.indexOf(path, str2, separatorPosition + 1, false);
        }
        return count;
    }

    /**
     * The result is true when
     * the lowercased candidate equals an entry, or when an entry starts with the candidate plus
     * "/". For example, "/x" matches an entry "/x/y".
     */
    private final boolean isWhitelisted(List whitelist, String candidatePath) {
        Locale locale = Locale.getDefault();
        Intrinsics.checkNotNullExpressionValue(locale, "getDefault()");
        String candidate = candidatePath.toLowerCase(locale);
        Intrinsics.checkNotNullExpressionValue(candidate, "this as java.lang.String).toLowerCase(locale)");
        if (whitelist.contains(candidate)) {
            return true;
        }
        if (!StringsKt.endsWith(candidatePath, "/", false)) {
            candidate = candidate + "/";
        }
        for (String entry : (List<String>) whitelist) {
            if (StringsKt.startsWith(entry, candidate, false)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The tree is scanned only on the first call. Later calls return the same list object without
     * rescanning.
     */
    public final List getResults(Context context) {
        if (!this.scanned) {
            scanDirectory(this.rootNode);
            this.scanned = true;
        }
        return this.results;
    }
}
