package com.miui.optimizecenter.common;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import text.StringSearch;

public final class StorageScanner {
    public static final Companion companion = new Companion();
    /**
     * Read once when the class loads; every scan starts here, and excluded paths are written
     * relative to this root.
     */
    private static final String externalStoragePath = Environment.getExternalStorageDirectory().getAbsolutePath();
    /**
     * Entries start with a slash and have no trailing slash, in the form a path takes once the
     * storage root is stripped.
     */
    private static final List<String> excludedPaths = new ArrayList();
    private final FileNode rootNode;
    private boolean scanned;
    private int fileCount;
    private final List junkPaths;

    static {
        excludedPaths.add("/100tv");
        excludedPaths.add("/ABBYY");
        excludedPaths.add("/Android");
        excludedPaths.add("/Android/data");
        excludedPaths.add("/Android/data/com.android.camera");
        excludedPaths.add("/BaiDuNetdisk");
        excludedPaths.add("/DCIM");
        excludedPaths.add("/DCIM/100ANDRO");
        excludedPaths.add("/DCIM/100_CFV5");
        excludedPaths.add("/DCIM/Camera");
        excludedPaths.add("/DCIM/Screenshots");
        excludedPaths.add("/Download");
        excludedPaths.add("/HJApp");
        excludedPaths.add("/LEWA");
        excludedPaths.add("/MIUI");
        excludedPaths.add("/MIUI/Gallery");
        excludedPaths.add("/MIUI/Transfer");
        excludedPaths.add("/MIUI/backup");
        excludedPaths.add("/MIUI/browser");
        excludedPaths.add("/MIUI/contactphoto");
        excludedPaths.add("/MIUI/music");
        excludedPaths.add("/MIUI/notes");
        excludedPaths.add("/MIUI/ringtone");
        excludedPaths.add("/MIUI/sound_recorder");
        excludedPaths.add("/MIUI/theme");
        excludedPaths.add("/MIUI/wallpaper");
        excludedPaths.add("/MIUI/weather");
        excludedPaths.add("/Music");
        excludedPaths.add("/NaviOne");
        excludedPaths.add("/Ringtones");
        excludedPaths.add("/SF_IV_DATA");
        excludedPaths.add("/Starbucks");
        excludedPaths.add("/ThunderDownload");
        excludedPaths.add("/TouchChina");
        excludedPaths.add("/Youban");
        excludedPaths.add("/ZeptoLab");
        excludedPaths.add("/adobe");
        excludedPaths.add("/alibaba");
        excludedPaths.add("/backups");
        excludedPaths.add("/baidu");
        excludedPaths.add("/baiduyouliao");
        excludedPaths.add("/bluetooth");
        excludedPaths.add("/chinamobile-SH");
        excludedPaths.add("/chouti");
        excludedPaths.add("/diandian");
        excludedPaths.add("/djbox");
        excludedPaths.add("/downloaded_rom");
        excludedPaths.add("/dxy");
        excludedPaths.add("/hotelmanager");
        excludedPaths.add("/jsmcc");
        excludedPaths.add("/mapbar");
        excludedPaths.add("/media");
        excludedPaths.add("/mi_dirve");
        excludedPaths.add("/mi_drive");
        excludedPaths.add("/movies");
        excludedPaths.add("/netease");
        excludedPaths.add("/podinns");
        excludedPaths.add("/rm");
        excludedPaths.add("/sina");
        excludedPaths.add("/suning.ebuy");
        excludedPaths.add("/tencent");
        excludedPaths.add("/tiexue");
        excludedPaths.add("/tongbanjie");
        excludedPaths.add("/wengweng");
        excludedPaths.add("/womai");
        excludedPaths.add("/xueba");
        excludedPaths.add("/yixin");
    }

    public StorageScanner(Context context) {
        rootNode = new FileNode(new File(externalStoragePath));
        rootNode.setParent(rootNode);
        junkPaths = new ArrayList();
    }

