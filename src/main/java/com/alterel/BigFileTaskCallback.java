/*
 * Routes scan messages into a BigFileScanTask: found junk items are stored in the task, and two
 * end codes finish the task with different results.
 */
package com.alterel;

import com.tordatia.junk.bean.JunkInfoBase;
import com.tordatia.junk.scan.BigFileScanTask;
import com.tordatia.junk.scan.IScanTaskCallback;

class BigFileTaskCallback implements IScanTaskCallback {

    final BigFileScanTask task;
    final CleanService service;

    BigFileTaskCallback(CleanService service, BigFileScanTask scanTask) {
        this.service = service;
        this.task = scanTask;
    }

    @Override
    public void callbackMessage(int i, int j, int k, Object obj) {
        // Code 6 casts obj to JunkInfoBase and stores it. Code 1 finishes with 1 and code 10
        // finishes with 2. Any other code, and the j and k arguments, are ignored.
        switch (i) {
        default:
            break;

        case 6: // '\006'
            task.putJunkInfoBase((JunkInfoBase) obj);
            break;

        case 1: // '\001'
            task.finishScanTask(1);
            break;

        case 10: // '\n'
            task.finishScanTask(2);
            break;
        }
    }
}
