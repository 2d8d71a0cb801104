/*
 * A tree node that wraps a File, with a checked flag, a child list created empty in the
 * constructor, and a parent link set separately.
 */
package com.miui.optimizecenter.common;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class FileNode
{
    private File file;
    private FileNode parent;
    private List children;
    /**
     * Defaults to false; only setChecked changes it.
     */
    private boolean checked;

    public FileNode(File file) {
        this.file = file;
        this.children = new ArrayList();
    }

    public final boolean isChecked() {
        return checked;
    }

    public final File getFile() {
        return file;
    }

    public final List getChildren() {
        return children;
    }

    public final void setChecked(boolean checked) {
        this.checked = checked;
    }

    public final void setParent(FileNode fileNode) {
        parent = fileNode;
    }
}
