/*
 * A square grid cell that shows an image thumbnail with a selection checkbox and a best marker,
 * and reports checkbox actions to a Handler instead of acting on them itself. build binds a
 * recycled or newly inflated cell to an image path and position, then loads the thumbnail in the
 * background and applies it only if the cell still shows that path. The path is kept in the cell's
 * plain tag and the position under R.id.position; reset sets the position to -1, which makes both
 * checkbox handlers ignore events until a real position is set. Message 1 reports a toggle, and
 * message 6 asks the handler to confirm before checking.
 */
package com.miui.optimizecenter.similarimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.alterel.sdk.R;
import com.miui.optimizecenter.similarimage.data.EventDataImageState;

import java.lang.ref.WeakReference;

public class CheckboxImageView extends FrameLayout {
    private ImageView mImageView;
    private CheckBox mCheckBox;
    private ImageView mBestMark;

    /**
     * Receives message 1 for a finished toggle and message 6 for a confirmation request; nothing
     * is sent until setHandler is called.
     */
    private Handler mHandler;

    @Override
    protected void onFinishInflate() {
        mImageView = findViewById(R.id.child_image);
        mCheckBox = findViewById(R.id.child_checkbox);
        mBestMark = findViewById(R.id.best_mark);
        ImageUtils.makeViewClickareaLarge(mCheckBox);
        mImageView.setImageResource(R.drawable.similar_image_default);
        mCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set by build or reset; -1 means the cell is not bound to an image.
                int pos = (Integer) getTag(R.id.position);
                if(pos >= 0 && mHandler != null)
                {
                    Message msg = new Message();
                    // 选中状态变化
                    msg.what = 1;
                    EventDataImageState state = new EventDataImageState();
                    state.pos = pos;
                    state.path = (String)(CheckboxImageView.this.getTag());
                    // Read after the click has toggled the box, so checked holds the new state.
                    state.checked = mCheckBox.isChecked();
                    msg.obj = state;
                    mHandler.sendMessage(msg);
                }

            }
        });
        // Confirmation touch handling is on from inflation, but it acts only when the preference
        // asks for confirmation.
        setCheckConfirmed(true);
        super.onFinishInflate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Passing the width spec as the height spec makes the cell as tall as it is wide.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }

    public CheckboxImageView(Context context) {
        super(context);
    }

    public CheckboxImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CheckboxImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setImageChecked(boolean checked)
    {
        mCheckBox.setChecked(checked);
    }

    public void setImageBitmap(Bitmap bitmap, String filepath)
    {
        mImageView.setImageBitmap(bitmap);
        mImageView.setTag(filepath);
    }

    public void reset() {
        // -1 makes clicks and touches on the reused cell send nothing until a new position is set.
        setTag(R.id.position, -1);
        mImageView.setImageResource(R.drawable.similar_image_default);
        mCheckBox.setChecked(false);
        // Undoes any hideCheckbox or disableCheckbox from the cell's earlier use.
        mCheckBox.setVisibility(View.VISIBLE);
        mCheckBox.setEnabled(true);
    }

    public void setHandler(Handler handler)
    {
        mHandler = handler;
    }


    public void hideCheckbox()
    {
        mCheckBox.setVisibility(View.GONE);
    }
    public void showCheckbox()
    {
        mCheckBox.setVisibility(View.VISIBLE);
    }

    public void disableCheckbox()
    {
        mCheckBox.setEnabled(false);
    }

    public void setCheckConfirmed(boolean set)
    {
        if(set)
        {
            // Acts only on an unchecked box while the confirm preference is on: returning true
            // consumes each event of that touch, so the box does not toggle and the click listener
            // never fires, and ACTION_UP sends message 6 with the position also in arg1, leaving
            // the handler to check the box. A checked box returns false and toggles normally, so
            // unchecking needs no confirmation.
            mCheckBox.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    if(view.getId() == R.id.child_checkbox)
                    {
                        CheckBox checkBox = (CheckBox)view;
                        if(!checkBox.isChecked() && Preferences.getConfirmSelectAllImageInGroup())
                        {
                            if(motionEvent.getAction() == MotionEvent.ACTION_UP)
                            {
                                int pos = (Integer) getTag(R.id.position);
                                if(pos >= 0)
                                {
                                    Message msg = new Message();
                                    // 请求确认选中
                                    msg.what = 6;
                                    msg.arg1 = pos;
                                    EventDataImageState state = new EventDataImageState();
                                    state.pos = pos;
                                    state.path = (String)(CheckboxImageView.this.getTag());
                                    state.checked = mCheckBox.isChecked();
                                    msg.obj = state;
                                    mHandler.sendMessage(msg);
                                }
                            }
                            return true;
                        }
                    }
                    return false;
                }
            });
        }
        else
        {
            mCheckBox.setOnTouchListener(null);
        }
    }

    public static CheckboxImageView build(LayoutInflater inflater, View convertView, String path, boolean isCheck, int pos, int layoutId){
        CheckboxImageView childContainer = (CheckboxImageView) (convertView == null ? inflater.inflate(layoutId, null) : convertView);
        // Resetting before binding stops the checked state, thumbnail or checkbox visibility of an
        // earlier image from showing on this one.
        childContainer.reset();
        childContainer.setTag(R.id.position, pos);
        childContainer.setImageChecked(isCheck);
        childContainer.setTag(path);
        // A weak reference keeps a pending thumbnail load from holding a discarded cell in memory.
        final WeakReference<CheckboxImageView> weakImageView = new WeakReference<CheckboxImageView>(childContainer);

        // 复用视图已重置，图片在后台加载，回调时仅当视图仍对应该路径才显示
        ImageLoaderUtils.loadImageThumbnail(path, new ImageLoaderUtils.LoadCallBack() {
            @Override
            public void onImageLoaded(Bitmap bitmap, String imagePath) {
                if(bitmap != null && weakImageView.get() != null)
                {
                    String path = (String)(weakImageView.get().getTag());
                    // Guards against recycling: if the cell is rebound from path A to path B
                    // before A's thumbnail arrives, the tag reads B and A's bitmap is dropped.
                    if(imagePath.equals(path))
                    {
                        if(weakImageView.get() != null)
                        {
                            weakImageView.get().setImageBitmap(bitmap,imagePath);
                        }
                    }
                }
            }
        });
        return childContainer;
    }

    /**
     * reset does not touch the marker, so callers set its visibility on every bind.
     */
    public void setBestMarkVisible(boolean visible)
    {
        mBestMark.setVisibility(visible?View.VISIBLE:View.GONE);
    }
}
