/*
 * Binds the children of one group model to a RecyclerView, chosen once by the view type given to
 * the constructor: either a list of named files with size and type icon, or a grid of image and
 * video thumbnails. Checkbox toggles write the checked flag back to the model and report it
 * through a SelectionListener, which also receives the position of a clicked row. Video cells with
 * an unknown duration queue a metadata task whose callback rebinds the whole list. The attached
 * RecyclerView is kept so that refreshList can avoid notifying during layout.
 */
package com.miui.optimizecenter.selmevio.appclean.detail;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.miui.alterel.R;
import com.miui.optimizecenter.Application;
import com.miui.optimizecenter.appcleaner.adapter.TimeFormat;
import com.miui.optimizecenter.appcleaner.models.MediaFileModel;
import com.miui.optimizecenter.manager.models.BaseAppUselessModel;
import com.miui.optimizecenter.manager.models.BaseGroupModel;
import com.miui.optimizecenter.selmevio.scan.VideoMetadataTask;
import com.miui.optimizecenter.util.FileIconHelper;
import com.miui.optimizecenter.util.ImageLoaderHelper;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import format.SizeFormatter;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

public class MediaFileAdapter extends RecyclerView.Adapter<MediaFileAdapter.MediaViewHolder>
        implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, VideoMetadataTask.VideoTaskListener {

    /**
     * Layout codes returned by getViewType and passed to the constructor: file type 2 gives 4
     * (grid), and file type 3 gives 1 (list).
     */
    private static final int VIEW_TYPE_FILE = 1;
    private static final int VIEW_TYPE_IMAGE = 4;

    private SelectionListener listener;
    /**
     * Supplies both the row count and each bound model; it is replaced by the constructor
     * argument, and a null group yields zero rows.
     */
    private BaseGroupModel childGroup = new BaseGroupModel();
    private DisplayImageOptions imageOptions;
    private DisplayImageOptions videoOptions;
    private DisplayImageOptions fileOptions;
    /**
     * Set only while attached, so refreshList sees null after detach and does nothing.
     */
    private RecyclerView recyclerView;
    /**
     * Fixed for the adapter's lifetime; creating and binding branch on this field rather than on a
     * per-row view type.
     */
    private int viewType = VIEW_TYPE_FILE;
    private TimeFormat timeFormat;

    // File type 2 uses the image grid layout, every other type the file list layout.
    public static int getViewType(int fileType) {
        switch (fileType) {
            case 2:
                return VIEW_TYPE_IMAGE;
            default:
                return VIEW_TYPE_FILE;
        }
    }

    /**
     * Grid cell in which tapping the check area flips the checkbox, which then fires the adapter's
     * onCheckedChanged once the cell is bound.
     */
    static class ImageViewHolder extends MediaViewHolder implements View.OnClickListener {
        ImageView imageView;
        CheckBox checkBox;
        View clickArea;
        TextView durationView;

        public ImageViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(com.miui.maml.R.id.image);
            checkBox = itemView.findViewById(R.id.check_status);
            durationView = itemView.findViewById(R.id.duration);
            clickArea  =itemView.findViewById(R.id.check_click_area);
            clickArea.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            checkBox.setChecked(!checkBox.isChecked());
        }
    }

    /**
     * List row whose checkbox is tagged with the bound model and routed to the adapter's
     * onCheckedChanged.
     */
    static class FileViewHolder extends MediaViewHolder {
        CheckBox checkBox;
        TextView nameView;
        TextView sizeView;
        ImageView iconView;

        public FileViewHolder(View itemView) {
            super(itemView);

            this.iconView = itemView.findViewById(com.miui.maml.R.id.icon);
            this.nameView = itemView.findViewById(R.id.name);
            this.sizeView = itemView.findViewById(R.id.size);
            this.checkBox = itemView.findViewById(R.id.check);
        }

    }

    static class MediaViewHolder extends RecyclerView.ViewHolder {

        public MediaViewHolder(View itemView) {
            super(itemView);
        }
    }

    public interface SelectionListener {
        void onItemChecked(BaseAppUselessModel mediaFileModel, boolean checked);

        void onItemClicked(int pos);
    }

    /**
     * Builds three loader option sets, all with in-memory caching and rounded corners of radius
     * 24. Images and file icons skip the disk cache, while video thumbnails also cache on disk.
     * Each set has its own placeholder for empty or failed loads.
     */
    public MediaFileAdapter(BaseGroupModel groupModel, int viewType) {
        DisplayImageOptions.Builder mImageOption = new DisplayImageOptions.Builder();
        mImageOption.cacheInMemory(true);
        mImageOption.cacheOnDisk(false);
        mImageOption.showImageForEmptyUri(R.drawable.wechat_pic_default_image);
        mImageOption.showImageOnFail(R.drawable.wechat_pic_default_image);
        mImageOption.considerExifParams(true);
        mImageOption.displayer(new RoundedBitmapDisplayer(24));
        imageOptions = mImageOption.build();

        DisplayImageOptions.Builder mVideoOption = new DisplayImageOptions.Builder();
        mVideoOption.cacheInMemory(true);
        mVideoOption.cacheOnDisk(true);
        mVideoOption.considerExifParams(true);
        mVideoOption.showImageForEmptyUri(R.drawable.wechat_pic_default_video);
        mVideoOption.showImageOnFail(R.drawable.wechat_pic_default_video);
        mVideoOption.displayer(new RoundedBitmapDisplayer(24));
        videoOptions = mVideoOption.build();

        DisplayImageOptions.Builder mFileOption = new DisplayImageOptions.Builder();
        mFileOption.cacheInMemory(true);
        mFileOption.cacheOnDisk(false);
        mFileOption.considerExifParams(true);
        mFileOption.showImageOnFail(R.drawable.icon_def);
        mFileOption.showImageForEmptyUri(R.drawable.icon_def);
        mFileOption.displayer(new RoundedBitmapDisplayer(24));
        fileOptions = mFileOption.build();
        this.childGroup = groupModel;
        this.viewType = viewType;
        this.timeFormat = new TimeFormat(Application.getInstance());
    }

    public void setListener(SelectionListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        if (childGroup != null) {
            return childGroup.getChildCount();
        }
        return 0;
    }

    /**
     * Called back by VideoMetadataTask; rebinding every row lets durations that were -1 show their
     * fetched value.
     */
    @Override
    public void notifyVideoTaskFinished() {
        notifyDataSetChanged();
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The tag holds the model bound to this checkbox. The model's flag is updated before the
        // listener is told, so the listener already sees the new state. A null tag skips the
        // update but still reaches the listener.
        BaseAppUselessModel cleanModel = (BaseAppUselessModel) buttonView.getTag();
        if (cleanModel != null) {
            cleanModel.setIsChecked(isChecked);
        }
        if (listener != null) {
            listener.onItemChecked(cleanModel, isChecked);
        }
    }

    @Override
    public void onClick(View v) {
        // The tag is the adapter position stored at bind time.
        final Integer pos = (Integer) v.getTag();
        if (listener != null) {
            listener.onItemClicked(pos);
        }
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        this.recyclerView = null;
    }

    @Override
    public void onBindViewHolder(MediaViewHolder holder, int position) {
        MediaFileModel model = (MediaFileModel) childGroup.getChildAt(position);
        if (model == null) {
            return;
        }
        if (viewType == VIEW_TYPE_FILE) {
            FileViewHolder fileViewHolder = (FileViewHolder) holder;
            // Tags are cleared before setChecked. If a recycled checkbox still has this adapter as
            // its listener, the change event then finds no model, and the previously bound model
            // keeps its flag. The new model is tagged only after the state is set.
            fileViewHolder.itemView.setTag(null);
            fileViewHolder.checkBox.setTag(null);

            fileViewHolder.nameView.setText(model.getName());
            fileViewHolder.sizeView.setText(SizeFormatter.format(fileViewHolder.sizeView.getContext(),
                    model.getSize()));
            fileViewHolder.checkBox.setChecked(model.isChecked());
            fileViewHolder.checkBox.setOnCheckedChangeListener(this);
            fileViewHolder.checkBox.setTag(model);

            fileViewHolder.itemView.setTag(position);
            // The file icon is the drawable for the path's kind of file.
            String id = String.valueOf(FileIconHelper.getFileIconDrawableId(model.getPath()));
            ImageLoaderHelper.displayImage(ImageDownloader.Scheme.DRAWABLE.wrap(id), fileViewHolder.iconView, fileOptions);
        } else {
            ImageViewHolder imageViewHolder = (ImageViewHolder) holder;
            imageViewHolder.checkBox.setTag(null);
            imageViewHolder.itemView.setTag(null);

            imageViewHolder.checkBox.setChecked(model.isChecked());
            imageViewHolder.checkBox.setOnCheckedChangeListener(this);

            // Only file type 3 counts as video. Its thumbnail uses the disk-caching options and
            // shows a duration label; other types hide the label but keep its space, since it is
            // made INVISIBLE.
            if (isVideoType(model.getFileType())) {
                ImageLoaderHelper.displayImage(ImageDownloader.Scheme.FILE.wrap(model.getPath()), imageViewHolder.imageView, videoOptions);
                Context context = imageViewHolder.itemView.getContext();
                // -1 marks a duration that has not been fetched yet. The task later calls
                // notifyVideoTaskFinished, and until then the label shows whatever formatVideoTime
                // returns for -1.
                if (model.getDuration() == -1) {
                    VideoMetadataTask.enqueue(context, model, this);
                }
                imageViewHolder.durationView.setVisibility(View.VISIBLE);
                imageViewHolder.durationView.setCompoundDrawablesWithIntrinsicBounds(
                        context.getResources().getDrawable(R.drawable.icon_video), null, null, null);
                imageViewHolder.durationView.setText(timeFormat.formatVideoTime(model.getDuration()));
            } else {
                ImageLoaderHelper.displayImage(ImageDownloader.Scheme.FILE.wrap(model.getPath()), imageViewHolder.imageView, imageOptions);
                imageViewHolder.durationView.setVisibility(View.INVISIBLE);
            }
            imageViewHolder.itemView.setTag(position);
            imageViewHolder.checkBox.setTag(model);
        }
    }

    @Override
    public MediaViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        MediaViewHolder viewHolder;
        View view;
        // Uses the adapter's fixed viewType instead of the parameter, so every row gets the same
        // layout; each row's whole view reports clicks to onClick.
        if (this.viewType == VIEW_TYPE_FILE) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.op_whatsapp_item_file_layout, parent, false);
            viewHolder = new FileViewHolder(view);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.op_whatsapp_image_item_layout, parent, false);
            viewHolder = new ImageViewHolder(view);
        }
        view.setOnClickListener(this);
        return viewHolder;
    }

    public final void refreshList() {
        // RecyclerView throws if it is notified while computing layout, and with no attached view
        // there is nothing to refresh, so both cases skip the update.
        if (recyclerView != null && !recyclerView.isComputingLayout()) {
            notifyDataSetChanged();
        }
    }

    public boolean isVideoType(int fileType) {
        switch (fileType) {
            case 3:
                return true;
            default:
                return false;
        }
    }

    @Override
    public long getItemId(int position) {
        // The ID is the position itself, so it changes when rows before it are removed.
        return position;
    }

}
