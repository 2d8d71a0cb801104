/*
 * Base scan-result entry holding display fields, a list of file paths, a checked flag, a size and
 * a link to the GroupModel that contains it. clear walks fileList, deletes each path recursively
 * and records every path it attempts in deletedFileList; subclasses override clear to clean by
 * other means. The file-list mutators are synchronized on the instance, while the plain fields
 * have no locking. removeFromParent detaches an entry from the GroupModel tree and can prune
 * ancestors that become empty.
 */
package com.miui.optimizecenter.model;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class CleanModel {
    public static final String PKG_EMPTY_FOLDER = "pkg_empty_folder";
    /**
     * Static and shared by all subclasses, so every entry created in the process gets a distinct
     * id, starting at 0 and rising by one per construction.
     */
    private static AtomicInteger sIdAtomicInteger = new AtomicInteger();
    private String appName;
    private String cleanTips;
    protected List<String> deletedFileList = new ArrayList();
    private boolean defaultChecked;
    private String desc;
    private String extraContent;
    protected List<String> fileList = new ArrayList();
    private int groupPosition;
    private int id = sIdAtomicInteger.getAndIncrement();
    private boolean isAdviseDel;
    protected boolean isChecked;
    private boolean isSupportWhiteList = false;
    private long lastModify;
    private String name;
    private String packageName;
    private GroupModel parent;
    private String path;
    private int position;
    private int scanType;
    protected long size;

    /**
     * Depth-first: a directory's children are deleted before the directory itself, because
     * File.delete fails on a non-empty directory. listFiles returns null for a non-directory or on
     * an I/O error, and the null check skips that case.
     */
    private void deleteFile(File file) {
        if (file.isDirectory()) {
            File[] listFiles = file.listFiles();
            if (listFiles != null) {
                for (File child : listFiles) {
                    deleteFile(child);
                }
            }
        }
        // The path is recorded before delete is called and the boolean result is not checked, so
        // deletedFileList holds every attempted path, whether or not removal succeeded.
        this.deletedFileList.add(file.getAbsolutePath());
        file.delete();
    }

    public synchronized void addFiles(String... files) {
        for (String file : files) {
            this.fileList.add(file);
        }
    }

    public synchronized void addFiles(Collection<String> collection) {
        this.fileList.addAll(collection);
    }

    public synchronized void clear(Context context) {
        // Groups hold children instead of files, so this file-deleting path refuses to run on any
        // GroupModel instance.
        if (this instanceof GroupModel) {
            throw new IllegalStateException("do not call this method from " + getClass());
        }
        for (String file : this.fileList) {
            if (file != null) {
                deleteFile(new File(file));
            }
        }
    }

    public String getAppName() {
        return this.appName;
    }

    public String getCleanTips() {
        return this.cleanTips;
    }

    public List<String> getDeletedFileList() {
        // Returns a snapshot copy, so later deletions do not change a list the caller already
        // holds.
        return new ArrayList(this.deletedFileList);
    }

    public String getDesc() {
        return this.desc;
    }

    public String getExtraContent() {
        return this.extraContent;
    }

    public List<String> getFileList() {
        return new ArrayList(this.fileList);
    }

    public int getFilesCount() {
        return this.fileList.size();
    }

    public int getGroupPosition() {
        return this.groupPosition;
    }

    public int getId() {
        return this.id;
    }

    public long getLastModify() {
        return this.lastModify;
    }

    public String getName() {
        return this.name;
    }

    public String getPackageName() {
        return this.packageName;
    }

    public GroupModel getParent() {
        return this.parent;
    }

    public String getPath() {
        return this.path;
    }

    public int getPosition() {
        return this.position;
    }

    public int getScanType() {
        return this.scanType;
    }

    public long getSize() {
        return this.size;
    }

    public boolean isAdviseDel() {
        return this.isAdviseDel;
    }

    public boolean isChecked() {
        return this.isChecked;
    }

    public boolean isDefaultChecked() {
        return this.defaultChecked;
    }

    public boolean isInvalid() {
        return this.fileList.size() == 0;
    }

    public boolean isSupportWhiteList() {
        return this.isSupportWhiteList;
    }

    /**
     * List.remove drops only the first equal string, so a path added twice needs two removals to
     * disappear.
     */
    public synchronized void removeFiles(String... files) {
        for (String file : files) {
            this.fileList.remove(file);
        }
    }

    public void removeFromParent() {
        removeFromParent(true);
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setCleanTips(String cleanTips) {
        this.cleanTips = cleanTips;
    }

    public void setDefaultChecked(boolean defaultChecked) {
        this.defaultChecked = defaultChecked;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setExtraContent(String extraContent) {
        this.extraContent = extraContent;
    }

    public void setGroupPosition(int groupPosition) {
        this.groupPosition = groupPosition;
    }

    public void setIsAdviseDel(boolean isAdviseDel) {
        this.isAdviseDel = isAdviseDel;
    }

    public void setIsChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }

    public void setIsSupportWhiteList(boolean isSupportWhiteList) {
        this.isSupportWhiteList = isSupportWhiteList;
    }

    public void setLastModify(long lastModify) {
        this.lastModify = lastModify;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setParent(GroupModel groupModel) {
        this.parent = groupModel;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setScanType(int scanType) {
        this.scanType = scanType;
    }

    public void setSize(long size) {
        this.size = size;
    }

    /**
     * On a GroupModel, isChecked is derived from the children and setIsChecked cascades to them.
     * Toggling a partly checked group therefore checks every child, and toggling a fully checked
     * one unchecks them all.
     */
    public void toogle() {
        setIsChecked(!isChecked());
    }

    /**
     * With recursive true, an emptied parent detaches itself too, climbing upward. Example: leaf L
     * is the only child of group G, and G is the only child of root R. Removing L empties G, so G
     * is removed from R; R is then empty and removes itself from its own parent, if it has one.
     * The parent field of the detached entry is left pointing at the old group.
     */
    public void removeFromParent(boolean recursive) {
        GroupModel parent = getParent();
        if (parent != null) {
            parent.removeChild(this);
            if (recursive && parent.isEmpty()) {
                parent.removeFromParent(recursive);
            }
        }
    }

    public void removeFiles(Collection<String> collection) {
        if (collection != null) {
            for (String file : collection) {
                removeFiles(file);
            }
        }
    }

    /**
     * Generic wildcard type; the APK and video subclasses return narrower types.
     */
    public String getMimeType() {
        return "*/*";
    }
}
