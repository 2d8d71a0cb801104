/*
 * Progress control that always reports not stopped, so work checking it runs to completion.
 */
package com.alterel;

import com.alterel.util.IProgressCtrl;

class NoStopProgressCtrl implements IProgressCtrl {

    final CleanService.KSCleanerImp imp;


    NoStopProgressCtrl(CleanService.KSCleanerImp imp) {
        this.imp = imp;
    }

    @Override
    public boolean isStop() {
        return false;
    }
}
