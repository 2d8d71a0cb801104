/*
 * Lists groups of similar images in a ListView, one ImageGroupView row per group, with a center
 * progress bar while scanning, a footer progress bar and an empty view. Rows report events through
 * mViewHandler, which applies selection changes and handles checkbox touches, then passes each
 * message on to the handler given through setHandler. A touch that would leave every image of a
 * group selected opens a dialog. The dialog either keeps the group's first image and selects the
 * rest, or selects the whole group and turns off the confirmation preference.
 */
package com.miui.optimizecenter.similarimage;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alterel.sdk.R;
import com.miui.optimizecenter.similarimage.data.EventDataImageState;
import com.miui.optimizecenter.similarimage.data.ImageGroupModel;
import com.miui.optimizecenter.similarimage.data.ImageGroupSet;
import com.miui.optimizecenter.similarimage.data.ImageModel;
import com.miui.optimizecenter.similarimage.data.SelectedImages;

import miui.app.AlertDialog;
import miui.widget.ProgressBar;

public class ImageGroupListView extends RelativeLayout implements AdapterView.OnItemClickListener
{
    private String Tag = ImageGroupListView.class.getName();

    /**
     * Starts empty; the adapter's getCount also treats null as zero groups.
     */
    private ImageGroupSet mCurrentGroupSet = new ImageGroupSet();
    private ListView mListView;
    private ProgressBar mCenterProgressBar;
    private FrameLayout mFooterProgressBar;
    private TextView mEmptyView;

    private ImageGroupListViewAdapter mListViewAdapter;
    private boolean mScaning = false;

    /**
     * Passed to every row in getView.
     */
    private boolean mGridMode = false;
    private Handler mHandler;
    private SelectedImages mSelectedImages;
    private int mImageType;

