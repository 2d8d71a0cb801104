/*
 * Feeds a MultiExpandableListView from a BaseGroupModel whose children are MediaGroupModel groups
 * of MediaFileModel files, shown as a grid. Each group header shows the group's start date, its
 * total size, a check-state button and an expand indicator. Each child row holds one cell per
 * child of the row layout's images container. A cell shows one file's checkbox and thumbnail, with
 * an audio-size or video-duration badge. Checkbox and header changes write isChecked into the
 * models and call ActionListener.onSelectedItemChanged. Clicks are passed on with positions read
 * from the view holders kept in view tags.
 */
package com.miui.optimizecenter.deepclean.tencent.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.alterel.sdk.R;
import com.miui.optimizecenter.common.MultiExpandableListView;
import com.miui.optimizecenter.deepclean.appdata.StateButton;
import com.miui.optimizecenter.deepclean.tencent.models.MediaFileModel;
import com.miui.optimizecenter.deepclean.tencent.models.MediaGroupModel;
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

public class WeChatQQCleanFileAdapter extends MultiExpandableListView.MultiExpandableListAdapter implements CompoundButton.OnCheckedChangeListener, StateButton.OnStateChangeListener, View.OnClickListener {

	BaseGroupModel mData;
	private final static int DAY_MILLIS = 1000 * 60 * 60 * 24;
	/**
	 * Options for video thumbnails: cached in memory and on disk, with the video placeholder shown
	 * while loading and on failure.
	 */
	private DisplayImageOptions mOptions = new DisplayImageOptions.Builder()
	.cacheInMemory(true)
	.cacheOnDisk(true)
	.considerExifParams(true)
	.showImageOnLoading(R.drawable.wechat_pic_default_video)
	.showImageOnFail(R.drawable.wechat_pic_default_video)
	.build();

	/**
	 * Options for every non-video file: memory cache only, with the image placeholder.
	 */
	private DisplayImageOptions mOptionsNoCacheDisk = new DisplayImageOptions.Builder()
	.cacheInMemory(true)
	.cacheOnDisk(false)
	.showImageOnLoading(R.drawable.wechat_pic_default_image)
	.showImageOnFail(R.drawable.wechat_pic_default_image)
	.considerExifParams(true)
	.build();

	private SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
	private SimpleDateFormat mSimpleDateFormatShort = new SimpleDateFormat("MM-dd");
	private ActionListener mActionListener;

	public WeChatQQCleanFileAdapter(BaseGroupModel data) {
		mData = data;
	}

	public void setmActionListener(ActionListener mActionListener) {
		this.mActionListener = mActionListener;
	}

	/**
	 * Compares the calendar year of now and of the given time in the default time zone. A time in
	 * the current year prints as month-day only; any other year prints the full year-month-day.
	 */
	private String formDate(long time) {
		Date currentTime = new Date(System.currentTimeMillis());
		Date formatTate = new Date(time);

		if (currentTime.getYear() == formatTate.getYear()) {
			return mSimpleDateFormatShort.format(new Date(time));
		} else {
			return mSimpleDateFormat.format(new Date(time));
		}
	}

	@Override
	public int getGroupCount() {
		// With no data the list shows zero groups.
		return mData == null ? 0 : mData.getChildCount();
	}

	public BaseGroupModel getGroupData(int groupPosition) {
		return mData != null ? (BaseGroupModel) mData.getChildAt(groupPosition) : null;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Rounds up to whole rows: seven files give (7 + 3 - 1) / 3 = 3 rows, the last with one
		// file. getChildMainView fills as many cells per row as the row layout has, so that layout
		// must hold three cells for rows and indexes to line up.
		BaseGroupModel groupModel = getGroupData(groupPosition);
		// three media items per row
		return groupModel == null ? 0 : (getGroupData(groupPosition).getChildCount() + 3 - 1) / 3;
	}

	@Override
	public View getGroupView(LayoutInflater inflater, int groupPosition, boolean isExpanded, View convertView,
			ViewGroup parent) {
		// Inflation and listener setup happen only for a new view; a recycled header reuses the
		// holder stored in its tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.op_wechat_pic_items_header_layout,
					parent, false);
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
		HeaderViewHolder headerViewHolder = (HeaderViewHolder) convertView.getTag();

