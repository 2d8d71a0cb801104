/*
 * Feeds a RecyclerView with a list of CardModel rows, where each model's layout resource id
 * decides the kind of row. getItemViewType turns that layout id into a small int through
 * sLayoutId2Type. onCreateViewHolder turns the int back into a layout through sType2LayoutId,
 * inflates it, and picks a holder class from the layout id. onBindViewHolder wires click and touch
 * handling for each kind of holder and then lets the model fill the row. Clicks come back to
 * onClick, which finds the model by the holder's adapter position and forwards the click to it.
 */
package com.miui.optimizecenter.selmevio.appclean.whatsapp.ui;

import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.miui.alterel.R;
import com.miui.optimizecenter.util.ViewEffectUtils;
import app.util2.ViewUtils;
import com.miui.optimizecenter.information.model.DisposableAd;
import com.miui.optimizecenter.information.card.CardModel;
import com.miui.optimizecenter.information.ui.AdItemViewHolder;

import java.util.ArrayList;
import java.util.List;

public class WaResultAdapter extends RecyclerView.Adapter implements View.OnClickListener {

    /**
     * The constructor replaces this with the caller's list, and the adapter keeps that same list
     * object, so later changes to it show up in the next count or bind.
     */
    private List<CardModel> mData = new ArrayList<>();
    /**
     * Inverse of sType2LayoutId: each layout must appear in both tables with the same number, or a
     * row's type will not map back to its own layout. WaMainItemDecoration reads types 2 and 3 to
     * drop spacing.
     */
    public static final SparseIntArray sLayoutId2Type = new SparseIntArray();
    /**
     * Read only by onCreateViewHolder, which turns the type number from getItemViewType back into
     * a layout to inflate.
     */
    public static final SparseIntArray sType2LayoutId = new SparseIntArray();

    static {
        sLayoutId2Type.put(R.layout.whatsapp_result_template1, ItemType.VIDEO_IAMGE_TYPE);
        sLayoutId2Type.put(R.layout.whatsapp_result_template2, ItemType.AUDIO);
        sLayoutId2Type.put(R.layout.whatsapp_result_template3, ItemType.GROUP_TITLE);
        sLayoutId2Type.put(R.layout.whatsapp_result_template4, ItemType.FINISH);
        // Type 4 has no ItemType constant, and its layout has no case in onCreateViewHolder, so it
        // is held by a plain BaseViewHolder.
        sLayoutId2Type.put(R.layout.whatsapp_result_template7, 4);
        sLayoutId2Type.put(R.layout.whatsapp_result_template6, ItemType.DEEP);
        sLayoutId2Type.put(R.layout.op_result_small_ad_template_fb,  6);
        sLayoutId2Type.put(R.layout.op_result_small_ad_template_ab_context,  7);
        sLayoutId2Type.put(R.layout.op_result_small_ad_template_ab_install,  8);
        sLayoutId2Type.put(R.layout.op_result_small_ad_template_columbus,  9);
        sLayoutId2Type.put(R.layout.op_result_ad_template_global_empty,  10);
        sLayoutId2Type.put(R.layout.op_global_ad_template_40001,  11);
        sLayoutId2Type.put(R.layout.op_global_ad_template_40002,  12);
        sType2LayoutId.put(0, R.layout.whatsapp_result_template1);
        sType2LayoutId.put(1, R.layout.whatsapp_result_template2);
        sType2LayoutId.put(2, R.layout.whatsapp_result_template3);
        sType2LayoutId.put(3, R.layout.whatsapp_result_template4);
        sType2LayoutId.put(4, R.layout.whatsapp_result_template7);
        sType2LayoutId.put(5, R.layout.whatsapp_result_template6);
        sType2LayoutId.put(6, R.layout.op_result_small_ad_template_fb);
        sType2LayoutId.put(7, R.layout.op_result_small_ad_template_ab_context);
        sType2LayoutId.put(8, R.layout.op_result_small_ad_template_ab_install);
        sType2LayoutId.put(9, R.layout.op_result_small_ad_template_columbus);
        sType2LayoutId.put(10, R.layout.op_result_ad_template_global_empty);
        sType2LayoutId.put(11, R.layout.op_global_ad_template_40001);
        sType2LayoutId.put(12, R.layout.op_global_ad_template_40002);
    }

    /**
     * Returns null when position is negative or at or past the end, so a stale click position is
     * ignored.
     */
    private CardModel getItemData(int position) {
        if (mData == null || position < 0 || mData.size() <= position) {
            return null;
        }
        return mData.get(position);
    }

