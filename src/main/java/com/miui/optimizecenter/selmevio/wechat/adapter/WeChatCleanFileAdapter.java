/*
 * Shows media file groups as an expandable list. Each group header carries a date, a total size
 * and a tri-state check button, and each child row is a grid of cells, three files per row. Row
 * and column positions map to a flat file index within the group. Cell check boxes and header
 * buttons write the checked flag straight onto the file models. Every selection change and click
 * is forwarded to the ActionListener, if one is set.
 */
package com.miui.optimizecenter.selmevio.wechat.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.alterel.sdk.R;
import com.miui.optimizecenter.cache.StateButton;
import com.miui.optimizecenter.common.MultiExpandableListView;
import com.miui.optimizecenter.selmevio.wechat.models.MediaFileModel;
import com.miui.optimizecenter.selmevio.wechat.models.MediaGroupModel;
import com.miui.optimizecenter.manager.models.BaseAppUselessModel;
import com.miui.optimizecenter.manager.models.BaseGroupModel;
import com.miui.optimizecenter.widget.AsyncImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import miui.text.ExtraTextUtils;

public class WeChatCleanFileAdapter extends MultiExpandableListView.MultiExpandableListAdapter implements CompoundButton.OnCheckedChangeListener, StateButton.OnStateChangeListener, View.OnClickListener {

    /**
     * Root of the tree: each child is one group shown as a header, whose children are the file
     * models. A null root yields an empty list.
     */
    BaseGroupModel mData;

    private ActionListener mActionListener;
    /**
     * Used for video cells: cached in memory and on disk, with the video placeholder shown while
     * loading or on failure.
     */
    private DisplayImageOptions mOptions = new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .considerExifParams(true).showImageOnLoading(R.drawable.wechat_pic_default_video)
            .showImageOnFail(R.drawable.wechat_pic_default_video)

            .build();

    /**
     * Used for every non-video cell: cached in memory only, with the image placeholder.
     */
    private DisplayImageOptions mOptionsNoCacheDisk = new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .cacheOnDisk(false)
            .showImageOnLoading(R.drawable.wechat_pic_default_image)
            .showImageOnFail(R.drawable.wechat_pic_default_image)
            .considerExifParams(true)      // 图片相机方向
            .build();

    private SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
    private SimpleDateFormat mSimpleDateFormatShort = new SimpleDateFormat("MM-dd");
    private static final int DAY_MILLIS = 24 * 60 * 60 * 1000;

    public WeChatCleanFileAdapter(BaseGroupModel data) {
        this.mData = data;
    }

    public void setmActionListener(ActionListener mActionListener) {
        this.mActionListener = mActionListener;
    }

    /**
     * Drops the year when the timestamp falls in the current year, formatting as MM-dd; any other
     * year is formatted as yyyy-MM-dd.
     */
    private String formDate(long time) {
        Date currentTime = new Date(System.currentTimeMillis());
        Date formatTate = new Date(time);
        return currentTime.getYear() == formatTate.getYear() ?
                mSimpleDateFormatShort.format(new Date(time)) : mSimpleDateFormat.format(new Date(time));
    }

    @Override
    public int getGroupCount() {
        return mData == null ? 0 : mData.getChildCount();
    }

    public BaseGroupModel getGroupData(int groupPosition) {
        return mData == null ? null : (BaseGroupModel) mData.getChildAt(groupPosition);
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        BaseGroupModel groupModel = getGroupData(groupPosition);
        // Rows per group, rounded up for three columns. For example, 7 files give (7 + 2) / 3 = 3
        // rows, the last holding one file, and 0 files give 0 rows.
        return groupModel == null ? 0 : (getGroupData(groupPosition).getChildCount() + 3 - 1) / 3;
    }

    @Override
    public View getGroupView(LayoutInflater inflater, int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // Builds the header view once and keeps its views in a HeaderViewHolder tag, so recycled
        // headers skip findViewById. The header and its check button both report back to this
        // adapter.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.op_wechat_pic_items_header_layout, parent, false);
            HeaderViewHolder headerViewHolder = new HeaderViewHolder();
            headerViewHolder.cardLine = convertView.findViewById(R.id.card_line);
            headerViewHolder.timeTextView = (TextView) convertView.findViewById(R.id.name);
            headerViewHolder.sizeTextView = (TextView) convertView.findViewById(R.id.size);
            headerViewHolder.cheskStatusButton = (StateButton) convertView.findViewById(R.id.check_status);
            headerViewHolder.cheskStatusButton.setOnStateChangeListener(this);

            headerViewHolder.indicator = (ImageView) convertView.findViewById(R.id.indicator);
            convertView.setTag(headerViewHolder);
            convertView.setOnClickListener(this);
        }

