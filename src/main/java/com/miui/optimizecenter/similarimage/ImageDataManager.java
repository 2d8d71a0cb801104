/*
 * Holds one process-wide store of image-cleaning results: similar-image groups, the ignored and
 * not-similar groups read from saved JSON, three single-group categories and the paths already
 * deleted. Scan results pass through setGroupList, which drops groups found in the ignored or
 * not-similar sets and images recorded as deleted; CleanImageTask adds deleted paths after each
 * clean. getTotalImageCount, getTotalImageSize and getImage all treat the four image lists as one
 * sequence in the order similar, tedious, bright, screenshots. reset reloads the saved sets and
 * clears selection and deleted paths, but leaves the similar set and the categories as they are.
 */
package com.miui.optimizecenter.similarimage;

import android.util.Log;

import com.miui.optimizecenter.similarimage.data.ImageGroupModel;
import com.miui.optimizecenter.similarimage.data.ImageGroupSet;
import com.miui.optimizecenter.similarimage.data.ImageModel;

import java.io.IOException;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/****
 * 相似照片数据管理类，所有相似照片数据同一从该类中获取；可在外部随时调用reset函数重置数据；
 */
public class ImageDataManager {
    private static ImageDataManager mInstance = null;
    private String Tag = ImageDataManager.class.getName();
    private ImageGroupSet mSimilarImageSet = new ImageGroupSet(); // 相似照片集合

    private ImageGroupSet mIgnoreImageSet = new ImageGroupSet();   // 相似图片中被设置成忽略的集合
    private ImageGroupSet mUnSimilarImageSet = new ImageGroupSet(); // 相似图片中被设置成不相似的集合

    /**
     * Paths removed by CleanImageTask. As a set it stores a path deleted twice only once, and only
     * reset empties it.
     */
    private Set<String> mDeletedImages = new HashSet<String>();

    private ImageGroupModel mBrightAbnormalImages = new ImageGroupModel();
    private ImageGroupModel mTediousImages = new ImageGroupModel();

    private ImageGroupModel mScreenShots = new ImageGroupModel(); // 重复截屏

    /**
     * Zero means no estimate was set, and the matching getter then falls back to the computed
     * total.
     */
    private long mEstimateTotalSize = 0;
    private long mEstimateTotalCount = 0;

    /**
     * Synchronized so that concurrent first calls create and load only one instance.
     */
    public static synchronized ImageDataManager getInstance() {
        if (mInstance == null) {
            mInstance = new ImageDataManager();
            // The ignored and not-similar groups saved earlier are read when the store is made.
            mInstance.reset();
        }
        return mInstance;
    }

    public ImageGroupSet similarSet() {
        return mSimilarImageSet;
    }

    public ImageGroupSet ignoreSet() {
        return mIgnoreImageSet;
    }

    public ImageGroupSet unsimilarSet() {
        return mUnSimilarImageSet;
    }

    public ImageGroupModel tediousImages() {
        return mTediousImages;
    }
    public ImageGroupModel brightImages() {
        return mBrightAbnormalImages;
    }
    public ImageGroupModel screenShots() {
        return mScreenShots;
    }

    public long getTotalImageSize() {
        long size = 0;
        // Walks every image in the similar groups by flat index, the same indexing getImage uses.
        for (int i = 0; i < similarSet().getTotalImageCount(); i++) {
            size += similarSet().getImageAt(i).getSize();
        }
        for (ImageModel im : tediousImages().getImageList()) {
            size += im.getSize();
        }

        for (ImageModel im : brightImages().getImageList()) {
            size += im.getSize();
        }
        for (ImageModel im : screenShots().getImageList()) {
            size += im.getSize();
        }
        return size;
    }

    public void setEstimateTotalSize(long size) {
        mEstimateTotalSize = size;
    }

    public long getEstimateTotalSize() {
        // After setEstimateTotalSize(0), or before any estimate is set, this recomputes the sum
        // from the current lists.
        return mEstimateTotalSize != 0 ? mEstimateTotalSize : getTotalImageSize();
    }

    public void setEstimateTotalCount(long count) {
        mEstimateTotalCount = count;
    }

    public long getEstimateTotalCount() {
        return mEstimateTotalCount != 0 ? mEstimateTotalCount : getTotalImageCount();
    }

    /**
     * Drops invalid entries from the similar set and the three categories; the ignored and
     * not-similar sets stay as loaded.
     */
    public void checkAndRemoveInvailedData() {
        mSimilarImageSet.checkAndRemoveInvalid();
        mTediousImages.checkAndRemoveInvalid();
        mScreenShots.checkAndRemoveInvalid();
        mBrightAbnormalImages.checkAndRemoveInvalid();
    }

