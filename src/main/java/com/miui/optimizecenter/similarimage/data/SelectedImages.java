/*
 * Keeps two sets of image paths, the currently selected images and those whose selection the user
 * has changed. Being sets, they ignore duplicate paths, and reset empties both together.
 */
package com.miui.optimizecenter.similarimage.data;

import java.util.HashSet;
import java.util.Set;

public class SelectedImages {

    private Set<String> mSelectedImages;
    private Set<String> mUserChangeImages;

    public SelectedImages() {
        mSelectedImages = new HashSet<String>();
        mUserChangeImages = new HashSet<String>();
    }

    public boolean isImageSelected(String imagePath) {
        return mSelectedImages.contains(imagePath);
    }

    /**
     * True adds the path and false removes it; removing a path that was never added has no effect.
     */
    public void setImageSelected(String compressFilepath, boolean check) {
        if (check) {
            mSelectedImages.add(compressFilepath);
        } else {
            mSelectedImages.remove(compressFilepath);
        }
    }

    public boolean isUserChanged(String filePath) {
        return mUserChangeImages.contains(filePath);
    }

    /**
     * Marks are only ever added here, so a path stays marked as user-changed until reset is
     * called.
     */
    public void setImageUserChanged(String filePath) {
        mUserChangeImages.add(filePath);
    }

    public void reset() {
        mSelectedImages.clear();
        mUserChangeImages.clear();
    }
}
