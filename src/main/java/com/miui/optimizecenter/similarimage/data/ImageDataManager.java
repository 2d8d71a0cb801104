/*
 * Keeps one shared instance that holds the scanned images by category. The scan fills it through
 * updateData and setCountAndSize, screens read shallow copies of its lists, and deletions go
 * through remove so that observers registered for a type can be told. getImage maps one flat index
 * across the categories in a fixed order: similar-group children, then bright-abnormal, tedious
 * and screenshots. The ignored and not-similar sets that readSavedGroups loads filter scanned
 * groups in withoutSetAsideGroups. Observer lists are guarded by the instance lock, but the image
 * lists and the count and size are not synchronized.
 */
package com.miui.optimizecenter.similarimage.data;

import android.text.format.DateUtils;
import android.util.Log;

import com.miui.optimizecenter.similarimage.Preferences;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

/**
 * Process-wide holder of scan results by category. mSimilarImageSets holds ImageGroupModel
 * instances even though its element type is ImageModel. It also holds the last image count and
 * total size that the hub's scan stores; both read zero until first set.
 */
public class ImageDataManager {
    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static ImageDataManager sInstance;
    private int imageCount;
    private long imageSize;
    /**
     * Observer lists keyed by image type. They are read and changed only while holding the
     * instance lock.
     */
    private final Map<Integer, List<DataChangeObserver>> mObservers = new HashMap<>();
    private List<ImageModel> mSimilarImageSets = new LinkedList<>();
    private List<ImageModel> mBrightAbnormalImages = new LinkedList<>();
    private List<ImageModel> mTediousImages = new LinkedList<>();
    private List<ImageModel> mScreenShots = new LinkedList<>();
    /**
     * Replaced as a whole by readSavedGroups; this class never changes the contents of either set.
     */
    private ImageGroupSet mIgnoreImageSet = new ImageGroupSet();
    private ImageGroupSet mUnSimilarImageSet = new ImageGroupSet();

    /**
     * Creates the instance lazily under the class lock, so concurrent first calls get the same
     * object.
     */
    public static synchronized ImageDataManager getInstance() {
        ImageDataManager imageDataManager;
        synchronized (ImageDataManager.class) {
            if (sInstance == null) {
                sInstance = new ImageDataManager();
            }
            imageDataManager = sInstance;
        }
        return imageDataManager;
    }

    /**
     * Returns the live set rather than a copy, so a caller's changes show up here.
     */
    public ImageGroupSet ignoreSet() {
        return mIgnoreImageSet;
    }

    /**
     * Reads the ignored and not-similar groups saved earlier. A stored list that is empty or fails
     * to parse keeps the set already in memory.
     */
    public void readSavedGroups() {
        try {
            String json = Preferences.getIgnoreImageGroupList();
            if (!json.isEmpty()) {
                mIgnoreImageSet = ImageGroupSet.build(json);
            }
            // If building the ignored set throws, this second read is skipped as well, and the
            // not-similar set keeps its current value.
            json = Preferences.getUnsimilarImageGroupList();
            if (!json.isEmpty()) {
                mUnSimilarImageSet = ImageGroupSet.build(json);
            }
        } catch (IOException e) {
            Log.e("ImageDataManager", "read saved groups", e);
        }
    }

    /**
     * The scanned similar groups less those found in the ignored or not-similar set.
     */
    public List<ImageModel> withoutSetAsideGroups(List<ImageGroupModel> groups) {
        // A group is dropped when any group in either set reports that it contains it. Kept groups
        // stay in input order.
        List<ImageModel> kept = new ArrayList<>();
        for (ImageGroupModel group : groups) {
            if (!findGroupInSet(mIgnoreImageSet, group) && !findGroupInSet(mUnSimilarImageSet, group)) {
                kept.add(group);
            }
        }
        return kept;
    }

    /**
     * Checks the set's groups one by one in index order and stops at the first match.
     */
    private static boolean findGroupInSet(ImageGroupSet set, ImageGroupModel group) {
        for (int i = 0; i < set.getGroupCount(); i++) {
            if (set.getGroup(i).contain(group)) {
                return true;
            }
        }
        return false;
    }

    public List<ImageModel> getBrightAbnormalImages() {
        return new ArrayList<>(this.mBrightAbnormalImages);
    }