    public WaResultAdapter(List<CardModel> data) {
        mData = data;
    }

    public List<CardModel> getData() {
        return mData;
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    //layoutId 转 type
    @Override
    public int getItemViewType(int position) {
        // A position past the end yields -1 instead of throwing.
        if (position >= mData.size()) {
            return -1;
        }
        CardModel info = mData.get(position);
        // SparseIntArray.get returns 0 for a missing key, so a model whose layout id is not in the
        // table is reported as type 0, the image/video row.
        return sLayoutId2Type.get(info.getLayoutId());
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) { // View即将展示的时候会调用这个方法
        CardModel item = mData.get(position);
        // Ad models get the list's rounded background and skip the holder binding that every other
        // row gets on its root view.
        if(item instanceof DisposableAd){
            holder.itemView.setBackgroundResource(R.drawable.global_shape_wa_list_bg);
        }else{
            ViewUtils.bind(holder.itemView,holder);
        }
        if(holder instanceof DeepViewHolder){
            // Each of the deep row's four sub-rows is bound to this adapter and to the holder and
            // gets the touch effect, the same treatment the button gets in image/video and audio
            // rows below.
            for (DpItemViewHolder vh : ((DeepViewHolder)holder).dpItems) {
                ViewUtils.bind(vh.itemView,this);
                ViewUtils.bind(vh.itemView,holder);
                ViewEffectUtils.applyTouchEffect(vh.itemView);
            }
        }else if(holder instanceof ImageVideoViewHolder || holder instanceof  AudioViewHolder){
            // Both of these holder kinds look up R.id.btn in their constructors, so vh.btn is that
            // layout's button; the root and the button are each bound to the adapter, and the
            // button is also bound to the holder.
            BaseViewHolder vh = (BaseViewHolder) holder;
            ViewUtils.bind(vh.btn,holder);
            ViewUtils.bind(holder.itemView,this);
            ViewUtils.bind(vh.btn,this);
            ViewEffectUtils.applyTouchEffect(holder.itemView);
            ViewEffectUtils.applyTouchEffect(vh.btn);
        }else if(holder instanceof AdViewHolder){
            AdViewHolder vh = (AdViewHolder) holder;
            // The ad row's root carries its AdItemViewHolder as tag, and this is set before the
            // model's bindView runs below.
            holder.itemView.setTag(vh.adVH);
        }
        // The model fills the row last, after all the wiring above, using the bound position and
        // the row's context.
        item.bindView(position, holder.itemView, holder.itemView.getContext());
    }

    @Override
    public void onClick(View view) {
        if (view.getTag() != null && view.getTag() instanceof BaseViewHolder) {
            // getAdapterPosition gives the holder's current place in the list, not the one seen at
            // bind time. When it is RecyclerView.NO_POSITION (-1), getItemData returns null and
            // the click is dropped.
            int position = ((BaseViewHolder) view.getTag()).getAdapterPosition();
            CardModel item = getItemData(position);
            if (item != null) {
                item.onClick(view);
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int type) {
        // Reverses getItemViewType: the type number is mapped back to its layout, and the layout
        // id, not the type, chooses the holder class.
        int layoutId = sType2LayoutId.get(type);
        View convertView = LayoutInflater.from(viewGroup.getContext())
                .inflate(layoutId, viewGroup, false);
        switch (layoutId) {
            // All seven ad layouts share AdViewHolder.
            case R.layout.op_result_ad_template_global_empty:
            case R.layout.op_global_ad_template_40001:
            case R.layout.op_global_ad_template_40002:
            case R.layout.op_result_small_ad_template_fb:
            case R.layout.op_result_small_ad_template_ab_context:
            case R.layout.op_result_small_ad_template_ab_install:
            case R.layout.op_result_small_ad_template_columbus:
                return new AdViewHolder(convertView);
            case R.layout.whatsapp_result_template1:
                return new ImageVideoViewHolder(convertView);
            case R.layout.whatsapp_result_template2:
                return new AudioViewHolder(convertView);
            case R.layout.whatsapp_result_template3:
                return new GroupTitleViewHolder(convertView);
            case R.layout.whatsapp_result_template4:
                return new FinishViewHolder(convertView);
            case R.layout.whatsapp_result_template6:
                return new DeepViewHolder(convertView);
        }
        // Layouts without a case, such as template7 for type 4, fall back to a bare BaseViewHolder
        // whose btn stays null.
        return new BaseViewHolder(convertView);
    }

    /**
     * Shared base for every row holder in this adapter. btn stays null unless a subclass looks up
     * R.id.btn, and only the image/video and audio holders do.
     */
    public static class BaseViewHolder extends RecyclerView.ViewHolder {
        public Button btn;
        public int position;

        public BaseViewHolder(View itemView) {
            super(itemView);
        }
    }

    public static class ImageVideoViewHolder extends BaseViewHolder {
        public ImageView typeIcon;
        public TextView title;
        public TextView size;
        public TextView cnt;
        public List<ImageView> imgs = new ArrayList<>();
        public List<FrameLayout> videos = new ArrayList<>();

        public ImageVideoViewHolder(View itemView) {
            super(itemView);
            typeIcon = itemView.findViewById(R.id.type_icon);
            title = itemView.findViewById(com.miui.maml.R.id.title);
            size = itemView.findViewById(R.id.size);
            cnt = itemView.findViewById(R.id.cnt);
            btn = itemView.findViewById(R.id.btn);
            // Every child of the imgs container is cast to ImageView, and every child of videos to
            // FrameLayout, so those containers may hold nothing else. A missing or non-ViewGroup
            // container simply leaves its list empty.
            View imgsView = itemView.findViewById(R.id.imgs);
            if (imgsView instanceof ViewGroup) {
                ViewGroup vg = (ViewGroup) imgsView;
                // This local size is the child count; it shadows the size field assigned above,
                // which keeps its TextView.
                int size = vg.getChildCount();
                for (int i = 0; i < size; i++) {
                    View view = vg.getChildAt(i);
                    imgs.add((ImageView)view);
                }
            }
            View videosView = itemView.findViewById(R.id.videos);
            if (videosView instanceof ViewGroup) {
                ViewGroup vg = (ViewGroup) videosView;
                int size = vg.getChildCount();
                for (int i = 0; i < size; i++) {
                    View view = vg.getChildAt(i);
                    videos.add((FrameLayout) view);
                }
            }

        }
    }

    public static class AudioViewHolder extends BaseViewHolder {
        public ImageView typeIcon;
        public TextView title;
        public TextView size;
        public TextView desc;

        public AudioViewHolder(View itemView) {
            super(itemView);
            typeIcon = itemView.findViewById(R.id.type_icon);
            title = itemView.findViewById(com.miui.maml.R.id.title);
            size = itemView.findViewById(R.id.size);
            btn = itemView.findViewById(R.id.btn);
            desc = itemView.findViewById(R.id.desc);
        }
    }

    public static class GroupTitleViewHolder extends BaseViewHolder {
        public TextView title;

        public GroupTitleViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(com.miui.maml.R.id.title);
        }
    }

    public static class FinishViewHolder extends BaseViewHolder {
        public ImageView icon;
        public TextView title;

        public FinishViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(com.miui.maml.R.id.icon);
            title = itemView.findViewById(com.miui.maml.R.id.title);
        }
    }

    /**
     * Plain holder for one sub-row of a deep row, not a RecyclerView.ViewHolder. Its view must be
     * non-null, because findViewById is called on it.
     */
    public static class DpItemViewHolder {
        public View itemView;
        public ImageView icon;
        public TextView summary;
        public TextView size;
        public DpItemViewHolder(View view) {
            this.itemView = view;
            icon = view.findViewById(com.miui.maml.R.id.icon);
            summary = view.findViewById(R.id.summary);
            size = view.findViewById(R.id.size);
        }
    }

    public static class DeepViewHolder extends BaseViewHolder {
        public List<DpItemViewHolder> dpItems = new ArrayList<>();

        /**
         * The layout must contain item1 to item4, and onBindViewHolder binds exactly these four,
         * in this order.
         */
        public DeepViewHolder(View itemView) {
            super(itemView);
            dpItems.add(new DpItemViewHolder(itemView.findViewById(R.id.item1)));
            dpItems.add(new DpItemViewHolder(itemView.findViewById(R.id.item2)));
            dpItems.add(new DpItemViewHolder(itemView.findViewById(R.id.item3)));
            dpItems.add(new DpItemViewHolder(itemView.findViewById(R.id.item4)));
        }
    }

    public static class AdViewHolder extends BaseViewHolder {
        public AdItemViewHolder adVH;

        /**
         * Wraps the same root view in an AdItemViewHolder, which onBindViewHolder stores as the
         * root's tag.
         */
        public AdViewHolder(View itemView) {
            super(itemView);
            adVH = new AdItemViewHolder(itemView);
        }
    }
}
