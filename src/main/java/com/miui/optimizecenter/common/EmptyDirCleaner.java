package com.miui.optimizecenter.common;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Finds directories under external storage that hold no file down to MAX_DEPTH separators. The
 * scan runs once per instance, and both getters return the cached result afterwards.
 */
public class EmptyDirCleaner {
    private class TreeNode {
        public File dir;
        public TreeNode parentNode;
        public boolean containsFile;
        public List<TreeNode> nodeList = new ArrayList<EmptyDirCleaner.TreeNode>();

        public TreeNode(File file) {
            this.dir = file;
        }
    }

    private static final String EXTERNAL_DIR_PATH = Environment.getExternalStorageDirectory().getAbsolutePath();
    private static final int MAX_DEPTH = 4;// we only care about directory which
                                           // depth <= MAX_DEPTH
    private static List<String> WHITE_LIST = new ArrayList<String>();

    private boolean mDetected;
    private TreeNode mRootNode;
    private int mEmptyDirCount = 0;
    private List<String> mEmptyDirList;

    static {
        WHITE_LIST.add("/100tv");
        WHITE_LIST.add("/ABBYY");
        WHITE_LIST.add("/Android");
        WHITE_LIST.add("/Android/data");
        WHITE_LIST.add("/Android/data/com.android.camera");
        WHITE_LIST.add("/BaiDuNetdisk");
        WHITE_LIST.add("/DCIM");
        WHITE_LIST.add("/DCIM/100ANDRO");
        WHITE_LIST.add("/DCIM/100_CFV5");
        WHITE_LIST.add("/DCIM/Camera");
        WHITE_LIST.add("/DCIM/Screenshots");
        WHITE_LIST.add("/Download");
        WHITE_LIST.add("/HJApp");
        WHITE_LIST.add("/LEWA");
        WHITE_LIST.add("/MIUI");
        WHITE_LIST.add("/MIUI/Gallery");
        WHITE_LIST.add("/MIUI/Transfer");
        WHITE_LIST.add("/MIUI/backup");
        WHITE_LIST.add("/MIUI/browser");
        WHITE_LIST.add("/MIUI/contactphoto");
        WHITE_LIST.add("/MIUI/music");
        WHITE_LIST.add("/MIUI/notes");
        WHITE_LIST.add("/MIUI/ringtone");
        WHITE_LIST.add("/MIUI/sound_recorder");
        WHITE_LIST.add("/MIUI/theme");
        WHITE_LIST.add("/MIUI/wallpaper");
        WHITE_LIST.add("/MIUI/weather");
        WHITE_LIST.add("/Music");
        WHITE_LIST.add("/NaviOne");
        WHITE_LIST.add("/Ringtones");
        WHITE_LIST.add("/SF_IV_DATA");
        WHITE_LIST.add("/Starbucks");
        WHITE_LIST.add("/ThunderDownload");
        WHITE_LIST.add("/TouchChina");
        WHITE_LIST.add("/Youban");
        WHITE_LIST.add("/ZeptoLab");
        WHITE_LIST.add("/adobe");
        WHITE_LIST.add("/alibaba");
        WHITE_LIST.add("/backups");
        WHITE_LIST.add("/baidu");
        WHITE_LIST.add("/baiduyouliao");
        WHITE_LIST.add("/bluetooth");
        WHITE_LIST.add("/chinamobile-SH");
        WHITE_LIST.add("/chouti");
        WHITE_LIST.add("/diandian");
        WHITE_LIST.add("/djbox");
        WHITE_LIST.add("/downloaded_rom");
        WHITE_LIST.add("/dxy");
        WHITE_LIST.add("/hotelmanager");
        WHITE_LIST.add("/jsmcc");
        WHITE_LIST.add("/mapbar");
        WHITE_LIST.add("/media");
        WHITE_LIST.add("/mi_dirve");
        WHITE_LIST.add("/mi_drive");
        WHITE_LIST.add("/movies");
        WHITE_LIST.add("/netease");
        WHITE_LIST.add("/podinns");
        WHITE_LIST.add("/rm");
        WHITE_LIST.add("/sina");
        WHITE_LIST.add("/suning.ebuy");
        WHITE_LIST.add("/tencent");
        WHITE_LIST.add("/tiexue");
        WHITE_LIST.add("/tongbanjie");
        WHITE_LIST.add("/wengweng");
        WHITE_LIST.add("/womai");
        WHITE_LIST.add("/xueba");
        WHITE_LIST.add("/yixin");
    }

