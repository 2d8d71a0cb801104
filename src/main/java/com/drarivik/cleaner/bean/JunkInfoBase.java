/*
 * Abstract base for one piece of junk found by a scan, tagged with a junk type code given to the
 * constructor. Subclasses supply the path and the sort order through compareTo. Level, flags and
 * category start at -1 until their setters run. Size starts at 0 with sizeKnown false, and setSize
 * sets sizeKnown to true. This lets a measured size of 0 be told apart from a size never measured.
 * New items start visible, unchecked and selectable, with file type Unknown.
 */
package com.drarivik.cleaner.bean;

/**
 * @Description: 垃圾信息基类
 */
public abstract class JunkInfoBase implements Comparable<JunkInfoBase> {
    /**
     * These are the level values; the constructor starts level at -1, which is outside both.
     */
    public static final int LEVEL_0 = 0;
    public static final int LEVEL_1 = 1;

    /**
     * Junk type codes for the constructor and getJunkType; the constructor does not check its
     * argument against them.
     */
    public static final int TYPE_CACHE = 0x0;
    public static final int TYPE_APK = 0x1;
    public static final int TYPE_RESIDUAL = 0x2;
    public static final int TYPE_TEMP = 0x3;
    public static final int TYPE_LOG = 0x4;
    private int category;
    /**
     * Stays false until setSize is called, so a size of 0 with sizeKnown false means never
     * measured rather than empty.
     */
    protected boolean sizeKnown;
    protected boolean checked;
    protected boolean selectable;
    protected long size;
    private boolean hidden;
    private int junkType;// 定义类型是日志，apk，cache或是残留
    private FileType fileType;
    private int level;
    private int flags;

    public JunkInfoBase(int junkType){
        hidden = false;
        checked = false;
        selectable = true;
        sizeKnown = false;
        size = 0;
        level = -1;
        flags = -1;
        category = -1;
        fileType = FileType.Unknown;
        this.junkType = junkType;
    }

    public enum FileType {
        Unknown, Dir, File
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public abstract String getPath();

    public int getJunkType(){
        return this.junkType;
    }
    public long getSize() {
        return size;
    }

    /**
     * @return the category
     */
    public int getCategory() {
        return category;
    }

    public boolean isSizeKnown() {
        return sizeKnown;
    }

    public boolean isSelectable() {
        return selectable;
    }

    public boolean isChecked() {
        return checked;
    }

    public boolean isHidden() {
        return hidden;
    }

    public int getLevel() {
        return level;
    }

    /**
     * Redeclared abstract so every subclass must define the order used when items are sorted.
     */
    public abstract int compareTo(JunkInfoBase scanInfo);

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public int getFlags() {
        return this.flags;
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    public FileType getFileType() {
        return this.fileType;
    }

    public void setHidden(boolean isHidden) {
        hidden = isHidden;
    }

    public void setSize(long size) {
        // Any call, even with 0 or a negative value, marks the size as known; no method in this
        // class clears the flag again.
        this.sizeKnown = true;
        this.size = size;
    }

    /**
     * @param type the type to set
     */
    public void setFileType(FileType type) {
        this.fileType = type;
    }
}
