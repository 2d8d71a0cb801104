/*
 * Subclasses must still implement onTargetScan, and onProgress keeps the interface's empty
 * default. Every other callback here ignores its arguments, so any event a subclass does not
 * override is silently dropped.
 */
package scan;

/**
 * 扫描监听器的适配器类，为除 onTargetScan 外的回调提供空实现，子类只需重写需要的方法即可。
 */
public abstract class ScanListenerAdapter implements ScanListener {

    @Override
    public void onScanStarted() {

    }

    @Override
    public void onScan(int type, String path) {

    }

    @Override
    public void onScanCanceled() {

    }

    @Override
    public void onScanFinished() {

    }

    @Override
    public void onTargetScanFileSize(int type, String path, long size, int scanCount, boolean hasChild) {

    }

    @Override
    public void onTypeScanFinished(int type) {

    }

    @Override
    public void onTypeScanStarted(int type) {

    }

}