    public EmptyDirCleaner(Context context) {
        mRootNode = new TreeNode(new File(EXTERNAL_DIR_PATH));
        // The root is its own parent, so it never has a null parentNode.
        mRootNode.parentNode = mRootNode;
        mEmptyDirList = new ArrayList<String>();
    }

    public List<String> getEmptyDirList(Context context) {
        if (!mDetected) {
            detect(mRootNode);
            mDetected = true;
        }
        return mEmptyDirList;
    }

    public boolean inWhiteList(String dirPath) {
        // dirPath must begin with the external storage path. Only an exact match is accepted here,
        // with no case folding and no prefix matching.
        return WHITE_LIST.contains(dirPath.substring(EXTERNAL_DIR_PATH.length()));
    }

    public int emptyDirCount() {
        if (!mDetected) {
            detect(mRootNode);
            mDetected = true;
        }
        // This counts whitelisted empty directories too, so it can exceed the size of
        // getEmptyDirList.
        return mEmptyDirCount;
    }

    private void detect(TreeNode rootNode) {
        if (rootNode == null || rootNode.dir == null) {
            rootNode.containsFile = true;
        } else {
            File[] fileList = rootNode.dir.listFiles();
            // A directory that cannot be listed is treated as holding a file, so it is never
            // reported.
            if (fileList == null) {
                rootNode.containsFile = true;
                return;
            }

            String path = rootNode.dir.getAbsolutePath();
            // Directories deeper than MAX_DEPTH are not scanned. They count as holding a file so
            // that their parent is not reported as empty.
            if (path == null || getDepthOfAbsolutePath(path) > MAX_DEPTH) {
                rootNode.containsFile = true;
                return;
            }

            for (File file : fileList) {
                TreeNode node = new TreeNode(file);
                node.parentNode = rootNode;

                if (file.isFile()) {
                    rootNode.containsFile = true;
                } else if (file.isDirectory()) {
                    rootNode.nodeList.add(node);
                } else {
                    rootNode.containsFile = true;
                }
            }

            // Children are evaluated before the parent reads their flags. The parent's
            // containsFile depends on the final result of each child.
            for (TreeNode node : rootNode.nodeList) {
                detect(node);
            }

            for (TreeNode node : rootNode.nodeList) {
                if (node.containsFile) {
                    rootNode.containsFile = true;
                }
            }

            // Only the topmost empty directory is reported: an empty child of a parent that holds
            // files. Empty directories nested inside it are covered by that entry. If no file
            // exists anywhere under the root, nothing is reported.
            if (rootNode.containsFile) {
                for (TreeNode node : rootNode.nodeList) {
                    if (!node.containsFile) {
                        mEmptyDirCount++;
                        String absolutePath = node.dir.getAbsolutePath();
                        // The whitelist stores paths relative to the volume root, each starting
                        // with "/".
                        String relativePathInVolume = absolutePath.substring(EXTERNAL_DIR_PATH.length());

                        if (!pathInWhiteList(WHITE_LIST, relativePathInVolume)) {
                            mEmptyDirList.add(absolutePath);
                        }
                    }
                }
            }
        }
    }

    // Depth is the number of separators in the path
    private int getDepthOfAbsolutePath(String path) {
        int count = 0;
        // For example, "/storage/emulated/0/DCIM" contains 4 separators, giving depth 4.
        for (int index = 0, index2 = path.indexOf(File.separator, index); (index2 != -1)
                && (index2 < path.length()); index2 = path.indexOf(File.separator, index + 1)) {
            count++;
            index = index2;
        }
        return count;
    }

    private boolean pathInWhiteList(List<String> whiteList, String path) {
        // The lowercased path is matched either exactly or as an ancestor of some whitelist entry,
        // so parents of whitelisted directories are kept.
        String tempPath = path.toLowerCase();
        if (whiteList.contains(tempPath)) {
            return true;
        }

        if (!path.endsWith("/")) {
            // The trailing "/" makes the prefix test match whole path segments only. For example,
            // "/sin" becomes "/sin/", which is not a prefix of "/sina".
            tempPath = tempPath + "/";
        }
        for (String item : whiteList) {
            if (item.startsWith(tempPath)) {
                return true;
            }
        }

        return false;
    }
}
