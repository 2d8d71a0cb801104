/*
 * Turns a MiActivity promotion model into a card. The constructor fills the card once, using the
 * model's image, title, summary and button text. Clicks on the card or on its action button go
 * back to the model's own onClick. The scan callbacks inherited from the base class do nothing, so
 * the content never changes after construction.
 */
package com.miui.optimizecenter.selmevio.card;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alterel.sdk.R;
import com.miui.optimizecenter.result.BaseModel;
import com.miui.optimizecenter.result.MiActivity;
import com.miui.optimizecenter.util.ImageUtil;

public class ADCard extends AbsCardViewManager implements View.OnClickListener {

    /**
     * Any model that is not a MiActivity is rejected with IllegalArgumentException. A null model
     * fails the instanceof test and then throws NullPointerException at model.getClass().
     */
    public static ADCard create(Context context, BaseModel model) {
        if (!(model instanceof MiActivity))
            throw new IllegalArgumentException("not support class :"
                    + model.getClass());
        return new ADCard(context, model);
    }

    private BaseModel mAdModel;

    /**
     * The constructor does not check the model's type. A model that is not a MiActivity gives a
     * card with no title and no content, and its clicks do nothing.
     */
    public ADCard(Context context, BaseModel model) {
        super(context);
        this.mAdModel = model;
        if (model instanceof MiActivity) {
            MiActivity ad = (MiActivity) model;
            mCardView.setTitle(R.string.buy_a_new_phone);
            mCardView.setAnimOnFristMeasure(true);
            // attachToRoot is false, so the view is added only through setContentView below.
            View contentView = LayoutInflater.from(context).inflate(R.layout.op_selmevio_ad, mCardView, false);
            ImageView icon = (ImageView) contentView.findViewById(R.id.icon);
            ImageUtil.diplay(ad.getImg(), icon, ImageUtil.OPTIONS_ROUND);
            TextView title = (TextView) contentView.findViewById(R.id.title);
            title.setText(ad.getTitle());
            TextView msg = (TextView) contentView.findViewById(R.id.msg);
            msg.setText(ad.getSummary());
            TextView button = (TextView) contentView.findViewById(R.id.action_btn_text);
            button.setText(ad.getButton());
            mCardView.setContentView(contentView);
            mCardView.setOnClickListener(this);
            contentView.findViewById(R.id.action_btn).setOnClickListener(this);
        }
    }

    @Override
    public void setScanSize(long size) {
        //do nth.
    }

    @Override
    public void refresh() {
        //do nth.
    }

    @Override
    public void notifyFinish() {
        //do nth.
    }

    @Override
    public void onClick(View v) {
        if (mAdModel != null && mAdModel instanceof MiActivity) {
            MiActivity ad = (MiActivity) mAdModel;
            ad.onClick(v);
        }
    }

}
