package com.miui.optimizecenter.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Posts a message with what = id to the caller's handler one second after startTime, and cancels
 * it if the view is temporarily detached before then; a return within 800 ms sends it again.
 */
public class AdImageView extends ImageView {

	public static final int INVALIDATE = 500;
	public static final int INVALIDATE_ID = -100;

	private Handler mHandler;

	private int mId = INVALIDATE_ID;
	private Object mObj;
	private boolean mResend;

    /**
     * Created without a Looper, so it runs on the thread that builds the view. Its only job is
     * clearing mId after a temporary detach.
     */
    private Handler mInvalidateHandler = new Handler() {

        @Override
        public void handleMessage(final Message msg) {
            mId = INVALIDATE_ID;
        }

    };

    public AdImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public AdImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdImageView(Context context) {
        super(context);
    }

    @Override
    public void onStartTemporaryDetach() {
        super.onStartTemporaryDetach();
        if (mHandler != null && mId != INVALIDATE_ID) {
            mResend = mHandler.hasMessages(mId);
            mHandler.removeMessages(mId);
            // Reset fires after 800 ms (500 + 300) unless onFinishTemporaryDetach cancels it
            // first. Clearing mId lets a later startTime with the same id post again.
            mInvalidateHandler.sendEmptyMessageDelayed(INVALIDATE, INVALIDATE + 300);
        }
    }

    @Override
    public void onFinishTemporaryDetach() {
        super.onFinishTemporaryDetach();
        // re-attached in time: cancel the pending id reset and send again the message cancelled at
        // detach.
        if (mId != INVALIDATE_ID) {
            if (mResend && mInvalidateHandler.hasMessages(INVALIDATE)) {
                mHandler.sendMessageDelayed(Message.obtain(mHandler, mId, mObj), 1000);
            }
            mResend = false;
            mInvalidateHandler.removeMessages(INVALIDATE);
        }
    }

    public void startTime(final Handler handler, final int id, Object obj) {
        // the id is equal, the ImageView wasn't scrolled.
        if (mId == id) {
            return;
        }
        mId = id;
        mHandler = handler;
        mObj = obj;
        // Keeps at most one pending message per id on this handler.
        mHandler.removeMessages(mId);
        final int delayTime = 1000;
        mHandler.sendMessageDelayed(Message.obtain(mHandler, mId, obj), delayTime);
    }

}
