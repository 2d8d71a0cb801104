/*
 * Adds get and set access to the card view's content. It also makes notifyFinish call refresh, so
 * a subclass that does not override it rebuilds its content when scanning ends.
 */
package com.miui.optimizecenter.selmevio.card;

import android.content.Context;
import android.view.View;

public abstract class AbsSelmeVioCard extends AbsCardViewManager {

    public AbsSelmeVioCard(Context context) {
        super(context);
    }

    public void setContentView(View view) {
        mCardView.setContentView(view);
    }

    public View getContentView() {
        return mCardView.getContentView();
    }

    @Override
    public void notifyFinish() {
        refresh();
    }
}