    /**
     * Walks the categories in order and subtracts each one's size. Example: similar groups of 3
     * and 2 children, then 4 bright-abnormal images. Index 6 becomes 3 after the first group, then
     * 1 after the second, and 1 < 4 returns bright-abnormal[1]. An index past the total returns
     * null.
     */
    public ImageModel getImage(int index) {
        int position = index;
        // The cast depends on every element being an ImageGroupModel; any other element throws
        // ClassCastException here.
        for (ImageGroupModel group : (List<ImageGroupModel>) (List) mSimilarImageSets) {
            if (position < group.getChildCount()) {
                return group.getChildAt(position);
            }
            position -= group.getChildCount();
        }
        if (position < this.mBrightAbnormalImages.size()) {
            return this.mBrightAbnormalImages.get(position);
        }
        position -= this.mBrightAbnormalImages.size();
        if (position < this.mTediousImages.size()) {
            return this.mTediousImages.get(position);
        }
        position -= this.mTediousImages.size();
        if (position < this.mScreenShots.size()) {
            return this.mScreenShots.get(position);
        }
        return null;
    }

    /**
     * An unknown type returns null, which getImagesWithType turns into an empty list and
     * getModelIndexWithType turns into -1.
     */
    public List<ImageModel> getImages(int type) {
        switch (type) {
            case ImageModel.IMAGE_BRIGHTNESS_ABNORMAL:
                return new ArrayList<>(this.mBrightAbnormalImages);
            case ImageModel.IMAGE_TEDIOUT:
                return new ArrayList<>(this.mTediousImages);
            case ImageModel.IMAGE_SCREENSHOT:
                return new ArrayList<>(this.mScreenShots);
            case ImageModel.IMAGE_SIMILAR:
                // This copy holds group objects typed as ImageModel, not single images.
                return new ArrayList<>(this.mSimilarImageSets);
            default:
                return null;
        }
    }

    public List<ImageModel> getScreenShots() {
        return new ArrayList<>(this.mScreenShots);
    }

    public List<ImageModel> getSimilarImageSets() {
        return new ArrayList<>(this.mSimilarImageSets);
    }

    public List<ImageModel> getTediousImages() {
        return new ArrayList<>(this.mTediousImages);
    }

    public int getTotalImageCount() {
        return imageCount;
    }

    public long getTotalImageSize() {
        return imageSize;
    }

    public void setCountAndSize(int count, long size) {
        this.imageCount = count;
        this.imageSize = size;
    }

    /**
     * The images of one type in groups for the grid: similar groups as they are, the other types
     * cut into runs of images taken on the same day, in list order.
     */
    public List<ImageGroupModel> getImagesWithType(int type) {
        List<ImageGroupModel> groups = new ArrayList<>();
        List<ImageModel> images = getImages(type);
        // The similar type returns its groups unchanged, and an unknown type returns an empty
        // list.
        if (type == ImageModel.IMAGE_SIMILAR || images == null) {
            return images == null ? groups : (List<ImageGroupModel>) (List) images;
        }
        ImageGroupModel group = null;
        for (ImageModel image : images) {
            // Each image is compared only with the group it would join, so days that repeat out of
            // order make separate groups. Example: images from days 5, 5, 4, 5 give the groups
            // [5,5], [4], [5].
            if (group == null || day(image) != day(group)) {
                group = new ImageGroupModel();
                // The group takes the first image's time, so day(group) is that image's day.
                group.setLastModified(image.getLastModified());
                groups.add(group);
            }
            group.addChild(image);
        }
        return groups;
    }

    /**
     * Gives the local calendar day number: the UTC millisecond time plus the default zone's offset
     * at that instant, divided by a day. Example: 23:00 UTC (82,800,000) with a +8 h offset gives
     * 111,600,000 / 86,400,000 = 1, so the image lands on the next local day.
     */
    private static long day(ImageModel image) {
        return (image.getLastModified() + TimeZone.getDefault().getOffset(image.getLastModified())) / DateUtils.DAY_IN_MILLIS;
    }

    /**
     * The index of an image among all images of its type, as the gallery pages them.
     */
    public int getModelIndexWithType(ImageModel model) {
        // For similar images the index counts children across groups in grid order. The first
        // child equal to the model wins, and no match gives -1.
        if (model.getImageType() == ImageModel.IMAGE_SIMILAR) {
            int index = 0;
            for (ImageGroupModel group : getImagesWithType(ImageModel.IMAGE_SIMILAR)) {
                for (int i = 0; i < group.getChildCount(); i++, index++) {
                    if (model.equals(group.getChildAt(i))) {
                        return index;
                    }
                }
            }
            return -1;
        }
        List<ImageModel> images = getImages(model.getImageType());
        // Other types use the model's position in a copy of their list, matched by equals.
        return images == null ? -1 : images.indexOf(model);
    }

    /**
     * Callbacks for screens that show one image type. remove(images, true) calls them.
     */
    public interface DataChangeObserver {
        void onModelStateChanged(ImageModel model);

        void onModelRemoved(ImageModel model);
    }

