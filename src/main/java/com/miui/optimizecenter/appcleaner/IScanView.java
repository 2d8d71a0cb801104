package com.miui.optimizecenter.appcleaner;

/**
 * 一个放置清理View的界面
 * <p>
 * 该接口提供一些回调 <p>
 */
public interface IScanView {

    /**
     * 清理进度的回调
     */
    void onCleanProcess(long... args);

    /**
     * 当清理开始时的回调
     */
    void onCleanStarted();

    /**
     * 当扫描被取消时的回调
     */
    void onScanCanceled();

    /**
     * 当扫描结束时的回调
     */
    void onScanFinished();

    /**
     * 显示资讯信息时的回调
     */
    void onShowInformation();

    /**
     * 当数据源改变的时候的回调
     */
    void onUiDataChanged();

    /**
     * 显示toast
     */
    void showToast(String message);

    /**
     * 展示当前扫描的文件
     */
    void updateScanPath(String path);

    /**
     * 扫描的大小
     */
    void updateScanSize(long sizeScanned);
}
