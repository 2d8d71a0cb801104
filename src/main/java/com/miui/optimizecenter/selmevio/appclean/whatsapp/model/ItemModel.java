/*
 * Models one row of a result list and binds it onto the view holder that the list adapter stores
 * as the view's tag. functionId drives everything: it picks the layout through a static table, the
 * holder subclass bindView casts the tag to, and the group that onClick opens. Image, video and
 * voice rows show sizes read from the media cache for id 4002, and image and video rows also show
 * up to four file thumbnails. The finish row builds a plural from finishType and size, and the row
 * with id 6 fills four sub-items. Fields are set through the setters and are only read when
 * bindView or onClick runs.
 */
package com.miui.optimizecenter.selmevio.appclean.whatsapp.model;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.text.Html;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.miui.alterel.R;
import com.miui.optimizecenter.selmevio.appclean.detail.GroupDetailActivity;
import com.miui.optimizecenter.selmevio.appclean.whatsapp.WaImageLoadOptions;
import com.miui.optimizecenter.selmevio.appclean.whatsapp.ui.WaResultAdapter;
import com.miui.optimizecenter.selmevio.ads.MediaCache;
import com.miui.optimizecenter.selmevio.ads.MediaCacheManager;
import com.miui.optimizecenter.selmevio.ads.WhatsappMediaGroups;
import com.miui.optimizecenter.information.card.CardModel;
import com.miui.optimizecenter.util.ImageLoaderHelper;

import com.nostra13.universalimageloader.core.download.ImageDownloader;
import format.SizeFormatter;

import java.util.ArrayList;
import java.util.List;

public class ItemModel extends CardModel {
    /**
     * These function ids are kept in functionId, and each one picks a layout in
     * sFunction2LayoutIds and a branch in bindView and onClick.
     */
    public static final int FUNCTION_AD = 7;
    public static final int FUNCTION_CLEAN_FINISH = 5;
    public static final int FUNCTION_SELMEVIO = 6;
    public static final int FUNCTION_GROUP = 4;
    public static final int FUNCTION_GROUP_1 = 8;
    public static final int FUNCTION_IMAGE = 1;
    public static final int FUNCTION_VIDEO = 2;
    public static final int FUNCTION_VOICE = 3;
    private static final int MAX_IMAGE_CNT = 4;
    /**
     * Maps a function id to a layout resource. Ids 1 and 2 share one template, 4 and 8 share
     * another, and FUNCTION_AD has no entry.
     */
    private static final SparseIntArray sFunction2LayoutIds = new SparseIntArray();
    private static final int TYPE_AUDIO = 1;
    /**
     * These are the keys of type2Strings and are matched against finishType[0]: 0 selects the
     * picture plural and 1 the audio plural.
     */
    private static final int TYPE_PICTURE = 0;
    private static final SparseIntArray type2Strings = new SparseIntArray();
    private long count;
    /**
     * Only the finish row reads this array: element 0 is a type key for type2Strings, and element
     * 1 is the quantity for the chosen plural.
     */
    private int[] finishType;
    private int functionId;
    private int icon;
    /**
     * Holds thumbnail file paths. bindView shows at most the first four, and the setter replaces
     * the list reference itself.
     */
    List<String> imagePaths = new ArrayList<>();
    private long size;
    private String title;
    List<String> videoImagePaths = new ArrayList<>();

    static {
        SparseIntArray sparseIntArray = sFunction2LayoutIds;
        sparseIntArray.put(1, R.layout.whatsapp_result_template1);
        sparseIntArray.put(2, R.layout.whatsapp_result_template1);
        sparseIntArray.put(3, R.layout.whatsapp_result_template2);
        sparseIntArray.put(4, R.layout.whatsapp_result_template3);
        sparseIntArray.put(5, R.layout.whatsapp_result_template4);
        sparseIntArray.put(6, R.layout.whatsapp_result_template6);
        sparseIntArray.put(8, R.layout.whatsapp_result_template3);
        type2Strings.put(0, R.plurals.global_wa_clean_finish_picture);
        type2Strings.put(1, R.plurals.global_wa_clean_finish_audio);
    }

