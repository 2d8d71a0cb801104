/*
 * Holds four process-wide SelectedImages sets, reached through an integer type code from 1 to 4 in
 * the order of the fields. isAllImageSelected checks a group against one set, and reset clears all
 * four.
 */
package com.miui.optimizecenter.similarimage;

import com.miui.optimizecenter.similarimage.data.ImageGroupModel;
import com.miui.optimizecenter.similarimage.data.ImageModel;
import com.miui.optimizecenter.similarimage.data.SelectedImages;

/**
 * @see SelectedImages 保存图像选择结果
 *
 */
public class SelectManager {
    private static SelectedImages sSimilarImages = new SelectedImages();
    private static SelectedImages sBrightnessImages = new SelectedImages();
    private static SelectedImages sTediousImages = new SelectedImages();
    private static SelectedImages sScreenShot = new SelectedImages();

    /**
     * Any code other than 1 to 4 throws IllegalArgumentException.
     */
    public static SelectedImages getImages(int type) {
        switch (type) {
            case 1 :
                return sSimilarImages;
            case 2 :
                return sBrightnessImages;
            case 3 :
                return sTediousImages;
            case 4 :
                return sScreenShot;
            default:
                throw new IllegalArgumentException("Unknown image type");
        }
    }

    /**
     * Returns false when either argument is null. Null images in the group are skipped, so an
     * empty group, or one holding only nulls, counts as fully selected.
     */
    public static boolean isAllImageSelected(SelectedImages currentSelected, ImageGroupModel imageGroupModel) {
        if (currentSelected == null || imageGroupModel == null) {
            return false;
        }
        int imageSize = imageGroupModel.getImageList().size();
        for (int i = 0; i < imageSize; i++) {
            ImageModel imageModel = imageGroupModel.getImageList().get(i);
            if (imageModel == null) {
                continue;
            }
            if (!currentSelected.isImageSelected(imageModel.getPath())) {
                return false;
            }
        }
        return true;
    }

    /**
     * The fields are not reassigned, so callers that hold one of these sets keep a reference to
     * the same object after it is cleared.
     */
    public static void reset() {
        sSimilarImages.reset();
        sBrightnessImages.reset();
        sTediousImages.reset();
        sScreenShot.reset();
    }
}