    // A node is marked once its subtree holds a file or cannot be scanned;
    // unmarked children of a marked node are empty folders and get collected.
    private void scanDirectory(FileNode node) {
        if (node == null || node.getFile() == null) {
            node.setSelected(true);
            return;
        }
        File file = node.getFile();
        // listFiles returns null for an unreadable folder or on an I/O error; marking the folder
        // keeps it and its ancestors out of the results.
        File[] files = file.listFiles();
        if (files == null) {
            node.setSelected(true);
            return;
        }
        File file2 = node.getFile();
        String s = file2.getAbsolutePath();
        // Depth counts the separators of the absolute path. With a root like "/storage/emulated/0"
        // (3), its direct subfolders (4) are listed, but anything at 5 or deeper is marked without
        // listing. So only a depth-4 folder holding nothing at all can be reported.
        if (getPathDepth(s) > 4) {
            node.setSelected(true);
            return;
        }
        for (File file3 : files) {
            FileNode node2 = new FileNode(file3);
            node2.setParent(node);
            // Anything that is neither a file nor a folder also marks the parent, so it counts as
            // content.
            if (file3.isFile()) {
                node.setSelected(true);
            } else if (file3.isDirectory()) {
                node.getChildren().add(node2);
            } else {
                node.setSelected(true);
            }
        }
        // Children must be scanned before their marks are read in the next loop; swapping these
        // loops would report folders that hold files.
        for (FileNode node3 : (List<FileNode>)node.getChildren()) {
            scanDirectory(node3);
        }
        for (FileNode node4 : (List<FileNode>)node.getChildren()) {
            if (node4.isSelected()) {
                node.setSelected(true);
            }
        }
        // An unmarked node is reported whole by its parent, so its empty subfolders are not listed
        // one by one. An unmarked root reports nothing.
        if (node.isSelected()) {
            for (FileNode node5 : (List<FileNode>)node.getChildren()) {
                if (!node5.isSelected()) {
                    // Counts every empty folder found, excluded ones included.
                    fileCount++;
                    File file4 = node5.getFile();
                    String s2 = file4.getAbsolutePath();
                    // Strips the storage root, e.g. "/storage/emulated/0/DCIM/Camera" becomes
                    // "/DCIM/Camera"; this relies on every node path starting with the root path.
                    String s3 = s2.substring(externalStoragePath.length());
                    if (!isExcluded(excludedPaths, s3)) {
                        junkPaths.add(s2);
                    }
                }
            }
        }
    }

    // Counts the separators in the path.
    private int getPathDepth(String path) {
        String separator = File.separator;
        int result = 0;
        // Each search restarts one past the last hit, so adjacent separators each count: "//a"
        // gives 2.
        for (int index2 = StringSearch.indexOf(path, separator, 0, false, 4, null); index2 != -1 && index2 < path.length(); index2 = StringSearch.indexOf(path, separator, index2 + 1, false, 4, null)) {
            ++result;
        }
        return result;
    }

    private boolean isExcluded(List paths, String path) {
        Locale locale = Locale.getDefault();
        // Matching uses the path lowercased in the default locale.
        String lower = path.toLowerCase(locale);
        if (paths.contains(lower)) {
            return true;
        }
        // The trailing slash limits the prefix test to real subpaths; without it, "/baidu" would
        // count as a parent of "/baiduyouliao".
        if (!StringSearch.endsWith(path, "/", false, 2, null)) {
            lower = lower + "/";
        }
        // A folder is also kept when a listed path lies beneath it, so parents of protected
        // folders are not offered for removal.
        for (String item : (List<String>)paths) {
            if (StringSearch.startsWith(item, lower, false, 2, null)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The scan runs on the first call only; later calls return the same list and do not see
     * changes made on storage since then. The caller gets the internal list itself.
     */
    public List getJunkPaths(Context context) {
        if (!scanned) {
            scanDirectory(rootNode);
            scanned = true;
        }
        return junkPaths;
    }

    public static final class Companion {
        private Companion() {
        }
    }
}
