// Stand-in for the clean SDK's (pelmelix, not served) scan callback.
package pelmelix.fg.module.cleanV2;

public interface IScanTaskCallBack {
    void onScanStarted();

    void onDirectoryChange(String path, int type);

    void onRubbishFound(RubbishEntity entity);

    void onScanFinished(RubbishHolder holder);

    void onScanError(int errorCode, RubbishHolder holder);

    void onScanCanceled(RubbishHolder holder);
}
