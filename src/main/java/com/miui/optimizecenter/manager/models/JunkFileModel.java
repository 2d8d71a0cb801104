/*
 * Leaf entry for a junk file. It adds integer file type, subtype and group id fields and an
 * auto-clean flag to the base model. Deletion still uses the inherited clear, which works through
 * the file list.
 */
package com.miui.optimizecenter.manager.models;

import org.jetbrains.annotations.NotNull;

import kotlin.jvm.internal.DefaultConstructorMarker;

public class JunkFileModel extends BaseAppUselessModel {
    @NotNull
    public static final Companion Companion = new Companion(null);
    private int fileType;
    private int groupId;
    private boolean isAutoClean;
    private int subFileType;

    public final int getFileType() {
        return this.fileType;
    }

    public final int getGroupId() {
        return this.groupId;
    }

    public final int getSubFileType() {
        return this.subFileType;
    }

    public final boolean isAutoClean() {
        return this.isAutoClean;
    }

    public final void setAutoClean(boolean isAutoClean) {
        this.isAutoClean = isAutoClean;
    }

    public final void setFileType(int fileType) {
        this.fileType = fileType;
    }

    public final void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public final void setSubFileType(int subFileType) {
        this.subFileType = subFileType;
    }

    /**
     * Has no members; the constructor taking a DefaultConstructorMarker only delegates to the
     * private one.
     */
    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }
}
