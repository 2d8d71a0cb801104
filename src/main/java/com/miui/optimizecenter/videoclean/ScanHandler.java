/*
 * Delivers scan results on the given looper to the presenter's VideoCleanFragment, choosing the
 * update by the runtime type of message.obj. Progress pairs, sizes, path strings, entry selection
 * changes and the finish placeholder each map to one view call.
 */
package com.miui.optimizecenter.videoclean;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.miui.optimizecenter.videoclean.model.IntPair;
import com.miui.optimizecenter.videoclean.model.SizeInfo;
import com.miui.optimizecenter.videoclean.model.VideoCleanEntry;
import com.miui.optimizecenter.videoclean.model.VideoCleanPlaceholder;

/**
 * 扫描结果处理
 */
class ScanHandler extends Handler {
    final ScanPresenter presenter;

    ScanHandler(ScanPresenter presenter, Looper looper) {
        super(looper);
        this.presenter = presenter;
    }

    @Override
    public void handleMessage(Message message) {
        VideoCleanFragment view = presenter.getView();
        // If the presenter no longer has a view, the message is dropped.
        if (view == null) {
            return;
        }

        Object obj = message.obj;
        // Checks run in order and the first match wins; objects of any other type are ignored.
        if (obj instanceof IntPair) {
            IntPair progress = (IntPair) obj;

            view.updateProgress(progress.first, progress.second);
        } else if (obj instanceof SizeInfo) {
            SizeInfo sizeInfo = (SizeInfo) obj;

            view.updateScanSize(sizeInfo.size);
        } else if (obj instanceof String) {
            // 扫描路径
            view.updateScanPath((String) obj);
        } else if (obj instanceof VideoCleanEntry) {
            VideoCleanEntry entry = (VideoCleanEntry) obj;
            // Item entries are deselected and header entries selected; other entry types change
            // nothing.
            if (entry.type == VideoCleanEntry.TYPE_ITEM) {
                view.deselectItem(entry.info);
            } else if (entry.type == VideoCleanEntry.TYPE_HEADER) {
                view.selectItem(entry.info);
            }
        } else if (obj instanceof VideoCleanPlaceholder) {
            // The placeholder carries no data; its type alone signals that the scan is complete.
            view.onScanFinished();
        }
    }
}
