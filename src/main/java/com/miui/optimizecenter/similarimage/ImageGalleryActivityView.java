/*
 * Shows the images of an ImageGroupSet one per page in a ViewPager, with select and unselect
 * buttons in the activity's action bar and a delete button in the layout. Button clicks are not
 * acted on here: they become Messages sent to the Handler given through setHandler, and the owner
 * calls back through setData, notifyDataChanged, updateUI or updateImageRemoved. Page changes
 * refresh which select button shows and the "n/total" title. onFinishInflate builds the pager, so
 * inflation must finish before setData, setSelection or any update call.
 */
package com.miui.optimizecenter.similarimage;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v13.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alterel.sdk.R;
import com.miui.optimizecenter.similarimage.data.ImageGroupSet;
import com.miui.optimizecenter.similarimage.data.ImageModel;
import com.miui.optimizecenter.similarimage.data.SelectedImages;

import java.lang.ref.WeakReference;

import miui.app.ActionBar;
import miui.app.Activity;

public class ImageGalleryActivityView extends LinearLayout implements ViewPager.OnPageChangeListener,
    AdapterView.OnItemClickListener, View.OnClickListener
{

    private ViewPager mViewPager;
    /**
     * Starts as an empty set so the adapter's getCount works before setData is called.
     */
    private ImageGroupSet mImageGroupSet = new ImageGroupSet();

    private Button mBtnDelete;
    private Button mBtnSelect;
    private Button mBtnUnSelect;
    private int mImageType;
    /**
     * Stays null until setData fetches the selection store for the image type.
     */
    private SelectedImages mSelectedImages;
    /**
     * Set through setHandler; onClick sends to it, so it must be set before the user can press a
     * button.
     */
    private Handler mHandler;

    public ImageGalleryActivityView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    public ImageGalleryActivityView(Context context)
    {
        this(context, null);
    }

    public ImageGalleryActivityView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    /**
     * Swaps in the new set and selection store, then rebuilds every page through the adapter. It
     * does not refresh the title or buttons; call updateUI for that.
     */
    public void setData(ImageGroupSet data, int imageType)
    {
        mImageGroupSet = data;
        mSelectedImages = SelectManager.getImages(imageType);
        mImageType = imageType;
        mViewPager.getAdapter().notifyDataSetChanged();
    }

    @Override
    protected void onFinishInflate()
    {
        // The context is cast to Activity, so this view must be inflated inside one.
        Activity activity = (Activity)getContext();
        ActionBar bar = activity.getActionBar();
        bar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM, ActionBar.DISPLAY_SHOW_CUSTOM);
        View actionView = View.inflate(getContext(), R.layout.op_action_state_button, null);
        mBtnSelect = (Button)actionView.findViewById(R.id.btn);
        mBtnSelect.setText(R.string.button_text_select_all);
        mBtnUnSelect = (Button)actionView.findViewById(R.id.btn2);
        // Only one of the two action-bar buttons is visible at a time; updateSelectBtnText swaps
        // them by the current image's selection state.
        mBtnUnSelect.setText(R.string.button_text_photo_selected);
        android.app.ActionBar.LayoutParams alp = new android.app.ActionBar.LayoutParams(
            LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.END
                | Gravity.CENTER_VERTICAL);
        bar.setCustomView(actionView, alp);
        mBtnSelect.setOnClickListener(this);
        mBtnUnSelect.setOnClickListener(this);

        mViewPager = (ViewPager)findViewById(R.id.view_pager);
        // Pages are fragments held by the activity's fragment manager.
        mViewPager.setAdapter(new ImagePagerAdapter(activity.getFragmentManager()));
        mViewPager.setCurrentItem(0);
        mViewPager.setOnPageChangeListener(this);
        // Leaves a 40-pixel gap between neighbouring pages.
        mViewPager.setPageMargin(40);

        mBtnDelete = (Button)findViewById(R.id.btn_delete_pic);
        mBtnDelete.setOnClickListener(this);
        super.onFinishInflate();
    }

    public void setSelection(int pos)
    {
        mViewPager.setCurrentItem(pos, false);
    }

    @Override
    public void onPageScrollStateChanged(int state)
    {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
    {
    }

    @Override
    public void onPageSelected(int position)
    {
        updateSelectBtnText();
        updateTitle();
    }

    /**
     * When registered on an AdapterView, item position N opens page N, so that view's positions
     * must match indices in the image set.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        mViewPager.setCurrentItem(position, false);
    }

    @Override
    public void onClick(View v)
    {
        // Both select buttons send the same code 12 with the current page index in arg1; the
        // receiving handler decides what the press means.
        if (v == mBtnSelect || v == mBtnUnSelect)
        {
            Message msg = new Message();
            msg.what = 12;
            msg.arg1 = mViewPager.getCurrentItem();
            mHandler.sendMessage(msg);
        } else if (v == mBtnDelete)
        {
            Message msg = new Message();
            // The delete button sends code 7 with no arguments.
            msg.what = 7;
            mHandler.sendMessage(msg);
        }
    }

    private void updateDeleteButtonText()
    {
        mBtnDelete.setText(ImageUtils.getCleanTextWithSize(getContext(), mImageGroupSet, mImageType));
    }

    public void notifyDataChanged()
    {
        mViewPager.getAdapter().notifyDataSetChanged();
        updateUI();
    }

    private void updateSelectBtnText()
    {
        // getImage returns null when the set is empty, and then the select button is shown.
        ImageModel imageModel = mImageGroupSet.getImage(mViewPager.getCurrentItem());
        if (imageModel != null && mSelectedImages.isImageSelected(imageModel.getPath()))
        {
            mBtnSelect.setVisibility(View.GONE);
            mBtnUnSelect.setVisibility(View.VISIBLE);
        } else
        {
            mBtnSelect.setVisibility(View.VISIBLE);
            mBtnUnSelect.setVisibility(View.GONE);
        }
    }

    private void updateTitle()
    {
        // Page indices start at 0, so page 2 of 5 images gives the title "3/5".
        String title = (mViewPager.getCurrentItem() + 1) + "/" + mImageGroupSet.getImageCount();
        Activity activity = (Activity)getContext();
        ActionBar actionBar = activity.getActionBar();
        actionBar.setTitle(title);
    }

    public void updateUI()
    {
        updateDeleteButtonText();
        updateSelectBtnText();
        updateTitle();
    }

    /**
     * Steps the pager back one page for each removed path found among the images at indices 0
     * through the current page, as the set stands when this is called. Each path counts at most
     * once because of the break. For example, on page 3 with paths matching indices 1 and 5, only
     * index 1 counts, so the pager moves to page 2. The result is clamped at 0.
     */
    public void updateImageRemoved(String[] removedImages)
    {
        if (removedImages != null)
        {
            int pagerImagePos = mViewPager.getCurrentItem();
            int currentPos = pagerImagePos;
            // Move back one page for each removed image at or before the current page
            for (int i = 0; i < removedImages.length; i++)
            {
                for (int j = 0; j <= pagerImagePos; j++)
                {
                    if (removedImages[i].equals(mImageGroupSet.getImage(j).getPath()))
                    {
                        currentPos--;
                        break;
                    }
                }
            }
            if (currentPos < 0)
                currentPos = 0;
            updateSelectBtnText();
            mViewPager.setCurrentItem(currentPos, false);
            updateTitle();
        }
    }

    /**
     * One pager page: takes its path from the fragment arguments and loads the bitmap
     * asynchronously into the page's image view.
     */
    public static class ImagePageFragement extends Fragment
    {
        private String mImagePath;

        /**
         * Only stores the path; the image is loaded from it in onViewCreated.
         */
        public void update(String path)
        {
            mImagePath = path;
        }

        public void onCreate(Bundle savedInstanceState)
        {
            // The arguments must carry "image_path", which getItem supplies.
            mImagePath = getArguments().getString("image_path");
            super.onCreate(savedInstanceState);
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState)
        {

            return inflater.inflate(R.layout.op_similar_image_pager_view, container, false);
        }

        @Override
        public void onDestroyView()
        {
            super.onDestroyView();
        }

        private ImageView mImageView;

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState)
        {
            // An empty path leaves the page without an image.
            if (!mImagePath.isEmpty())
            {
                mImageView = (ImageView)view.findViewById(R.id.image_page_view);
                // The tag records which path this view expects. The callback sets the bitmap only
                // if the tag still equals the loaded URI, so a late result for another path is
                // dropped. The weak reference keeps a pending load from holding the view in
                // memory.
                mImageView.setTag(mImagePath);
                WeakReference<ImageView> weakImageView = new WeakReference<ImageView>(mImageView);
                ImageLoaderUtils.loadImage(mImagePath, new ImageLoaderUtils.LoadCallBack()
                {

                    @Override
                    public void onImageLoaded(Bitmap bitmap, String imageUri)
                    {
                        if (bitmap != null && weakImageView.get() != null)
                        {
                            ImageView imageView = weakImageView.get();
                            if (imageView != null && imageView.getTag().equals(imageUri))
                            {
                                imageView.setImageBitmap(bitmap);
                            }
                        }
                    }

                });
            }
        }
    }

    private class ImagePagerAdapter extends FragmentStatePagerAdapter
    {

        public ImagePagerAdapter(FragmentManager fm)
        {
            super(fm);
        }

        @Override
        public Fragment getItem(int pos)
        {
            // Each page gets its path and its index at creation time as arguments; getItemPosition
            // reads the index back.
            ImagePageFragement fragment = new ImagePageFragement();
            Bundle bundle = new Bundle(2);
            bundle.putString("image_path", mImageGroupSet.getImage(pos).getPath());
            bundle.putInt("image_pos", pos);
            fragment.setArguments(bundle);
            return fragment;
        }

        @Override
        public int getCount()
        {
            return mImageGroupSet.getImageCount();
        }

        /**
         * Returns POSITION_NONE for every page, so notifyDataSetChanged recreates all pages.
         * Before that, it writes the path now at the fragment's stored index back into the
         * fragment and its arguments.
         */
        @Override
        public int getItemPosition(Object object)
        {
            if (object instanceof ImagePageFragement)
            {
                ImagePageFragement fragment = (ImagePageFragement)object;
                int pos = fragment.getArguments().getInt("image_pos");
                if (pos >= 0)
                {
                    ImageModel imageModel = mImageGroupSet.getImage(pos);
                    if (imageModel != null){
                        fragment.update(imageModel.getPath());
                        fragment.getArguments().putString("image_path", imageModel.getPath());
                    }
                }
            }
            return POSITION_NONE;
        }
    }

    public void setHandler(Handler handler)
    {
        mHandler = handler;
    }

    /**
     * Refreshes the buttons and title only if position names an image in the set.
     */
    public void updateImageSelectState(int position)
    {
        ImageModel imageModel = mImageGroupSet.getImage(position);
        if (imageModel != null)
        {
            updateUI();
        }
    }
}
