package pelmelix.core;

/**
 * Forwards a scan's done event to ScanBase.finishScanFor, passing the ScanBase given at
 * construction.
 */
class ScanCallback implements ScanListener.DoneCallback {
    final ScanBase scanBase;

    ScanCallback(ScanBase outer) {
        this.scanBase = outer;
    }

    @Override
    public void onDone() {
        ScanBase.finishScanFor(this.scanBase);
    }
}