        // Binding runs on every call, fresh or recycled, so every field is reset here. The group
        // is cast to MediaGroupModel, so each group in the root must be of that type.
        HeaderViewHolder headerViewHolder = (HeaderViewHolder) convertView.getTag();
        MediaGroupModel picGroupModel = (MediaGroupModel) getGroupData(groupPosition);
        headerViewHolder.timeTextView.setText(formDate(picGroupModel.getmStartDate()));
        headerViewHolder.sizeTextView.setText(ExtraTextUtils.formatFileSize(convertView.getContext(), picGroupModel.getSize()));

        // The button carries its group as a tag so onStateChanged knows which files to flip.
        headerViewHolder.cheskStatusButton.setTag(picGroupModel);
        headerViewHolder.cheskStatusButton.setState(picGroupModel.getChildCheckState());
        // Stored on each bind so a click on a recycled header reports the group it now shows.
        headerViewHolder.position = groupPosition;
        headerViewHolder.indicator.setImageResource(isExpanded ?
                miui.R.drawable.expander_open_light : miui.R.drawable.expander_close_light);
        return convertView;
    }

    @Override
    public View getChildMainView(LayoutInflater inflater, int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // Each cell in the images container gets its own holder as its tag and this adapter as its
        // click listener. The row keeps the list of holders in column order.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.op_wechat_pic_row_item_layout, parent, false);
            convertView.setOnClickListener(this);

            RowViewHolder rowViewHolder = new RowViewHolder();
            rowViewHolder.line = convertView.findViewById(R.id.card_line);
            ViewGroup images = (ViewGroup) convertView.findViewById(R.id.images);
            for (int i = 0; i < images.getChildCount(); ++i) {
                ColoumViewHolder coloumViewHolder = new ColoumViewHolder();

                rowViewHolder.images.add(coloumViewHolder);
                View child = images.getChildAt(i);
                child.setOnClickListener(this);
                coloumViewHolder.root = child;
                coloumViewHolder.pic = (AsyncImageView) child.findViewById(R.id.pic);
                coloumViewHolder.checkStatus = (CheckBox) child.findViewById(R.id.check_status);
                coloumViewHolder.path = (TextView) child.findViewById(R.id.path);
                coloumViewHolder.duration = (TextView) child.findViewById(R.id.duration);
                coloumViewHolder.mask = child.findViewById(R.id.mask);

                child.setTag(coloumViewHolder);
            }
            convertView.setTag(rowViewHolder);
        }

        RowViewHolder rowViewHolder = (RowViewHolder) convertView.getTag();
        // The divider shows only under the group's last row.
        if (getChildrenCount(groupPosition) - 1 == childPosition) {
            rowViewHolder.line.setVisibility(View.VISIBLE);
        } else {
            rowViewHolder.line.setVisibility(View.GONE);
        }
        BaseGroupModel picGroupModel = getGroupData(groupPosition);
        for (int i = 0; i < rowViewHolder.images.size(); ++i) {
            // Cell i of row r maps to file index columns * r + i, so with three cells, row 2
            // covers files 6, 7 and 8. The column count comes from the inflated layout, so it must
            // match the divisor 3 in getChildrenCount for the indices to line up.
            int childIndex = (rowViewHolder.images.size() * childPosition + i);
            bindPicData((MediaFileModel) picGroupModel.getChildAt(childIndex), rowViewHolder.images.get(i), groupPosition, childIndex);
        }
        return convertView;
    }

    private void bindPicData(MediaFileModel picModel, ColoumViewHolder coloumViewHolder, int groupPosition, int childPosition) {
        // A cell with no model is hidden with INVISIBLE rather than GONE, which keeps its slot so
        // the other cells in the row stay in place.
        if (picModel == null) {
            coloumViewHolder.root.setVisibility(View.INVISIBLE);
        } else {
            coloumViewHolder.groupPosition = groupPosition;
            coloumViewHolder.position = childPosition;
            coloumViewHolder.root.setVisibility(View.VISIBLE);
			// The listener is detached while the recycled box is set to this model's state.
			// Otherwise setChecked would fire onCheckedChanged against the box's old tag, changing
			// a different file and raising a spurious selection change.
			coloumViewHolder.checkStatus.setOnCheckedChangeListener(null);
            coloumViewHolder.checkStatus.setChecked(picModel.isChecked());
			coloumViewHolder.checkStatus.setOnCheckedChangeListener(this);
            // Tagged after the listener is restored, so later user toggles update this model.
            coloumViewHolder.checkStatus.setTag(picModel);

            coloumViewHolder.path.setText(picModel.getPath());
            coloumViewHolder.path.setVisibility(View.GONE);

            // file type 3 is audio, 2 and 5 are video
            if (picModel.getFileType() == 3){
                coloumViewHolder.duration.setVisibility(View.VISIBLE);
                coloumViewHolder.duration.setCompoundDrawablesWithIntrinsicBounds(coloumViewHolder.duration.getResources().getDrawable(R.drawable.icon_audio)
                        , null, null, null);
                coloumViewHolder.duration.setText(
                        ExtraTextUtils.formatFileSize(coloumViewHolder.duration.getContext(), picModel.getSize()));
                // Audio cells show their size instead of a duration, and no mask.
                coloumViewHolder.mask.setBackgroundDrawable(null);
            } else if (picModel.getFileType() == 2 || picModel.getFileType() == 5){
                coloumViewHolder.duration.setVisibility(View.VISIBLE);
                // Video cells get the mask behind the duration label, which shows the formatted
                // length.
                coloumViewHolder.mask.setBackgroundResource(R.drawable.mask);
                coloumViewHolder.duration.setCompoundDrawablesWithIntrinsicBounds(coloumViewHolder.duration.getResources().getDrawable(R.drawable.icon_video)
                        , null, null, null);
                coloumViewHolder.duration.setText(formatTime(picModel.getDuration()));
            }else {
                // Other types clear both the mask and the label, since a recycled cell may still
                // hold a previous audio or video setup.
                coloumViewHolder.mask.setBackgroundDrawable(null);
                coloumViewHolder.duration.setVisibility(View.INVISIBLE);
            }

            boolean isVideo = picModel.getFileType() == 2
                    || picModel.getFileType() == 5;

            // Videos load through the video-file scheme with the disk-caching options; everything
            // else loads as a plain file with memory-only caching.
            coloumViewHolder.pic.loadImage(isVideo ? ImageDownloader.Scheme.VIDEO_FILE.wrap(picModel.getPath())
                    : ImageDownloader.Scheme.FILE.wrap(picModel.getPath()), isVideo? mOptions:mOptionsNoCacheDisk);
        }

    }

    /**
     * Formats milliseconds as minutes and zero-padded seconds. For example, 125000 gives 125
     * seconds, which is 2 minutes and 5 seconds, so 2:05. Minutes are not wrapped into hours, and
     * any negative value shows as --:--.
     */
    private String formatTime(long time) {
        if (time < 0) {
            return ("--:--");
        } else {
            long totalSec = time / 1000;
            long min = totalSec / 60;
            long sec = totalSec % 60;
            return String.valueOf(min) + ":" + (sec < 10 ? "0" : "") + String.valueOf(sec);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // A box without a model tag is ignored; otherwise the new state goes straight onto the
        // file and the listener is told.
        MediaFileModel picModel = (MediaFileModel) buttonView.getTag();
        if (picModel != null) {
            picModel.setIsChecked(isChecked);
			if (mActionListener != null) {
				mActionListener.onSelectedItemChanged();
			}
        }

    }

    @Override
    public void onStateChanged(View v, StateButton.State state) {
        // Only CHECKED and UNCHECK change the group: each sets every file in it to the same flag
        // and notifies once. Any other state leaves the files as they are and sends no notice.
        MediaGroupModel picGroupModel = (MediaGroupModel) v.getTag();
        if (picGroupModel != null) {
            if (state == StateButton.State.CHECKED) {
                for (BaseAppUselessModel model : picGroupModel.getChilds()){
                    model.setIsChecked(true);
                }
				if (mActionListener != null) {
					mActionListener.onSelectedItemChanged();
				}
            } else if (state == StateButton.State.UNCHECK) {
                for (BaseAppUselessModel model : picGroupModel.getChilds()){
                    model.setIsChecked(false);
                }
				if (mActionListener != null) {
					mActionListener.onSelectedItemChanged();
				}
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Headers and cells are told apart by their tag type. A row's own root carries a
        // RowViewHolder, so a tap on it outside any cell matches neither branch and is dropped.
        Object holder = v.getTag();
        if (holder instanceof HeaderViewHolder) {
            if (mActionListener != null) {
                mActionListener.onHeaderClicked(v,((HeaderViewHolder) holder).position);
            }
        } else if (holder instanceof ColoumViewHolder) {
            if (mActionListener != null) {
                mActionListener.onItemClicked(v,((ColoumViewHolder) holder).groupPosition,((ColoumViewHolder) holder).position);
            }
        }
    }

    /**
     * groupPosition and position are rewritten on every bind, so they describe the file the cell
     * shows now. position is the file index within the group, not the row index.
     */
    private class ColoumViewHolder {
        public View root;
        public AsyncImageView pic;
        public CheckBox checkStatus;
        public TextView path;

        public TextView duration;
        public View mask;

        public int groupPosition;
        public int position;
    }

    private class HeaderViewHolder {
        public View cardLine;
        public TextView timeTextView;
        public TextView sizeTextView;
        public StateButton cheskStatusButton;
        public ImageView indicator;
        public int position;
    }

    /**
     * Cell holders in the same order as the views inside the images container.
     */
    private class RowViewHolder {
        public View line;
        public List<ColoumViewHolder> images = new ArrayList<ColoumViewHolder>();
    }
}
