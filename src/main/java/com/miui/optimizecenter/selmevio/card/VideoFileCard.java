/*
 * Shows a card for video files taken from CleanDataManager's video map: if the map is empty, it
 * shows an empty message. Otherwise it shows the summed size of all videos, up to four thumbnail
 * slots in VideoComparator order, and a summary with the full video count. refresh reuses the
 * inflated content view when it is already the video layout and resets every slot before filling
 * it. Clicks on the card and on its button both reach onClick, which opens VideoListActivity and
 * records a statistics event. Thumbnails load asynchronously, and a tag check drops bitmaps for a
 * path the view no longer shows.
 */
package com.miui.optimizecenter.selmevio.card;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alterel.sdk.R;
import com.miui.optimizecenter.CleanDataManager;
import com.miui.optimizecenter.analytics.MiStatistics;
import com.miui.optimizecenter.selmevio.VideoComparator;
import com.miui.optimizecenter.selmevio.VideoListActivity;
import com.miui.optimizecenter.manager.uselessmodel.VideoModel;
import com.miui.optimizecenter.similarimage.ImageLoaderUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class VideoFileCard extends AbsSelmeVioCard implements View.OnClickListener {
    private static final int  MAX_IMAGE_COUNT = 4;

    public VideoFileCard(Context context) {
        super(context);
        mCardView.setTitle(R.string.activity_title_video);
        mCardView.setOnClickListener(this);
    }

    @Override
    public void setScanSize(long size) {
        mCardView.setTotalSize(size);
    }

    @Override
    public void refresh() {
        // Work on a new HashMap holding the manager's entries, not on the manager's own map.
        Map<String, VideoModel> videoMap = new HashMap<String, VideoModel>(
                CleanDataManager.getInstance(getContext()).getVideoMaps());
        if (videoMap.isEmpty()) {
            mCardView.setEmpty(R.string.selmevio_video_summary_empty);
        } else {
            View contentView = getContentView();
            // Inflate only when there is no content view or it is another layout, such as the
            // empty state; otherwise the existing views are reused.
            if (contentView == null || contentView.getId() !=R.id.op_selmevio_video) {
                contentView = LayoutInflater.from(mCardView.getContext()).inflate(R.layout.op_selmevio_video, mCardView, false);
                setContentView(contentView);
            }
            contentView.findViewById(R.id.video_btn).setOnClickListener(this);
            Set<String> videos = videoMap.keySet();
            long video_size = 0;
            List<VideoModel> videoList = new ArrayList<VideoModel>();
            for (String key : videos) {
                VideoModel model = videoMap.get(key);
                videoList.add(model);
                // The card total sums every video's size, not only the four that get a slot.
                video_size += model.getSize();
            }
            mCardView.setTotalSize(video_size);
            // Sorting decides which videos take the four slots; a list of one needs no sort.
            if (videoList.size() > 1) {
                Collections.sort(videoList, new VideoComparator());
            }

            LinearLayout video_layout = (LinearLayout) contentView.findViewById(R.id.video_item_layout);
            RelativeLayout[] videoArray = new RelativeLayout[]{
                    (RelativeLayout) video_layout.findViewById(R.id.video_1),
                    (RelativeLayout) video_layout.findViewById(R.id.video_2),
                    (RelativeLayout) video_layout.findViewById(R.id.video_3),
                    (RelativeLayout) video_layout.findViewById(R.id.video_4)
            };
            // Hide all slots first so slots filled by an earlier refresh with more videos are
            // cleared.
            for (int i = 0; i < videoArray.length; i++) {
                videoArray[i].setVisibility(View.INVISIBLE);
            }
            int i=0;
            // Stops at the smaller of the list size and the slot count; with 2 videos, slots 1 and
            // 2 are shown and slots 3 and 4 stay hidden.
            while (i < videoList.size() && i < MAX_IMAGE_COUNT) {
                // The whole slot becomes visible here even when setImage then skips an empty path.
                videoArray[i].setVisibility(View.VISIBLE);
                ImageView view = (ImageView) videoArray[i].findViewById(R.id.image);
                setImage(view, videoList.get(i).getPath());
                i++;
            }

            TextView mVideoSummary = (TextView) contentView.findViewById(R.id.video_desc);
            // The count comes from the key set, so with 6 videos the summary says 6 while only
            // four thumbnails appear.
            mVideoSummary.setText(getContext().getResources().getQuantityString(R.plurals.selmevio_video_summary, videos.size(), videos.size()));
        }
    }

    @Override
    public void onClick(View v) {
        HashMap<String,String> params = new HashMap<String, String>();
        Intent intent = new Intent(getContext(),VideoListActivity.class);
        params.put("module_click","video");
        v.getContext().startActivity(intent);
        MiStatistics.Main.recordCountEvent("main","selmevio_click",params);
    }

    private void setImage(final ImageView view, String filePath) {
        if (view != null) {
            if (!filePath.isEmpty()) {
                view.setVisibility(View.VISIBLE);
                // The tag marks the path this view expects; the callback sets the bitmap only if
                // the loaded URI still equals it.
                view.setTag(filePath);
                ImageLoaderUtils.loadImageThumbnail(filePath,
                        new ImageLoaderUtils.LoadCallBack() {
                            @Override
                            public void onImageLoaded(Bitmap bitmap, String imageUri) {
                                if (bitmap != null && view.getTag().equals(imageUri)) {
                                    view.setImageBitmap(bitmap);
                                }
                            }
                        });
            }
        }
    }
}