    /**
     * A type's list is created on its first add. Adding the same observer twice means it is
     * notified twice.
     */
    public synchronized void addObserver(int type, DataChangeObserver observer) {
        List<DataChangeObserver> observers = mObservers.get(type);
        if (observers == null) {
            observers = new ArrayList<>();
            mObservers.put(type, observers);
        }
        observers.add(observer);
    }

    /**
     * Removes one occurrence. A type with no list is left alone.
     */
    public synchronized void removeObserver(int type, DataChangeObserver observer) {
        List<DataChangeObserver> observers = mObservers.get(type);
        if (observers != null) {
            observers.remove(observer);
        }
    }

    /**
     * Removes the images and, with notify, tells the screens showing their type.
     */
    public void remove(List<ImageModel> images, boolean notify) {
        // The images leave the lists before any observer is called, so observers already see the
        // data without them.
        remove(images);
        if (notify && images != null) {
            for (ImageModel image : images) {
                List<DataChangeObserver> observers;
                synchronized (this) {
                    // Copies the list under the lock and then calls observers outside it. An
                    // observer that adds or removes observers during a callback therefore changes
                    // neither the loop nor the lock.
                    observers = mObservers.get(image.getImageType());
                    observers = observers == null ? null : new ArrayList<>(observers);
                }
                if (observers != null) {
                    for (DataChangeObserver observer : observers) {
                        observer.onModelRemoved(image);
                    }
                }
            }
        }
    }

    public void remove(ImageModel image) {
        // Null is ignored. Other types are removed by equals from their own list, and an unknown
        // type changes nothing.
        if (image != null) {
            switch (image.getImageType()) {
                case ImageModel.IMAGE_BRIGHTNESS_ABNORMAL:
                    this.mBrightAbnormalImages.remove(image);
                    return;
                case ImageModel.IMAGE_TEDIOUT:
                    this.mTediousImages.remove(image);
                    return;
                case ImageModel.IMAGE_SCREENSHOT:
                    this.mScreenShots.remove(image);
                    return;
                case ImageModel.IMAGE_SIMILAR:
                    // When the image is found, the loop stops with group pointing at the group
                    // that held it. A group left with no children is then dropped so no empty
                    // group reaches the grid.
                    ImageGroupModel group = null;
                    Iterator<ImageModel> iterator = this.mSimilarImageSets.iterator();
                    while (iterator.hasNext()) {
                        group = (ImageGroupModel) iterator.next();
                        if (group.removeChild(image)) {
                            break;
                        }
                    }
                    if (group != null && group.getChildCount() == 0) {
                        this.mSimilarImageSets.remove(group);
                        return;
                    }
                    return;
                default:
                    return;
            }
        }
    }

    public void remove(List<ImageModel> images) {
        if (images != null) {
            for (ImageModel image : images) {
                remove(image);
            }
        }
    }

    /**
     * Leaves the stored count and size and the ignored and not-similar sets untouched.
     */
    public void reset() {
        this.mSimilarImageSets.clear();
        this.mBrightAbnormalImages.clear();
        this.mTediousImages.clear();
        this.mScreenShots.clear();
    }

    /**
     * Copies the elements into the existing list. For a known type, null data makes addAll throw;
     * an unknown type is ignored.
     */
    public void updateData(int imageType, List<ImageModel> data) {
        switch (imageType) {
            case ImageModel.IMAGE_BRIGHTNESS_ABNORMAL:
                this.mBrightAbnormalImages.clear();
                this.mBrightAbnormalImages.addAll(data);
                return;
            case ImageModel.IMAGE_TEDIOUT:
                this.mTediousImages.clear();
                this.mTediousImages.addAll(data);
                return;
            case ImageModel.IMAGE_SCREENSHOT:
                this.mScreenShots.clear();
                this.mScreenShots.addAll(data);
                return;
            case ImageModel.IMAGE_SIMILAR:
                this.mSimilarImageSets.clear();
                this.mSimilarImageSets.addAll(data);
                return;
            default:
                return;
        }
    }

    public boolean isEmpty(Integer type) {
        // The Integer is unboxed here, so a null type throws NullPointerException. An unknown type
        // reports empty.
        switch (type) {
            case ImageModel.IMAGE_BRIGHTNESS_ABNORMAL:
                return this.mBrightAbnormalImages.isEmpty();
            case ImageModel.IMAGE_TEDIOUT:
                return this.mTediousImages.isEmpty();
            case ImageModel.IMAGE_SCREENSHOT:
                return this.mScreenShots.isEmpty();
            case ImageModel.IMAGE_SIMILAR:
                return this.mSimilarImageSets.isEmpty();
            default:
                return true;
        }
    }
}