		// The cast requires every group to be a MediaGroupModel.
		MediaGroupModel picGroupModel = (MediaGroupModel) getGroupData(groupPosition);
		headerViewHolder.timeTextView.setText(formDate(picGroupModel.getmStartDate()));
		headerViewHolder.sizeTextView.setText(ExtraTextUtils.formatFileSize(convertView.getContext(), picGroupModel
				.getSize()));
		// The button's tag is the group, which is how onStateChanged knows which files to update.
		headerViewHolder.cheskStatusButton.setTag(picGroupModel);
		headerViewHolder.cheskStatusButton.setState(picGroupModel.getChildCheckState());
		// Stored so onClick can report which header was tapped.
		headerViewHolder.position = groupPosition;

		headerViewHolder.indicator.setImageResource(isExpanded?miui.R.drawable.expander_open_light:miui.R.drawable.expander_close_light);
		return convertView;
	}

	@Override
	public View getChildMainView(LayoutInflater inflater, int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		// Each cell gets its ColoumViewHolder as tag and this adapter as click listener, so a cell
		// click reaches onClick with that holder. The row root also listens, but its tag is a
		// RowViewHolder, which onClick ignores.
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.op_wechat_pic_row_item_layout,
					parent, false);
			convertView.setOnClickListener(this);
			RowViewHolder rowViewHolder = new RowViewHolder();
			rowViewHolder.line = convertView.findViewById(R.id.card_line);

			ViewGroup images = (ViewGroup) convertView.findViewById(R.id.images);
			for (int i = 0; i < images.getChildCount(); i++) {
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

		// The divider line is shown only under the last row of a group.
		if (getChildrenCount(groupPosition) - 1 == childPosition) {
			rowViewHolder.line.setVisibility(View.VISIBLE);
		} else {
			rowViewHolder.line.setVisibility(View.GONE);
		}
		
		BaseGroupModel picGroupModel = getGroupData(groupPosition);

		for (int i = 0; i < rowViewHolder.images.size(); i++) {
			// File index = cells per row × row + cell: with three cells, row 2 cell 1 is file 7.
			// Cells for which getChildAt yields null are hidden by bindPicData.
			int childIndex = rowViewHolder.images.size() * childPosition + i;
			bindPicData((MediaFileModel) picGroupModel.getChildAt(childIndex), rowViewHolder.images.get(i),
					groupPosition, childIndex);
		}

		return convertView;

	}

	private void bindPicData(MediaFileModel picModel, ColoumViewHolder coloumViewHolder, int groupPosition,
			int childPosition) {

		if (picModel == null) {
			// INVISIBLE rather than GONE keeps the empty cell's space, so the remaining cells of a
			// partial last row keep their width.
			coloumViewHolder.root.setVisibility(View.INVISIBLE);
		} else {
			coloumViewHolder.groupPosition = groupPosition;
			coloumViewHolder.position = childPosition;
			coloumViewHolder.root.setVisibility(View.VISIBLE);
			// The listener is removed before setChecked so that binding a recycled checkbox does
			// not fire onCheckedChanged. Otherwise the state would be written into a file model
			// and the listener notified. It is added back afterwards.
			coloumViewHolder.checkStatus.setOnCheckedChangeListener(null);
			coloumViewHolder.checkStatus.setChecked(picModel.isChecked());
			coloumViewHolder.checkStatus.setOnCheckedChangeListener(this);
			// The tag is the file model, which lets onCheckedChanged update the file this cell now
			// shows.
			coloumViewHolder.checkStatus.setTag(picModel);

			coloumViewHolder.path.setText(picModel.getPath());
			coloumViewHolder.path.setVisibility(View.GONE);
			// file type 3 is audio, 2 and 5 are video
			if (picModel.getFileType() == 3) {
				coloumViewHolder.duration.setVisibility(View.VISIBLE);
				coloumViewHolder.duration.setCompoundDrawablesWithIntrinsicBounds(
						coloumViewHolder.duration.getResources().getDrawable(R.drawable.icon_audio), null, null,
						null);
				// For audio the badge shows the file size, not a duration.
				coloumViewHolder.duration.setText(ExtraTextUtils.formatFileSize(coloumViewHolder.duration
						.getContext(), picModel.getSize()));
				coloumViewHolder.mask.setBackgroundDrawable(null);
			} else if (picModel.getFileType() == 2
					|| picModel.getFileType() == 5) {
				coloumViewHolder.duration.setVisibility(View.VISIBLE);
				// Video cells get the mask background plus a duration badge; the other branches
				// clear the mask so a recycled cell does not keep it.
				coloumViewHolder.mask.setBackgroundResource(R.drawable.mask);
				coloumViewHolder.duration.setCompoundDrawablesWithIntrinsicBounds(
						coloumViewHolder.duration.getResources().getDrawable(R.drawable.icon_video), null, null,
						null);
				coloumViewHolder.duration.setText(formatTime(picModel.getDuration()));				
			} else {
				coloumViewHolder.mask.setBackgroundDrawable(null);
				coloumViewHolder.duration.setVisibility(View.INVISIBLE);

			}
			boolean isVideo = false;
			isVideo = picModel.getFileType() == 2
					|| picModel.getFileType() == 5;
			// Video paths are wrapped with the VIDEO_FILE scheme and use the disk-caching options;
			// all other files use the FILE scheme and memory-only options.
			coloumViewHolder.pic.loadImage(isVideo
					? ImageDownloader.Scheme.VIDEO_FILE.wrap(picModel.getPath())
					: ImageDownloader.Scheme.FILE.wrap(picModel.getPath()), isVideo ? mOptions : mOptionsNoCacheDisk);
		}
	}

	/**
	 * Turns milliseconds into minutes and two-digit seconds without an hours field: 125000 ms
	 * gives "2:05" and 3725000 ms gives "62:05". Any negative value gives "--:--".
	 */
	private String formatTime(long time) {
		if (time < 0) {
			return "--:--";
		}

		long s = time / 1000;
		long min = s / 60;
		long secound = s % 60;
		return "" + min + ":" + String.format("%02d", secound);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Events from a checkbox with no bound model are ignored.
		MediaFileModel picModel = (MediaFileModel) buttonView.getTag();
		if (picModel != null) {
			picModel.setIsChecked(isChecked);
			if (mActionListener != null) {
				mActionListener.onSelectedItemChanged();
			}
		}
	}

	private class HeaderViewHolder {
		public View cardLine;
		public TextView timeTextView;
		public TextView sizeTextView;
		public StateButton cheskStatusButton;
		public int position;
		public ImageView indicator;
	}

	private class RowViewHolder {
		public View line;
		public List<ColoumViewHolder> images = new ArrayList<ColoumViewHolder>();
	}

	/**
	 * position is the file's index within its group, not the row index; groupPosition is the
	 * group's index.
	 */
	private class ColoumViewHolder {
		public View root;
		public AsyncImageView pic;
		public CheckBox checkStatus;
		public TextView path;
		public TextView duration;
		public int position;
		public int groupPosition;
		public View mask;
	}

	@Override
	public void onStateChanged(View v, StateButton.State state) {
		// Only CHECKED and UNCHECK change the files and notify the listener; any other state
		// leaves both alone.
		MediaGroupModel picGroupModel = (MediaGroupModel) v.getTag();
		if (picGroupModel != null) {
			if (state == StateButton.State.CHECKED) {
				for (BaseAppUselessModel pic : picGroupModel.getChilds()) {
					pic.setIsChecked(true);
				}

				if (mActionListener != null) {
					mActionListener.onSelectedItemChanged();
				}
			} else if (state == StateButton.State.UNCHECK) {
				for (BaseAppUselessModel pic : picGroupModel.getChilds()) {
					pic.setIsChecked(false);
				}
				if (mActionListener != null) {
					mActionListener.onSelectedItemChanged();
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Dispatches on the tag's holder type: headers report their group position, cells report
		// group and file index. Row roots match neither and do nothing.
		Object holder = v.getTag();
		if (holder instanceof HeaderViewHolder) {
			if (mActionListener != null) {
				mActionListener.onHeaderClicked(v, ((HeaderViewHolder)holder).position);
			}
		} else if (holder instanceof ColoumViewHolder) {
			if (mActionListener != null) {
				mActionListener.onItemClicked(v, ((ColoumViewHolder)holder).groupPosition, ((ColoumViewHolder)holder).position);
			}
		}
	}
}
