/*
 * Tells the owner's adapter that its data is ready when the value becomes true. false is ignored,
 * and null would throw on unboxing.
 */
package com.miui.optimizecenter.cleanup;

import androidx.lifecycle.Observer;

class ReadyObserver implements Observer<Boolean> {
    final ResultFragment owner;

    ReadyObserver(ResultFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onChanged(Boolean ready) {
        if (ready) {
            owner.adapter.onDataReady();
        }
    }
}
