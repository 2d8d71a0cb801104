/*
 * Adds file and package metadata to a tree node for one cleanup item, plus a set of paths for
 * items that span several files. A separate isCheck flag mirrors the check state. setCheck writes
 * both the flag and the state. The computeState override refreshes isCheck after every recompute,
 * since toggling through a parent sets leaf states without touching the flag.
 */
package com.miui.optimizecenter.manager.uselessmodel;

import com.miui.optimizecenter.cache.StateButton;

import java.io.File;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public abstract class AbsUselessModel extends AbsModel {
    private int[] groupIds;
    private String desc;
    private String path;
    private String name;
    private String packageName;
    private int fileType;
    /**
     * Duplicate paths collapse because this is a set; entries are only ever added or removed,
     * never replaced as a whole.
     */
    private Set<String> pathList = new HashSet<String>();
    private int scanType;
    private boolean isCheck;
    private boolean isAdviseDel;
    private boolean isList = false;

    public int getFileType() {
        return fileType;
    }

    public void setFileType(int type) {
        this.fileType = type;
    }

    public int[] getGroupId() {
        return groupIds;
    }

    public void setGroupId(int[] groupId) {
        this.groupIds = groupId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getScanType() {
        return scanType;
    }

    public void setScanType(int scanType) {
        this.scanType = scanType;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public boolean isAdviseDel() {
        return isAdviseDel;
    }

    public void setAdviseDel(boolean isAdviseDel) {
        this.isAdviseDel = isAdviseDel;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setCheck(boolean b) {
        this.isCheck = b;
        this.setState(b ? StateButton.State.CHECKED : StateButton.State.UNCHECK);
    }

    public boolean isChecked() {
        return isCheck;
    }

    public boolean isPathList() {
        return isList;
    }

    public void setUsePathList(boolean bv) {
        this.isList = bv;
    }

    public Set<String> getPathList() {
        return pathList;
    }

    /**
     * A null or empty list changes nothing; otherwise list mode is switched on and path becomes
     * the list's first element.
     */
    public void setPathList(List<String> lp) {
        if (lp != null && lp.size() > 0) {
            isList = true;
            pathList.addAll(lp);
            path = lp.get(0);
        }
    }

    /**
     * Finds a common ancestor by starting at the first entry's directory and moving up one level
     * until every entry contains it as a substring. The local path shadows the field, which stays
     * unchanged. Example: /a/b/x.txt and /a/c/y.txt start at /a/b, fail, and return /a. The result
     * is null for an empty list or when the top is passed.
     */
    public String getFilesParent(List<String> files) {
        String path = null;
        if (files != null && files.size() > 0) {
            File f = new File(files.get(0));
            if (f.isDirectory()) {
                path = f.getAbsolutePath();
            } else {
                path = f.getParent();
            }
            boolean allHaveParent = false;
            while (!allHaveParent) {
                allHaveParent = true;
                for (String s : files) {
                    if (!s.contains(path)) {
                        allHaveParent = false;
                    }
                }
                if (!allHaveParent) {
                    File f2 = new File(path);
                    path = f2.getParent();
                    if (path == null) {
                        path = null;
                        allHaveParent = true;
                    }
                }
            }
        }
        return path;
    }

    /**
     * Unlike the list overload, this neither switches on list mode nor changes path.
     */
    public void setPathList(Set<String> set) {
        pathList.addAll(set);
    }

    @Override
    protected StateButton.State computeState() {
        StateButton.State state = super.computeState();
        if (state == StateButton.State.CHECKED) {
            isCheck = true;
        } else {
            isCheck = false;
        }
        return state;
    }

    public void removeFromPathList(String p) {
        pathList.remove(p);
    }
}