    /**
     * Handed to each row in getView. Code 1 carries an EventDataImageState whose pos is an index
     * over all images in the set, and its checked flag is written to the selection store. Code 6
     * carries an image index in arg1. Every message, including unknown codes, is then passed
     * straight to mHandler.handleMessage on this thread, without queueing.
     */
    private Handler mViewHandler = new Handler()
    {

        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            switch (msg.what)
            {
                case 1:
                    EventDataImageState imageState = (EventDataImageState)msg.obj;
                    ImageModel imageModel = mCurrentGroupSet.getImage(imageState.pos);
                    if (imageModel != null)
                    {
                        mSelectedImages.setImageSelected(imageModel.getPath(), imageState.checked);
                    }
                    break;
                case 6:
                    handleImageCheckboxTouch(msg.arg1);
                    break;
            }
            if (mHandler != null)
            {
                mHandler.handleMessage(msg);
            }
        }

    };

    public ImageGroupListView(Context context)
    {
        this(context, null);
    }

    public ImageGroupListView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public ImageGroupListView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    /**
     * Does not refresh the list; call notifyDataChanged afterwards.
     */
    public void setData(ImageGroupSet data, int imageType)
    {
        mCurrentGroupSet = data;
        mImageType = imageType;
        mSelectedImages = SelectManager.getImages(mImageType);
    }

    @Override
    protected void onFinishInflate()
    {
        super.onFinishInflate();
        mListView = (ListView)findViewById(R.id.image_list);
        mListViewAdapter = new ImageGroupListViewAdapter();
        mListView.setAdapter(mListViewAdapter);
        mListView.setOnItemClickListener(this);
        mEmptyView = (TextView)findViewById(R.id.empty_view);
        mCenterProgressBar = (ProgressBar)findViewById(R.id.progressbar);
        // The footer spinner stays at the end of the list until setScaning(false) removes it.
        mFooterProgressBar = (FrameLayout)View.inflate(getContext(), R.layout.op_progressbar, null);
        mListView.addFooterView(mFooterProgressBar);
    }

    private class ImageGroupListViewAdapter extends BaseAdapter
    {

        @Override
        public int getCount()
        {
            return mCurrentGroupSet == null ? 0 : mCurrentGroupSet.getImageGroupCount();
        }

        @Override
        public Object getItem(int position)
        {
            return mCurrentGroupSet.getImageGroup(position);
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        /**
         * Rows are recycled, so every binding is reapplied on each call; a reused view may still
         * show another group. The cast requires the row layout's root to be an ImageGroupView.
         */
        @Override
        public View getView(int pos, View view, ViewGroup parent)
        {
            if (view == null)
            {
                view = LayoutInflater.from(mListView.getContext()).inflate(
                    R.layout.op_image_group_view, null);
            }
            ImageGroupView itemView = (ImageGroupView)view;
            itemView.setGroupAndPosition(mCurrentGroupSet, pos);
            itemView.setHandler(mViewHandler);
            itemView.setGridMode(mGridMode);
            itemView.setImageType(mImageType);
            return view;
        }

    }

    /**
     * Converts a group index into a child index of the list. With first visible position 5, group
     * 7 is child 2. An off-screen group has no child, so nothing is updated, and getView binds it
     * fresh when it scrolls in. An empty path refreshes the whole row; otherwise only that image
     * is refreshed.
     */
    private void updateGroupUI(int groupIndex, String imagePath)
    {
        View groupView = mListView.getChildAt(groupIndex - mListView.getFirstVisiblePosition());

        if (groupView != null && groupView instanceof ImageGroupView)
        {
            ImageGroupView mainView = (ImageGroupView)groupView;
            if (TextUtils.isEmpty(imagePath))
            {
                mainView.updateUI();
            } else
            {
                mainView.updateItem(imagePath);
            }
        }
    }

    /**
     * Visits each visible child, last minus first plus one of them. The footer is not an
     * ImageGroupView, so the instanceof check skips it.
     */
    public void updateAllGroupsUI()
    {
        for (int i = 0; i <= mListView.getLastVisiblePosition() - mListView.getFirstVisiblePosition(); i++)
        {
            View groupView = mListView.getChildAt(i);
            if (groupView != null && groupView instanceof ImageGroupView)
            {
                ImageGroupView mainView = (ImageGroupView)groupView;
                mainView.updateAllItems();
            }
        }
    }

    /**
     * With no groups the list is hidden, and the empty view appears only if the center spinner is
     * not showing, so a running scan shows the spinner rather than the empty text. With groups,
     * the list is shown and both the empty view and the spinner are hidden.
     */
    public void notifyDataChanged()
    {
        mListViewAdapter.notifyDataSetChanged();

        if (mListViewAdapter.getCount() == 0)
        {
            mListView.setVisibility(View.GONE);
            if (mCenterProgressBar.getVisibility() != View.VISIBLE)
            {
                mEmptyView.setVisibility(View.VISIBLE);
            }
        } else
        {
            mListView.setVisibility(View.VISIBLE);
            mEmptyView.setVisibility(View.GONE);
            mCenterProgressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapter, View item, int pos, long id)
    {
    }

    public void setHandler(Handler handler)
    {
        mHandler = handler;
    }

    /**
     * Stopping the scan removes the footer; starting again does not add it back.
     */
    public void setScaning(boolean scan)
    {
        mScaning = scan;
        if (scan)
        {
            mCenterProgressBar.setVisibility(View.VISIBLE);
        } else
        {
            mCenterProgressBar.setVisibility(View.GONE);
            mListView.removeFooterView(mFooterProgressBar);
        }
    }

    /**
     * selectAll ends true when every other image in the touched image's group is already selected.
     * In a group of three with two selected, touching the third opens the dialog; with only one
     * selected, the image is just selected. A group holding only this image also opens the dialog.
     */
    private void handleImageCheckboxTouch(int imagePos)
    {
        ImageGroupSet set = mCurrentGroupSet;
        ImageModel imageModel = set.getImage(imagePos);
        if (imageModel != null)
        {
            int groupPosition = set.getImageGroupPosition(imageModel);
            if (groupPosition >= 0)
            {
                // Selecting this image would select the whole group: ask first
                boolean selectAll = true;
                for (ImageModel image : set.getImageGroup(groupPosition).getImageList())
                {
                    if (!mSelectedImages.isImageSelected(image.getPath())
                        && !image.equals(imageModel))
                    {
                        selectAll = false;
                        break;
                    }
                }
                if (selectAll)
                {
                    // On this path the touched image itself is not marked; only the dialog's
                    // buttons change the selection.
                    showSelectAllConfirm(groupPosition);
                } else
                {
                    mSelectedImages.setImageSelected(imageModel.getPath(), true);
                    updateGroupUI(groupPosition, imageModel.getPath());
                }
            }
        }
    }

    /**
     * Dismissing the dialog without pressing either button leaves the selection unchanged.
     */
    private void showSelectAllConfirm(final int groupPosition)
    {
        AlertDialog dialog = new AlertDialog.Builder(getContext())
            .setMessage(R.string.dialog_content_select_all_confirm)
            .setPositiveButton(R.string.button_text_keep_one,
                new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        selectBestImage(groupPosition);
                    }
                })
            .setNegativeButton(R.string.button_text_not_prompt_again,
                new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        setGroupSelectState(groupPosition, true);
                        Preferences.setConfirmSelectAllImageInGroup(false);
                    }
                }).create();

        dialog.show();
    }

    /**
     * After writing every image in the group, it refreshes the list. It then sends an empty code 1
     * straight to the outer handler, bypassing mViewHandler, so that message carries no
     * EventDataImageState.
     */
    private void setGroupSelectState(int groupPos, boolean groupChecked)
    {
        ImageGroupSet set = mCurrentGroupSet;
        ImageGroupModel groupModel = set.getImageGroup(groupPos);
        for (int i = 0; i < groupModel.getImageList().size(); i++)
        {
            mSelectedImages.setImageSelected(groupModel.getImageList().get(i).getPath(),
                groupChecked);
        }
        notifyDataChanged();
        if (mHandler != null)
        {
            mHandler.sendEmptyMessage(1);
        }
    }

    /**
     * Keeps the first image in the group's list unselected and selects all the others, so a group
     * of four ends with three selected. It then refreshes and notifies the outer handler the same
     * way setGroupSelectState does.
     */
    private void selectBestImage(int groupPos)
    {
        ImageGroupSet set = mCurrentGroupSet;
        ImageGroupModel groupModel = set.getImageGroup(groupPos);
        for (int i = 0; i < groupModel.getImageList().size(); i++)
        {
            if (i == 0)
            {
                mSelectedImages.setImageSelected(groupModel.getImageList().get(i).getPath(), false);
            } else
            {
                mSelectedImages.setImageSelected(groupModel.getImageList().get(i).getPath(), true);
            }
        }
        notifyDataChanged();
        if (mHandler != null)
        {
            mHandler.sendEmptyMessage(1);
        }
    }
}
