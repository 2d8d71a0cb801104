/*
 * Shows an image loaded by Universal Image Loader, with the view itself registered as the loading
 * listener. loadImage remembers the last requested URI so that asking again for the same one does
 * nothing. A failed load clears that URI so the next call retries it. Each of the four loading
 * callbacks is passed on to mWrappedImageLoadListener when it is non-null.
 */
package com.miui.optimizecenter.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class AsyncImageView extends ImageView implements ImageLoadingListener {
	private String mUri;

	public AsyncImageView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public AsyncImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AsyncImageView(Context context) {
		super(context);
	}

	/**
	 * Two calls with the same URI start a single request. A null uri is always passed to the
	 * loader, since mUri.equals(null) is false.
	 */
	public void loadImage(String uri, DisplayImageOptions options) {
		if (mUri == null || !mUri.equals(uri)) {
			mUri = uri;
			ImageLoader.getInstance().displayImage(uri, this, options, this);
		}
	}

	public void loadImage(String uri) {
		loadImage(uri, null);
	}

	@Override
	public void onLoadingStarted(String imageUri, View view) {
		if (mWrappedImageLoadListener != null) {
			mWrappedImageLoadListener.onLoadingStarted(imageUri, view);
		}
	}

	@Override
	public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
		// The URI is forgotten only when the failure belongs to the current request, so a late
		// failure for an older URI does not make the current one reload.
		if (mUri != null && mUri.equals(imageUri)) {
			mUri = null;
		}
		if (mWrappedImageLoadListener != null) {
			mWrappedImageLoadListener.onLoadingFailed(imageUri, view, failReason);
		}
	}

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		if (mWrappedImageLoadListener != null) {
			mWrappedImageLoadListener.onLoadingComplete(imageUri, view, loadedImage);
		}
	}

	@Override
	public void onLoadingCancelled(String imageUri, View view) {
		if (mWrappedImageLoadListener != null) {
			mWrappedImageLoadListener.onLoadingCancelled(imageUri, view);
		}
	}

	private ImageLoadingListener mWrappedImageLoadListener;

}
