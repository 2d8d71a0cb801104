/*
 * Sets out the steps every card follows: setScanSize while a scan runs, refresh to rebuild the
 * content, and notifyFinish when scanning ends. The shared helpers pass the scanning state,
 * context and enabled flag through to the card view.
 */
package com.miui.optimizecenter.selmevio.card;

import android.content.Context;

import com.miui.optimizecenter.selmevio.SelmeVioCardView;

/**
 * Base class for deep-clean cards. Each instance owns the one SelmeVioCardView created in its
 * constructor.
 */
public abstract class AbsCardViewManager {
    protected SelmeVioCardView mCardView;
    /**
     * Upper bound on how many item rows a list card shows. Subclasses stop adding rows at this
     * count.
     */
    protected static final int MAX_ITEM_COUNT = 5;

    public AbsCardViewManager(Context context) {
        mCardView = new SelmeVioCardView(context);
    }

    public abstract void setScanSize(long size);

    public abstract void refresh();

    public abstract void notifyFinish();

    public void setScanning() {
        mCardView.setScanning();
    }

    public Context getContext() {
        // There is no separate context field; the context always comes from the card view.
        return mCardView.getContext();
    }

    public SelmeVioCardView getCardView() {
        return mCardView;
    }

    public void setClickAble(boolean isAble){
        mCardView.setEnabled(isAble);
    }
}
