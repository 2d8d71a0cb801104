/*
 * A FrameLayout that picks one scan-animation controller at construction and forwards each of its
 * public calls to it unchanged. Low-end devices get WavingAnimController. Other devices get
 * ScanViewController on API 26 (O) and above, and CleanerViewController below that. After
 * inflation, it fills the scan ViewStub with a matching wave or video layout and only then hands
 * itself to the controller through attachView.
 */
package com.miui.optimizecenter.main.miui12;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.miui.alterel.R;
import app.util2.DeviceUtils;

public class MainGarbageView extends FrameLayout {
    private GarbageScanController scanController;

    public MainGarbageView(@NonNull Context context) {
        this(context, null);
    }

    public MainGarbageView(@NonNull Context context,
                           @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MainGarbageView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The same check runs again in onFinishInflate, and the layout picked there must match the
        // controller picked here: the wave layout pairs with WavingAnimController, the video
        // layout with the other two.
        if (DeviceUtils.isLowEndDevice()) {
            scanController = new WavingAnimController();
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                scanController = new ScanViewController(context);
            } else {
                scanController = new CleanerViewController(context);
            }
        }
    }

    public long getGarbageSize() {
        return scanController.getGarbageSize();
    }

    public void startClean() {
        scanController.onCleanStart();
    }

    public void finishScan() {
        scanController.onScanFinished();
    }

    public void startScan() {
        scanController.onScanStart();
    }

    public void setProgress(long garbageSize, View scanView) {
        scanController.setProgress(garbageSize, scanView);
    }

    public void stopAnimation() {
        scanController.stopAnimation();
    }

    public void pause() {
        scanController.pause();
    }

    public void resume() {
        scanController.resume();
    }


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The inflated children must include a ViewStub with this id; otherwise findViewById
        // returns null and setLayoutResource throws a NullPointerException.
        ViewStub scanAnimStub = findViewById(R.id.garbage_scan_anim_stub);
        if (DeviceUtils.isLowEndDevice()) {
            scanAnimStub.setLayoutResource(R.layout.stub_garbage_scan_wave_anim);
        } else {
            scanAnimStub.setLayoutResource(R.layout.stub_garbage_scan_video_anim);
        }
        scanAnimStub.inflate();
        // Runs after the stub is inflated, so the controller receives a view tree that already
        // holds the animation layout.
        scanController.attachView(this);
    }
}
