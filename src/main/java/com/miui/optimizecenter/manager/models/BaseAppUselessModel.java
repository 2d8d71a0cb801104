/*
 * Base entry for one cleanable item: it holds display fields, a size, a checked flag, a link to
 * its parent group and the list of file paths to delete. clear walks fileList and deletes each
 * path recursively, recording every attempted path in deletedFileList and logging the outcome.
 * removeFromParent detaches the item from its BaseGroupModel and, when asked, keeps climbing while
 * each emptied group removes itself. Adding, removing and clearing files synchronize on the
 * instance.
 */
package com.miui.optimizecenter.manager.models;

import android.content.Context;
import android.util.Log;

import androidx.annotation.Keep;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import app.util2.AlteRelLogger;
import app.util2.DebugLogger;

@Keep
public class BaseAppUselessModel {
    private static final String TAG = "BaseAppUselessModel";

    public static final String PKG_EMPTY_FOLDER = "pkg_empty_folder";

    /**
     * Taken from the static counter at construction; no setter changes it.
     */
    private int id;
    private String name;
    private String desc;
    private String path;
    private int scanType;
    private int groupPosition;
    private int position;// 在列表里面的位置
    private String packageName;
    private String appName;
    private String extraContent;
    private long lastModify;
    /**
     * protected so subclasses read and adjust it directly; BaseGroupModel keeps it as the total of
     * its children's sizes.
     */
    protected long size;
    private boolean isAdviseDel;
    private BaseGroupModel parent;
    protected boolean isChecked;
    private boolean defaultChecked;
    /**
     * Paths to delete on clear. addFiles does not check for duplicates, and clear skips null
     * entries.
     */
    protected List<String> fileList = new ArrayList();
    /**
     * Absolute paths of every file or directory clear tried to delete, whether or not the delete
     * succeeded; entries are only ever appended here.
     */
    protected List<String> deletedFileList = new ArrayList();
    private String cleanTips;
    private boolean isSupportWhiteList = false;
    /**
     * Shared by all instances; getAndIncrement hands out 0, 1, 2 and so on in construction order,
     * across threads.
     */
    private static AtomicInteger sIdAtomicInteger = new AtomicInteger();

    public BaseAppUselessModel() {
        this.id = sIdAtomicInteger.getAndIncrement();
    }

    public synchronized void addFiles(String... files) {
        for (String file : files) {
            fileList.add(file);
        }
    }

    /**
     * List.remove(Object) drops only the first equal path, so a path added twice needs two
     * removals.
     */
    public synchronized void removeFiles(String... files) {
        for (String file : files) {
            fileList.remove(file);
        }
    }

    public void removeFromParent() {
        removeFromParent(true);
    }

    /**
     * With recursive true, an emptied parent then detaches itself from its own parent, and so on
     * upward. For example, removing the only leaf of a group whose own parent holds nothing else
     * removes both groups.
     */
    public void removeFromParent(boolean recursive) {
        BaseGroupModel parent = getParent();
        if (parent != null) {
            parent.removeChild(this);
            if (recursive) {
                // 如果移除之后，Parent为空，则递归下去，往上移除
                if (parent.isEmpty()) {
                    parent.removeFromParent(recursive);
                }
            }
        }
    }

    public synchronized void addFiles(Collection<String> files) {
        fileList.addAll(files);
    }

    /**
     * A null collection is ignored. Each path goes through the synchronized varargs removeFiles,
     * so the lock is taken once per path rather than once for the whole batch.
     */
    public void removeFiles(Collection<String> files) {
        if (files != null)
            for (String file : files) {
                removeFiles(file);
            }
    }


    public String getMimeType() {
        return "*/*";
    }

    /**
     * Depth-first: a directory's children are deleted before the directory itself, because
     * File.delete fails on a non-empty directory. If listFiles returns null, the children are
     * skipped and the directory delete is still tried.
     */
    private void deleteFile(File file) {
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            if (files != null) {
                for (File childFile : files) {
                    deleteFile(childFile);
                }
            }
        }
        String absolutePath = file.getAbsolutePath();
        // Recorded before the delete, so failed attempts also appear in deletedFileList.
        deletedFileList.add(absolutePath);
        Log.i(TAG, "file.can write " + file.canWrite() + " ， path ： " + absolutePath);
        boolean deleted = file.delete();
        AlteRelLogger.info(TAG, "(DeleteFile) path:" + absolutePath + ", scanType:" + scanType + ", pkg:" + packageName
                + ", result:" + deleted);
        if (!deleted) {
            DebugLogger.logDebug(TAG, "deleteFile fail , path: " + absolutePath + " , canWrite : " + file
                    .canWrite());
        }
    }

    /**
     * Throws IllegalStateException when the receiver is a BaseGroupModel; BaseGroupModel overrides
     * clear to clear its children instead.
     */
    public synchronized void clear(Context context) {
        if (this instanceof BaseGroupModel) {
            throw new IllegalStateException("do not call this method from " + getClass());
        }
        Log.i(TAG, "deleteFile： ");
        for (String filePath : fileList) {
            if (filePath == null) {
                continue;
            }
            File file = new File(filePath);
            deleteFile(file);
        }
    }

    public String getAppName() {
        return appName;
    }

    public String getCleanTips() {
        return cleanTips;
    }

    /**
     * Returns a new list, so callers may change it without touching this model's record.
     */
    public List<String> getDeletedFileList() {
        return new ArrayList<>(deletedFileList);
    }

    public String getDesc() {
        return desc;
    }

    public String getExtraContent() {
        return extraContent;
    }

    /**
     * Returns a new list; changing it does not add or remove files to be deleted.
     */
    public List<String> getFileList() {
        return new ArrayList<>(fileList);
    }

    public int getFilesCount() {
        return fileList.size();
    }

    public int getGroupPosition() {
        return groupPosition;
    }

    public int getId() {
        return id;
    }

    public long getLastModify() {
        return lastModify;
    }

    public String getName() {
        return name;
    }

    public String getPackageName() {
        return packageName;
    }

    public BaseGroupModel getParent() {
        return parent;
    }

    public String getPath() {
        return path;
    }

    public int getPosition() {
        return position;
    }

    public int getScanType() {
        return scanType;
    }

    public long getSize() {
        return size;
    }

    public boolean isAdviseDel() {
        return isAdviseDel;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public boolean isDefaultChecked() {
        return defaultChecked;
    }

    /**
     * A leaf with no file paths counts as invalid regardless of its size.
     */
    public boolean isInvalid() {
        return fileList.size() == 0;
    }

    public boolean isSupportWhiteList() {
        return isSupportWhiteList;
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

    public void setParent(BaseGroupModel parent) {
        this.parent = parent;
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
     * Goes through the setter so a subclass override also applies, such as BaseGroupModel's push
     * to its children.
     */
    public void toogle() {
        this.setIsChecked(!this.isChecked());
    }



}
