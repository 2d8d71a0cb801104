/*
 * Models one row of a cleanup result list and binds it into that row's view. functionId picks the
 * row layout through sFunction2LayoutIds and also picks the branch that bindView and onClick take.
 * The view holder the adapter stores in the view's tag must be the holder type that branch casts
 * to. Sizes on media rows come from the clean-data storage of app 4002, while count, title,
 * thumbnail paths and finishType come from the setters, so these must be set before the row is
 * bound. A click opens GroupDetailActivity for the matching group id.
 */
package com.miui.optimizecenter.deepclean.appclean.whatsapp.model;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.text.Html;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.miui.alterel.R;
import com.miui.optimizecenter.deepclean.appclean.detail.GroupDetailActivity;
import com.miui.optimizecenter.deepclean.appclean.whatsapp.WaImageLoadOptions;
import com.miui.optimizecenter.deepclean.appclean.whatsapp.ui.WaResultAdapter;
import com.miui.optimizecenter.deepclean.data.storage.CleanDataManager;
import com.miui.optimizecenter.deepclean.data.storage.CleanDataStorage;
import com.miui.optimizecenter.deepclean.data.storage.CleanGroupIdHelper;
import com.miui.optimizecenter.information.model.InfoItem;
import com.miui.optimizecenter.utils.ImageLoader;

import d.f.a.b.d.d_2;

import f.u.a.a_2;

import java.util.ArrayList;
import java.util.List;

public class ItemModel extends InfoItem {
    /**
     * Function ids select the row kind; FUNCTION_AD (7) has no layout entry, so getLayoutId
     * returns -1 for it.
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
     * Keys of type2Strings; finishType[0] holds one of them to pick the plural used in the finish
     * row.
     */
    private static final int TYPE_AUDIO = 1;
    private static final int TYPE_PICTURE = 0;
    /**
     * Function id to row layout; ids 1 and 2 share one template because both bind through
     * ImageVideoViewHolder, and 4 and 8 share the group title template.
     */
    private static final SparseIntArray sFunction2LayoutIds = new SparseIntArray();
    private static final SparseIntArray type2Strings = new SparseIntArray();
    private long count;
    /**
     * Used only for function 5: index 0 is a TYPE_ key and index 1 is the item count shown in the
     * finish line, so it needs at least two entries before that row is bound.
     */
    private int[] finishType;
    private int functionId;
    private int icon;
    /**
     * Thumbnail paths for the image row; only the first four are shown, and null or empty entries
     * leave their slot blank.
     */
    List<String> imagePaths = new ArrayList();
    /**
     * Size shown in the finish row; media rows read their totals from storage instead.
     */
    private long size;
    private String title;
    /**
     * Thumbnail paths for the video row, capped at four like imagePaths.
     */
    List<String> videoImagePaths = new ArrayList();

    static {
        sFunction2LayoutIds.put(1, R.layout.whatsapp_result_template1);
        sFunction2LayoutIds.put(2, R.layout.whatsapp_result_template1);
        sFunction2LayoutIds.put(3, R.layout.whatsapp_result_template2);
        sFunction2LayoutIds.put(4, R.layout.whatsapp_result_template3);
        sFunction2LayoutIds.put(5, R.layout.whatsapp_result_template4);
        sFunction2LayoutIds.put(6, R.layout.whatsapp_result_template6);
        sFunction2LayoutIds.put(8, R.layout.whatsapp_result_template3);
        type2Strings.put(0, R.plurals.global_wa_clean_finish_picture);
        type2Strings.put(1, R.plurals.global_wa_clean_finish_audio);
    }

    public ItemModel() {
        super("");
    }

    @Override
    public int getLayoutId() {
        // Returns -1 for any id without an entry, such as 7 or a functionId left at its default of
        // 0.
        return sFunction2LayoutIds.get(this.functionId, -1);
    }

