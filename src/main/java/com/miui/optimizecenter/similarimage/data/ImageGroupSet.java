/*
 * A list of image groups that can also be addressed as one flat sequence of images, in group
 * order. toString writes it as a JSON array of groups, and build reads that format back. Only
 * path, size and last-modified time are saved, so other image fields are not restored. Removal
 * keeps the set free of empty groups: removeImage drops a group once its last image goes, and
 * checkAndRemoveInvalid drops groups whose files have all vanished.
 */
package com.miui.optimizecenter.similarimage.data;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ImageGroupSet {
    private List<ImageGroupModel> mGroupList = new ArrayList<>();

    public void add(ImageGroupModel group) {
        this.mGroupList.add(group);
    }

    public void removeImageGroup(ImageGroupModel group) {
        // Groups compare by identity, so only this exact instance is removed.
        this.mGroupList.remove(group);
    }

    /**
     * Drops the images whose files are gone, and the groups left with none.
     */
    public void checkAndRemoveInvalid() {
        for (ImageGroupModel group : this.mGroupList) {
            group.checkAndRemoveInvalid();
        }
        this.mGroupList.removeIf(ImageGroupModel::isEmpty);
    }

    /**
     * Reads a set saved by toString: a JSON array of groups, each an array of images.
     */
    public static ImageGroupSet build(String json) throws IOException {
        ImageGroupSet set = new ImageGroupSet();
        try {
            JSONArray groups = new JSONArray(json);
            for (int i = 0; i < groups.length(); i++) {
                JSONArray images = groups.getJSONArray(i);
                ImageGroupModel group = new ImageGroupModel();
                for (int j = 0; j < images.length(); j++) {
                    JSONObject item = images.getJSONObject(j);
                    ImageModel image = new ImageModel();
                    // A missing path throws, and the error is rethrown as an IOException. A
                    // missing size or time becomes 0.
                    image.setPath(item.getString("path"));
                    image.setSize(item.optLong("size"));
                    image.setLastModified(item.optLong("lastModified"));
                    group.addChild(image);
                }
                set.add(group);
            }
        } catch (JSONException e) {
            throw new IOException(e);
        }
        return set;
    }

    @Override
    public String toString() {
        JSONArray groups = new JSONArray();
        try {
            for (ImageGroupModel group : this.mGroupList) {
                JSONArray images = new JSONArray();
                for (ImageModel image : group.getImageList()) {
                    images.put(new JSONObject().put("path", image.getPath()).put("size", image.getSize())
                            .put("lastModified", image.getLastModified()));
                }
                groups.put(images);
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return groups.toString();
    }

    public void clear() {
        this.mGroupList.clear();
    }

    public ImageGroupModel getGroup(int groupIndex) {
        // Returns null for an index at or past the end.
        if (groupIndex < this.mGroupList.size()) {
            return this.mGroupList.get(groupIndex);
        }
        return null;
    }

    public int getGroupCount() {
        return this.mGroupList.size();
    }

    /**
     * Walks the groups, subtracting each child count. For groups of 3 and 2 images, index 4
     * becomes 1 after the first group and returns child 1 of the second. An index past the total
     * gives null.
     */
    public ImageModel getImageAt(int index) {
        int position = index;
        for (ImageGroupModel group : this.mGroupList) {
            if (position < group.getChildCount()) {
                return group.getChildAt(position);
            }
            position -= group.getChildCount();
        }
        return null;
    }

    /**
     * Inverse of getImageAt: adds the child counts of the groups before groupPosition. With groups
     * of 3 and 2, (1, 1) gives 4. Positions beyond the last group add nothing.
     */
    public int getImagePositionInAllGroup(int groupPosition, int childPosition) {
        int index = 0;
        for (int i = 0; i < groupPosition; i++) {
            if (i < this.mGroupList.size()) {
                index += this.mGroupList.get(i).getChildCount();
            }
        }
        return childPosition + index;
    }

    /**
     * Same walk as getImageAt, but it returns the group number. With groups of 3 and 2, index 4
     * gives 1, and index 5 or more gives the group count, 2.
     */
    public int getItemIndexGroupPosition(int index) {
        int i = index;
        int groupPosition = 0;
        for (ImageGroupModel model : mGroupList) {
            int childCount = model.getChildCount();
            if (i < childCount) break;
            else {
                i = i - childCount;
                groupPosition++;
            }
        }
        return groupPosition;
    }

    public int getTotalImageCount() {
        int count = 0;
        for (ImageGroupModel model : this.mGroupList) {
            count += model.getChildCount();
        }
        return count;
    }

    public boolean isEmpty() {
        return this.mGroupList.isEmpty();
    }

    /**
     * Removes the first equal image, by path and size, from the first group that has it. The loop
     * stops there, so a copy in a later group stays. A group left empty is dropped through the
     * iterator, which is safe while iterating.
     */
    public void removeImage(ImageModel image) {
        Iterator<ImageGroupModel> it = this.mGroupList.iterator();
        while (it.hasNext()) {
            ImageGroupModel group = it.next();
            if (group.removeChild(image)) {
                if (group.isEmpty()) {
                    it.remove();
                }
                break;
            }
        }
    }

    public void removeImage(List<ImageModel> models) {
        if (models != null) {
            for (ImageModel model : models) {
                removeImage(model);
            }
        }
    }
}