    public ItemModel() {
        super("");
    }

    public String getTitle() {
        return this.title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getIcon() {
        return this.icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public long getSize() {
        return this.size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public long getCount() {
        return this.count;
    }

    public void setCount(long count) {
        this.count = count;
    }

    public int getFunctionId() {
        return this.functionId;
    }

    public void setFunctionId(int functionId) {
        this.functionId = functionId;
    }

    @Override
    public int getLayoutId() {
        // Ids without a table entry, such as 7 or an unset 0, give -1.
        return sFunction2LayoutIds.get(this.functionId, -1);
    }

    public void setFinishType(int[] finishType) {
        this.finishType = finishType;
    }

    @Override
    public void onClick(View v) {
        Object tag = v.getTag();
        // Clicks are handled only when the view carries a BaseViewHolder tag, and other views are
        // ignored.
        if (tag != null && (tag instanceof WaResultAdapter.BaseViewHolder)) {
            WaResultAdapter.BaseViewHolder holder = (WaResultAdapter.BaseViewHolder) tag;
            // Ids 1, 2 and 3 open the same groups whose sizes bindView shows for them. The group
            // title row and the finish row do nothing on click.
            switch (this.functionId) {
                case 1:
                    startIntent(v.getContext(), 3001);
                    return;
                case 2:
                    startIntent(v.getContext(), 3003);
                    return;
                case 3:
                    startIntent(v.getContext(), 3005);
                    return;
                case 4:
                case 5:
                    return;
                case 6:
                    // The clicked child's id chooses among the four groups that bindView fills
                    // into dpItems, in the same order.
                    switch (v.getId()) {
                        case R.id.item1:
                            startIntent(v.getContext(), 3006);
                            return;
                        case R.id.item2:
                            startIntent(v.getContext(), 3004);
                            return;
                        case R.id.item3:
                            startIntent(v.getContext(), 3007);
                            return;
                        case R.id.item4:
                            startIntent(v.getContext(), 3002);
                            return;
                        default:
                            return;
                    }
                default:
                    return;
            }
        }
    }

    @Override
    public void bindView(int idx, View view, Context context) {
        ItemModel itemModel = this;
        Object tag = view.getTag();
        if (tag != null && (tag instanceof WaResultAdapter.BaseViewHolder)) {
            Resources res = context.getResources();
            // One lookup serves every branch, and the same id is sent as app_id in startIntent.
            MediaCache cache = MediaCacheManager.getInstance().getCache(4002);
            // Shared slot index for the thumbnail loops of ids 1 and 2; it starts at 0 in both.
            int i = 0;
            switch (itemModel.functionId) {
                case 1:
                    WaResultAdapter.ImageVideoViewHolder holder = (WaResultAdapter.ImageVideoViewHolder) tag;
                    holder.position = idx;
                    for (ImageView img : holder.imgs) {
                        img.setVisibility(View.VISIBLE);
                    }
                    for (FrameLayout layout : holder.videos) {
                        layout.setVisibility(View.GONE);
                    }
                    holder.typeIcon.setImageResource(R.drawable.selmevio_item_image);
                    // The size shown comes from the cache group, not from this model's size field.
                    long size = cache.getGroupSize(3001);
                    holder.title.setText(itemModel.title);
                    TextView textView = holder.cnt;
                    // The long count is narrowed to int because getQuantityString takes an int
                    // quantity.
                    int imageCount = (int) itemModel.count;
                    textView.setText(res.getQuantityString(R.plurals.global_wa_image, imageCount, Integer.valueOf(imageCount)));
                    holder.size.setText(SizeFormatter.format(context, size));
                    // All image slots start hidden but keep their space, so slots past the last
                    // path stay blank. For example, with two paths, slots 2 and 3 stay invisible.
                    for (int slot = 0; slot < holder.imgs.size(); slot++) {
                        holder.imgs.get(slot).setVisibility(View.INVISIBLE);
                    }
                    // Show up to four image thumbnails
                    while (i < itemModel.imagePaths.size() && i < 4) {
                        String path = itemModel.imagePaths.get(i);
                        // An empty path leaves its slot invisible instead of loading an image.
                        if (!TextUtils.isEmpty(path)) {
                            ImageLoaderHelper.displayImage(ImageDownloader.Scheme.FILE.wrap(path), holder.imgs.get(i), WaImageLoadOptions.sOptions, WaImageLoadOptions.sThumbSize);
                            holder.imgs.get(i).setVisibility(View.VISIBLE);
                        } else {
                            holder.imgs.get(i).setVisibility(View.INVISIBLE);
                        }
                        i++;
                    }
                    return;
                case 2:
                    WaResultAdapter.ImageVideoViewHolder holder2 = (WaResultAdapter.ImageVideoViewHolder) tag;
                    holder2.position = idx;
                    // This mirrors id 1 in reverse: image slots are removed from the layout and
                    // video frames are used instead.
                    for (ImageView img2 : holder2.imgs) {
                        img2.setVisibility(View.GONE);
                    }
                    for (FrameLayout layout2 : holder2.videos) {
                        layout2.setVisibility(View.VISIBLE);
                    }
                    holder2.typeIcon.setImageResource(R.drawable.selmevio_item_video);
                    long size2 = cache.getGroupSize(3003);
                    holder2.title.setText(itemModel.title);
                    TextView textView2 = holder2.cnt;
                    int videoCount = (int) itemModel.count;
                    textView2.setText(res.getQuantityString(R.plurals.global_wa_video, videoCount, Integer.valueOf(videoCount)));
                    holder2.size.setText(SizeFormatter.format(context, size2));
                    // Frames are hidden first and then revealed one by one below, so only frames
                    // that receive a thumbnail end up visible.
                    for (FrameLayout frame : holder2.videos) {
                        frame.setVisibility(View.INVISIBLE);
                    }
                    if (holder2.videos != null && holder2.videos.size() > 0) {
                        // Each video slot holds its thumbnail ImageView as first child
                        while (i < itemModel.videoImagePaths.size() && i < 4) {
                            String path2 = itemModel.videoImagePaths.get(i);
                            View v = holder2.videos.get(i);
                            // A frame with no children, an empty path, or a first child that is
                            // not an ImageView keeps that slot invisible.
                            if ((v instanceof FrameLayout) && ((FrameLayout) v).getChildCount() > 0) {
                                View child = holder2.videos.get(i).getChildAt(0);
                                if (!TextUtils.isEmpty(path2) && child != null && (child instanceof ImageView)) {
                                    ImageLoaderHelper.displayImage(ImageDownloader.Scheme.FILE.wrap(path2), (ImageView) child, WaImageLoadOptions.sVideoOptions, WaImageLoadOptions.sThumbSize);
                                    holder2.videos.get(i).setVisibility(View.VISIBLE);
                                }
                            }
                            i++;
                        }
                        return;
                    }
                    return;
                case 3:
                    WaResultAdapter.AudioViewHolder holder3 = (WaResultAdapter.AudioViewHolder) tag;
                    holder3.position = idx;
                    // Without a cache only position is updated, and the row keeps whatever text a
                    // recycled view last held.
                    if (cache == null) {
                        return;
                    } else {
                        holder3.typeIcon.setImageResource(R.drawable.wa_audio_item_icon);
                        long size3 = cache.getGroupSize(3005);
                        // The title comes from a fixed string, and this model's title is not used
                        // for this row.
                        holder3.title.setText(res.getString(R.string.global_wa_audio_item_title));
                        TextView textView3 = holder3.desc;
                        int voiceCount = (int) itemModel.count;
                        // Html.fromHtml renders any markup contained in the plural text.
                        textView3.setText(Html.fromHtml(res.getQuantityString(R.plurals.global_wa_voice, voiceCount, Integer.valueOf(voiceCount))));
                        holder3.size.setText(SizeFormatter.format(context, size3));
                        return;
                    }
                case 4:
                case 8:
                    ((WaResultAdapter.GroupTitleViewHolder) tag).title.setText(itemModel.title);
                    return;
                case 5:
                    WaResultAdapter.FinishViewHolder finishViewHolder = (WaResultAdapter.FinishViewHolder) tag;
                    finishViewHolder.position = idx;
                    // finishType must hold at least two elements, with element 0 equal to 0 or 1.
                    // With {1, 3}, the audio plural is chosen for quantity 3 and given the
                    // formatted size and 3. A count of 0 or less falls through to the zero-hint
                    // string, which takes only the size.
                    if (itemModel.finishType[1] > 0) {
                        TextView textView4 = finishViewHolder.title;
                        int pluralResId = type2Strings.get(itemModel.finishType[0]);
                        textView4.setText(Html.fromHtml(res.getQuantityString(pluralResId, itemModel.finishType[1], SizeFormatter.format(context, itemModel.size), Integer.valueOf(itemModel.finishType[1]))));
                        return;
                    }
                    finishViewHolder.title.setText(res.getString(R.string.global_wa_result_finish_hint_zero, SizeFormatter.format(context, itemModel.size)));
                    return;
                case 6:
                    WaResultAdapter.DeepViewHolder deepViewHolder = (WaResultAdapter.DeepViewHolder) tag;
                    deepViewHolder.position = idx;
                    // The four fills use dpItems indices 0 to 3, so a non-empty list must hold at
                    // least four holders.
                    if (deepViewHolder.dpItems != null && !deepViewHolder.dpItems.isEmpty()) {
                        fillDpItem(cache, 3006, R.string.global_wa_wrapper, R.drawable.whatsapp_selmevio_wallpapers, deepViewHolder.dpItems.get(0), context);
                        fillDpItem(cache, 3004, R.string.global_wa_audio, R.drawable.whatsapp_selmevio_audio, deepViewHolder.dpItems.get(1), context);
                        fillDpItem(cache, 3007, R.string.global_wa_gif, R.drawable.whatsapp_selmevio_gif, deepViewHolder.dpItems.get(2), context);
                        fillDpItem(cache, 3002, R.string.global_wa_document, R.drawable.whatsapp_selmevio_document, deepViewHolder.dpItems.get(3), context);
                        return;
                    }
                    return;
                default:
                    return;
            }
        }
    }

    private void startIntent(Context context, int group) {
        // GroupDetailActivity receives the group's title resource, the group id, the same app id
        // 4002 used for the cache lookup, and a task_id of -1.
        Intent intent = new Intent(context, GroupDetailActivity.class);
        intent.putExtra("group_title", WhatsappMediaGroups.getGroupStringRes(group));
        intent.putExtra("mi_group_id", group);
        intent.putExtra("app_id", 4002);
        intent.putExtra("task_id", -1);
        context.startActivity(intent);
    }

    private void fillDpItem(MediaCache cache, int group, int stringRes, int icon, WaResultAdapter.DpItemViewHolder holder, Context context) {
        // The size is read from the cache at bind time, so it reflects the group's total at that
        // moment.
        holder.size.setText(SizeFormatter.format(context, cache.getGroupSize(group)));
        holder.icon.setImageResource(icon);
        holder.summary.setText(context.getResources().getString(stringRes));
    }

    /**
     * Stores the caller's list itself, so later changes to that list show on the next bind.
     */
    public void setImagePaths(List<String> imagePaths) {
        this.imagePaths = imagePaths;
    }

    public List<String> getImagePaths() {
        return this.imagePaths;
    }

    /**
     * Works the same as setImagePaths, for the video thumbnails that bindView loads into the
     * frames.
     */
    public void setVideoImagePaths(List<String> videoImagePaths) {
        this.videoImagePaths = videoImagePaths;
    }

    public List<String> getVideoImagePaths() {
        return this.videoImagePaths;
    }
}