    @Override
    public void onClick(View v) {
        Object tag = v.getTag();
        // Views whose tag is not an adapter holder are ignored, so a click on such a view does
        // nothing.
        if (tag != null && (tag instanceof WaResultAdapter.BaseViewHolder)) {
            // Rows 1 to 3 each open a single group; 3001, 3003 and 3005 are the same ids bindView
            // reads their sizes from.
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
                case 6:
                    // The deep row has four sub-items, so the clicked child's id picks the group;
                    // the order 3006, 3004, 3007, 3002 matches the order in which bindView fills
                    // dpItems.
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
    public void bindView(int position, View convertView, Context context) {
        Object tag = convertView.getTag();
        if (tag != null && (tag instanceof WaResultAdapter.BaseViewHolder)) {
            Resources res = context.getResources();
            // Fetched once per bind for app 4002, the same app id that startIntent passes; only
            // the voice branch checks it for null.
            CleanDataStorage storage = CleanDataManager.getInstance().getStorage(4002);
            WaResultAdapter.ImageVideoViewHolder holder;
            WaResultAdapter.AudioViewHolder audioHolder;
            long total;
            int i;
            String path;
            switch (this.functionId) {
                case 1:
                    holder = (WaResultAdapter.ImageVideoViewHolder) tag;
                    holder.position = position;
                    // Template1 holds both image views and video frames, so the image row shows
                    // the images and hides frames that a video row may have shown on a recycled
                    // holder.
                    for (ImageView img : holder.imgs) {
                        img.setVisibility(0);
                    }
                    for (FrameLayout frame : holder.videos) {
                        frame.setVisibility(8);
                    }
                    holder.typeIcon.setImageResource(R.drawable.selmevio_item_image);
                    // The size shown is the stored total for group 3001, not this.size.
                    total = storage.getSize(3001);
                    holder.title.setText(this.title);
                    // count is cast to int for both the plural choice and the formatted number, so
                    // a value above Integer.MAX_VALUE wraps.
                    holder.cnt.setText(res.getQuantityString(R.plurals.global_wa_image, (int) this.count, new Object[]{Integer.valueOf((int) this.count)}));
                    holder.size.setText(a_2.b(context, total));
                    // Every slot is first made invisible while keeping its space, so a recycled
                    // holder shows no thumbnail left from an earlier row.
                    for (i = 0; i < holder.imgs.size(); i++) {
                        ((ImageView) holder.imgs.get(i)).setVisibility(4);
                    }
                    // Fills at most four slots and no more than imagePaths holds. With two paths,
                    // slots 0 and 1 get images and slots 2 and 3 stay invisible. holder.imgs must
                    // have at least that many views.
                    for (i = 0; i < this.imagePaths.size() && i < 4; i++) {
                        path = (String) this.imagePaths.get(i);
                        if (TextUtils.isEmpty(path)) {
                            ((ImageView) holder.imgs.get(i)).setVisibility(4);
                        } else {
                            // Loads the thumbnail through ImageLoader with the shared options and
                            // thumb size, then shows the slot.
                            ImageLoader.load(d_2.a_2.FILE.c(path), (ImageView) holder.imgs.get(i), WaImageLoadOptions.sOptions, WaImageLoadOptions.sThumbSize);
                            ((ImageView) holder.imgs.get(i)).setVisibility(0);
                        }
                    }
                    return;
                case 2:
                    holder = (WaResultAdapter.ImageVideoViewHolder) tag;
                    holder.position = position;
                    // The reverse of the image branch: images are hidden and frames are shown for
                    // the video row.
                    for (ImageView img : holder.imgs) {
                        img.setVisibility(8);
                    }
                    for (FrameLayout frame : holder.videos) {
                        frame.setVisibility(0);
                    }
                    holder.typeIcon.setImageResource(R.drawable.selmevio_item_video);
                    total = storage.getSize(3003);
                    holder.title.setText(this.title);
                    holder.cnt.setText(res.getQuantityString(R.plurals.global_wa_video, (int) this.count, new Object[]{Integer.valueOf((int) this.count)}));
                    holder.size.setText(a_2.b(context, total));
                    // All frames are hidden again, and only those that get a thumbnail below are
                    // shown, so frames with no path stay blank.
                    for (FrameLayout frame : holder.videos) {
                        frame.setVisibility(4);
                    }
                    if (holder.videos != null && holder.videos.size() > 0) {
                        for (i = 0; i < this.videoImagePaths.size() && i < 4; i++) {
                            String str = (String) this.videoImagePaths.get(i);
                            View view = (View) holder.videos.get(i);
                            if (view instanceof FrameLayout) {
                                FrameLayout videorlayout = (FrameLayout) view;
                                // A frame is shown only when its first child is an ImageView and
                                // its path is not empty; otherwise it stays invisible.
                                if (videorlayout.getChildCount() > 0) {
                                    View childView = ((FrameLayout) holder.videos.get(i)).getChildAt(0);
                                    if (!TextUtils.isEmpty(str) && childView != null && (childView instanceof ImageView)) {
                                        ImageLoader.load(d_2.a_2.FILE.c(str), (ImageView) childView, WaImageLoadOptions.sVideoOptions, WaImageLoadOptions.sThumbSize);
                                        ((FrameLayout) holder.videos.get(i)).setVisibility(0);
                                    }
                                }
                            }
                        }
                    }
                    return;
                case 3:
                    // The voice row uses a fixed resource title rather than this.title, and its
                    // description is HTML built from the plural string.
                    audioHolder = (WaResultAdapter.AudioViewHolder) tag;
                    audioHolder.position = position;
                    // With no storage, only position is updated and the rest of the holder keeps
                    // what it last showed.
                    if (storage != null) {
                        audioHolder.typeIcon.setImageResource(R.drawable.wa_audio_item_icon);
                        total = storage.getSize(3005);
                        audioHolder.title.setText(res.getString(R.string.global_wa_audio_item_title));
                        audioHolder.desc.setText(Html.fromHtml(res.getQuantityString(R.plurals.global_wa_voice, (int) this.count, new Object[]{Integer.valueOf((int) this.count)})));
                        audioHolder.size.setText(a_2.b(context, total));
                        return;
                    }
                    return;
                // Group title rows, functions 4 and 8, show only this.title.
                case 4:
                case 8:
                    ((WaResultAdapter.GroupTitleViewHolder) tag).title.setText(getTitle());
                    return;
                case 5:
                    WaResultAdapter.FinishViewHolder finishViewHolder = (WaResultAdapter.FinishViewHolder) tag;
                    finishViewHolder.position = position;
                    // With a positive count, the plural chosen by finishType[0] is formatted with
                    // the size text and the count; for example, finishType {0, 3} gives the
                    // picture plural with quantity 3. A key other than 0 or 1 makes type2Strings
                    // return 0. A count of zero or less shows the zero-count hint with only the
                    // size.
                    if (this.finishType[1] > 0) {
                        finishViewHolder.title.setText(Html.fromHtml(res.getQuantityString(type2Strings.get(this.finishType[0]), this.finishType[1], new Object[]{a_2.b(context, this.size), Integer.valueOf(this.finishType[1])})));
                        return;
                    } else {
                        finishViewHolder.title.setText(res.getString(R.string.global_wa_result_finish_hint_zero, new Object[]{a_2.b(context, this.size)}));
                        return;
                    }
                case 6:
                    WaResultAdapter.DeepViewHolder deep = (WaResultAdapter.DeepViewHolder) tag;
                    deep.position = position;
                    // A non-empty dpItems must hold at least four holders; indexes 0 to 3 get
                    // groups 3006, 3004, 3007 and 3002 with their titles and icons.
                    if (deep.dpItems != null && !deep.dpItems.isEmpty()) {
                        fillDpItem(storage, 3006, R.string.global_wa_wrapper, R.drawable.whatsapp_selmevio_wallpapers, (WaResultAdapter.DpItemViewHolder) deep.dpItems.get(0), context);
                        fillDpItem(storage, 3004, R.string.global_wa_audio, R.drawable.whatsapp_selmevio_audio, (WaResultAdapter.DpItemViewHolder) deep.dpItems.get(1), context);
                        fillDpItem(storage, 3007, R.string.global_wa_gif, R.drawable.whatsapp_selmevio_gif, (WaResultAdapter.DpItemViewHolder) deep.dpItems.get(2), context);
                        fillDpItem(storage, 3002, R.string.global_wa_document, R.drawable.whatsapp_selmevio_document, (WaResultAdapter.DpItemViewHolder) deep.dpItems.get(3), context);
                        return;
                    }
                    return;
                default:
                    return;
            }
        }
    }

    /**
     * Shows the stored total for groupId together with the given icon and title resource; storage
     * must not be null here.
     */
    private void fillDpItem(CleanDataStorage storage, int groupId, int titleId, int picId, WaResultAdapter.DpItemViewHolder holder, Context context) {
        long total = storage.getSize(groupId);
        holder.size.setText(a_2.b(context, total));
        holder.icon.setImageResource(picId);
        holder.summary.setText(context.getResources().getString(titleId));
    }

    private void startIntent(Context context, int id) {
        // GroupDetailActivity receives the group's display name and id, app id 4002 and a task id
        // of -1.
        Intent intent = new Intent(context, GroupDetailActivity.class);
        intent.putExtra("group_title", CleanGroupIdHelper.getGroupName(id));
        intent.putExtra("mi_group_id", id);
        intent.putExtra("app_id", 4002);
        intent.putExtra("task_id", -1);
        context.startActivity(intent);
    }

    public long getCount() {
        return this.count;
    }

    public int getFunctionId() {
        return this.functionId;
    }

    public int getIcon() {
        return this.icon;
    }

    public List<String> getImagePaths() {
        return this.imagePaths;
    }

    public long getSize() {
        return this.size;
    }

    public String getTitle() {
        return this.title;
    }

    public List<String> getVideoImagePaths() {
        return this.videoImagePaths;
    }

    public void setCount(long count) {
        this.count = count;
    }

    /**
     * Stores the array itself; it is read only when functionId is 5.
     */
    public void setFinishType(int[] finishType) {
        this.finishType = finishType;
    }

    /**
     * Set this before getLayoutId and bindView, since both branch on it.
     */
    public void setFunctionId(int functionId) {
        this.functionId = functionId;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    /**
     * Stores the list itself; it must not be null when a function 1 row is bound.
     */
    public void setImagePaths(List<String> imagePaths) {
        this.imagePaths = imagePaths;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setVideoImagePaths(List<String> videoImagePaths) {
        this.videoImagePaths = videoImagePaths;
    }
}
