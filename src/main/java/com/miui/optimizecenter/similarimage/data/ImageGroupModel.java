/*
 * A group of images that owns its children and sets itself as each child's parent when they are
 * added. Size, selection and checked state are computed from the children on every call rather
 * than stored. Groups compare by identity, but lookups among children use ImageModel.equals, which
 * matches on path and size.
 */
package com.miui.optimizecenter.similarimage.data;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ImageGroupModel extends ImageModel {
    protected List<ImageModel> mChildren = new ArrayList<>();

    public ImageGroupModel() {
    }

    /**
     * Takes over the children of the given group. They stay in that group's list too, but their
     * parent now points here.
     */
    public ImageGroupModel(ImageGroupModel group) {
        addChildren(group);
    }

    public void addChild(ImageModel model) {
        model.setParent(this);
        mChildren.add(model);
    }

    public void addChild(List<ImageModel> models) {
        for (ImageModel imageModel : models) {
            imageModel.setParent(this);
        }
        mChildren.addAll(models);
    }

    public void addChildren(ImageGroupModel parent) {
        if (parent == null) return;
        for (int i = 0; i < parent.getChildCount(); i++) {
            ImageModel model = parent.getChildAt(i);
            model.setParent(this);
            this.mChildren.add(model);
        }
    }

    public int childIndexOf(ImageModel model) {
        return this.mChildren.indexOf(model);
    }

    /**
     * Matches by path and size through ImageModel.equals, not by reference.
     */
    public boolean constains(ImageModel model) {
        return this.mChildren.contains(model);
    }

    /**
     * Identity only, so two groups with the same images are still different entries in lists and
     * for removal.
     */
    public boolean equals(Object obj) {
        return (this == obj);
    }

    public ImageModel getChildAt(int index) {
        return this.mChildren.get(index);
    }

    public int getChildCount() {
        return this.mChildren.size();
    }

    /**
     * Returns a new list each call, so the caller may change it without touching this group.
     */
    public List<ImageModel> getSelectModels() {
        List<ImageModel> models = new ArrayList<>();
        for (ImageModel child : mChildren) {
            if (child.isChecked()) models.add(child);
        }

        return models;
    }

    public long getSelectSize() {
        long selectSize = 0L;
        for (ImageModel model : this.mChildren) {
            if (model.isChecked()) {
                selectSize += model.getSize();
            }
        }
        return selectSize;
    }

    public long getSize() {
        long size = 0L;
        for (ImageModel child : this.mChildren) {
            size += child.getSize();
        }
        return size;
    }

    /**
     * An empty group counts as checked, because no child fails the test.
     */
    public boolean isChecked() {
        for (ImageModel child : mChildren) {
            if (!child.isChecked()) {
                return false;
            }
        }
        return true;
    }

    public boolean isEmpty() {
        return this.mChildren.isEmpty();
    }

    /**
     * Returns the live child list; changes to it change this group without setting parents.
     */
    public List<ImageModel> getImageList() {
        return this.mChildren;
    }

    /**
     * The new models get this group as parent through addChild.
     */
    public void setImageList(List<ImageModel> models) {
        this.mChildren.clear();
        addChild(models);
    }

    /**
     * Whether every image of the other group is in this one.
     */
    public boolean contain(ImageGroupModel group) {
        return this.mChildren.containsAll(group.mChildren);
    }

    /**
     * Drops the images whose files are gone.
     */
    public void checkAndRemoveInvalid() {
        this.mChildren.removeIf(child -> !new File(child.getPath()).exists());
    }

    /**
     * Does not clear the removed model's parent link.
     */
    public boolean removeChild(ImageModel model) {
        return this.mChildren.remove(model);
    }

    public void setChecked(boolean checked) {
        for (ImageModel child : mChildren) {
            child.setChecked(checked);
        }
    }

    public String toString() {
        final StringBuilder sb = new StringBuilder("ImageGroupModel{");
        sb.append("mChildren=").append(mChildren);
        sb.append('}');
        return sb.toString();
    }
}
