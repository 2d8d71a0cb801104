/*
 * Groups the clean items of one app under a single package node and derives the node's sizes and
 * check state from those children. The two size queries are all-or-nothing: a package reports its
 * advised or safe deletion size only when every child qualifies, and otherwise reports zero. The
 * package's check state is read back from its children, and checking the package pushes the flag
 * down to each child.
 */
package com.miui.optimizecenter.selmevio.tree;

import android.os.Environment;

import com.miui.optimizecenter.model.CleanModel;
import com.miui.optimizecenter.selmevio.CleanType;
import com.miui.optimizecenter.selmevio.appdata.StateButton;

import java.util.Iterator;

public class AppDataPackage extends CleanGroup {
    public AppDataPackage() {
        super(CleanType.APP_DATA);
    }

    /**
     * super(pkg) copies the type, stored size and the same child objects into a new list, but not
     * the name or package name, so those two are set here.
     */
    public AppDataPackage(AppDataPackage pkg) {
        super(pkg);
        setName(pkg.getName());
        setPackageName(pkg.getPackageName());
    }

    public static AppDataPackage create(String pkg, String name) {
        AppDataPackage appDataPkg = new AppDataPackage();
        appDataPkg.setPackageName(pkg);
        appDataPkg.setName(name);
        appDataPkg.setExpand(true);
        return appDataPkg;
    }

    private boolean isInAppDataDir(CleanModel cleanModel) {
        if (cleanModel == null || cleanModel.getPath() == null || cleanModel.getPath().isEmpty()) {
            return false;
        }
        // The match ignores case, so with a storage root of "/storage/emulated/0", the path
        // "/storage/emulated/0/Android/DATA/x/cache" counts as inside. A null or empty path counts
        // as outside.
        StringBuilder append = new StringBuilder().append(Environment.getExternalStorageDirectory().getAbsolutePath()).append("/Android/data/");
        return cleanModel.getPath().toLowerCase().startsWith(append.toString().toLowerCase());
    }

    /**
     * Returns 0 at the first child not advised for deletion. For example, children of 10 and 20
     * bytes that are both advised give 30, but if the second is not advised the result is 0, not
     * 10. An empty package gives 0.
     */
    public long getAdviseDelSize() {
        long size = 0;
        for (CleanModel cleanModel : getChilds()) {
            if (!cleanModel.isAdviseDel()) {
                return 0L;
            }
            size += cleanModel.getSize();
        }
        return size;
    }

    /**
     * Stricter than getAdviseDelSize: each child must be advised and also lie outside
     * Android/data. One child under Android/data makes the whole package 0.
     */
    public long getSafeDelSize() {
        long size = 0;
        for (CleanModel cleanModel : getChilds()) {
            if (cleanModel.isAdviseDel() && !isInAppDataDir(cleanModel)) {
                size += cleanModel.getSize();
            } else {
                return 0L;
            }
        }
        return size;
    }

    /**
     * An empty package is UNCHECK before any counting. With 3 children and 1 checked, 1 < 3 gives
     * MIDDLE.
     */
    public StateButton.CheckState getChildCheckState() {
        if (getChildCount() == 0) {
            return StateButton.CheckState.UNCHECK;
        }

        int selectCount = getSelectCount();
        if (selectCount == 0) {
            return StateButton.CheckState.UNCHECK;
        } else if (selectCount < getChildCount()) {
            return StateButton.CheckState.MIDDLE;
        } else {
            return StateButton.CheckState.CHECKED;
        }
    }

    @Override
    public boolean isAdviseDel() {
        // An empty package is advised, because the loop never runs.
        Iterator<CleanModel> it = getChilds().iterator();
        while (it.hasNext()) {
            if (!it.next().isAdviseDel()) {
                return false;
            }
        }
        return true;
    }

    @Override // com.miui.optimizecenter.model.CleanModel
    public boolean isChecked() {
        // Only a fully checked package counts as checked, so a partly checked package is skipped
        // by a plain CleanGroup.getSelectCount.
        return getChildCheckState() == StateButton.CheckState.CHECKED;
    }

    @Override // com.miui.optimizecenter.model.CleanModel
    public void setIsChecked(boolean checked) {
        // No flag is kept on the package itself; its state always comes back from the children.
        Iterator<CleanModel> it = getChilds().iterator();
        while (it.hasNext()) {
            it.next().setIsChecked(checked);
        }
    }
}