    public boolean isEmpty(int imageType) {
        // An unknown type reports empty.
        boolean isEmpty = true;
        switch (imageType) {
            case ClusterImageType.IMAGE_SIMILAR:
                isEmpty = mSimilarImageSet.isEmpty();
                break;
            case ClusterImageType.IMAGE_BRIGHTNESS_ABNORMAL:
                isEmpty = mBrightAbnormalImages.isEmpty();
                break;
            case ClusterImageType.IMAGE_TEDIOUT:
                isEmpty = mTediousImages.isEmpty();
                break;
            case ClusterImageType.IMAGE_SCREENSHOT:
                isEmpty = mScreenShots.isEmpty();
                break;
        }
        return isEmpty;
    }
    public long getTotalImageCount() {
        long count = 0;
        count += similarSet().getTotalImageCount();
        count += tediousImages().getImageList().size();
        count += brightImages().getImageList().size();
        count += screenShots().getImageList().size();
        return count;
    }
    public ImageModel getImage(int index) {
        ImageModel im;
        // With 5 similar, 3 tedious, 2 bright and 4 screenshot images, index 9 skips the similar
        // block (9-5=4, not under 3) and the tedious block (4-3=1, under 2), so it returns the
        // second bright image; an index of 14 or more throws.
        if (index < similarSet().getTotalImageCount()) {
            im = similarSet().getImageAt(index);
        } else if (index - similarSet().getTotalImageCount() < tediousImages().getImageList().size()) {
            im = tediousImages().getImageList().get(index - similarSet().getTotalImageCount());
        } else if (index - similarSet().getTotalImageCount() - tediousImages().getImageList().size()
                < brightImages().getImageList().size()) {
            im = brightImages().getImageList().get(index - similarSet().getTotalImageCount()
                    - tediousImages().getImageList().size());
        } else if (index - similarSet().getTotalImageCount() - tediousImages().getImageList().size()
                - brightImages().getImageList().size() < screenShots().getImageList().size()) {
            im = screenShots().getImageList().get(index - similarSet().getTotalImageCount() - tediousImages().getImageList().size()
                    - brightImages().getImageList().size());
        } else {
            throw new IllegalArgumentException("Invalid image position");
        }

        return im;
    }

    /***
     * 重置函数
     */
    public void reset() {
        // An empty string means nothing was saved and keeps the current set; a parse failure is
        // logged and also keeps the current set.
        String jsonStr = Preferences.getIgnoreImageGroupList();
        if (!jsonStr.isEmpty()) {
            try {
                mIgnoreImageSet = ImageGroupSet.build(jsonStr);
            } catch (IOException e) {
                Log.e(Tag, "init ignore", e);
            }
        }

        jsonStr = Preferences.getUnsimilarImageGroupList();
        if (!jsonStr.isEmpty()) {
            try {
                mUnSimilarImageSet = ImageGroupSet.build(jsonStr);
            } catch (IOException e) {
                Log.e(Tag, "init unsimiar", e);
            }
        }
        // The selection and the deleted-path record are cleared too, so images deleted before the
        // reset can show up again in the next setGroupList.
        SelectManager.reset();
        mDeletedImages.clear();
    }

    /***
     * 每次从扫描结果中获取新的相似图片时需调用此函数对结果重新加工
     */
    public void setGroupList(List<ImageGroupModel> list) {
        // The similar set is rebuilt from scratch on every call, so earlier groups never carry
        // over.
        mSimilarImageSet.clear();
        for (int i = 0; i < list.size(); i++) {
            if (!findGroupInSet(mIgnoreImageSet, list.get(i))
                    && !findGroupInSet(mUnSimilarImageSet, list.get(i))) {// 查找不在忽略列表或者不相似列表中的相似图片集合
                ImageGroupModel newGroup = list.get(i);
                // Filtered images go into a new group, leaving the scan's group unchanged. A group
                // whose images were all deleted, for example 3 of 3, is not added.
                ImageGroupModel finalGroup = new ImageGroupModel();
                for (int j = 0; j < newGroup.getImageList().size(); j++) {
                    if (!isImageDeleted(newGroup.getImageList().get(j).getPath())) {
                        finalGroup.getImageList().add(newGroup.getImageList().get(j));
                    }
                }
                if (!finalGroup.getImageList().isEmpty()) {
                    mSimilarImageSet.add(finalGroup);
                }
            }
        }

    }

    public void addDeletedImage(String path) {
        mDeletedImages.add(path);
    }

    private boolean isImageDeleted(String path) {
        return mDeletedImages.contains(path);
    }

    private boolean findGroupInSet(ImageGroupSet gSet, ImageGroupModel group) {
        // A null set or group counts as not found; otherwise a group is found when any stored
        // group's contain check accepts it.
        if (gSet == null || group == null) {
            return false;
        }
        for (int i = 0; i < gSet.getGroupCount(); i++) {
            if (gSet.getGroup(i).contain(group)) {
                return true;
            }
        }
        return false;
    }
}
