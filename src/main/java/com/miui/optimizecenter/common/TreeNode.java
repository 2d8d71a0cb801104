/*
 * Holds one directory in a tree: its File, child nodes, a parent link that starts null, and a
 * contains-file flag that starts false.
 */
package com.miui.optimizecenter.common;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

class TreeNode {
    public File dir;
    public boolean containsFile;
    public List<TreeNode> nodeList;
    public TreeNode parentNode;

    public TreeNode(File dir) {
        this.dir = dir;
        this.containsFile = false;
        this.nodeList = new ArrayList<>();
        this.parentNode = null;
    }
}
