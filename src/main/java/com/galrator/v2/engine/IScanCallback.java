/*
 * Declares the events a scan reports to its listener: start, directory progress, each junk match
 * with its paths and size, and finish, cancel or error results carrying a JunkHolder.
 */
package com.galrator.v2.engine;

import com.galrator.engine.JunkEntity;
import com.galrator.engine.JunkHolder;

public interface IScanCallback {

    void onDirectoryChange(String currentPath, int type);

    void onRubbishFound(JunkEntity junk,String[] path, long size);

    void onScanCanceled(JunkHolder holder);

    void onScanError(int errorCode, JunkHolder holder);

    void onScanFinished(JunkHolder holder);

    void onScanStarted();
}
