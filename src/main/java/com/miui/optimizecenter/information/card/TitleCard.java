/*
 * Header card for a CardGroup that also pages through the group's cards. The constructor copies
 * the group's text, template and paging fields and keeps the group's own card list, not a copy.
 * bindView shows the title and an optional corner tip and wires the change control to this card.
 * onClick advances pageIndex and hands the old and new page to the hosting activity's
 * resetHotNews.
 */
package com.miui.optimizecenter.information.card;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.miui.alterel.R;
import com.miui.optimizecenter.analytics.AlteRelStatHelper;
import com.miui.optimizecenter.information.BaseRestartActivity;
import com.miui.optimizecenter.information.ui.NativeAdViewHolder;
import com.miui.optimizecenter.information.ui.TitleBarViewHolder;

import java.util.ArrayList;
import java.util.List;

public class TitleCard extends CardModel {

    private String title;
    private String summary;
    private String category;
    private String cornerTip;
    private int template = 1;
    private String rowType = "item";
    private int perPage = 1;
    private List<CardModel> cards = new ArrayList<>();
    private int pageIndex;

    public TitleCard(CardGroup group, String statCategory) {
        super(statCategory);
        title = group.getTitle();
        summary = group.getSummary();
        category = group.getCategory();
        cornerTip = group.getCornerTip();
        template = group.getTemplate();
        rowType = group.getRowType();
        perPage = group.getPerPage();
        if (group.getCards() != null) {
            this.cards = group.getCards();
        }
    }

    @Override
    public void bindView(int position, View itemView, Context context) {
        super.bindView(position, itemView, context);
        TitleBarViewHolder holder = (TitleBarViewHolder) itemView.getTag();
        holder.titleView.setText(title);
        if (TextUtils.isEmpty(cornerTip)) {
            holder.cornerTip.setVisibility(View.GONE);
        } else {
            holder.cornerTip.setText(cornerTip);
            holder.cornerTip.setVisibility(View.VISIBLE);
        }
        // The change control appears only for template 2 when the cards exceed one page. Example:
        // 5 cards with perPage 3 shows it, while 3 cards hides it.
        if (template == 2 && cards.size() > perPage) {
            holder.change.setVisibility(View.VISIBLE);
            holder.change.setOnClickListener(this);
        } else {
            holder.change.setVisibility(View.GONE);
        }
    }

    @Override
    public NativeAdViewHolder createViewHolder(View itemView) {
        return new TitleBarViewHolder(itemView);
    }

    @Override
    public int getLayoutId() {
        return R.layout.op_result_item_template_card_title_1;
    }

    /**
     * pageIndex starts at 0, moves by perPage and wraps to 0 once it reaches the card count.
     * Example: with 7 cards and perPage 3, the pages are 0-2, 3-5, then 6 alone, then 0-2 again.
     */
    @Override
    public void onClick(View v) {
        if (this.template == 2) {
            List<CardModel> prevdata = new ArrayList<>();
            List<CardModel> data = new ArrayList<>();
            for (int i = pageIndex; i < cards.size() && i < pageIndex + perPage; i++) {
                prevdata.add(cards.get(i));
            }

            pageIndex += perPage;
            if (pageIndex >= cards.size()) {
                pageIndex = 0;
            }
            for (int i = pageIndex; i < cards.size() && i < pageIndex + perPage; i++) {
                data.add(cards.get(i));
            }

            // The cast requires the view to live in a BaseRestartActivity; any other context
            // throws ClassCastException.
            BaseRestartActivity activity = (BaseRestartActivity) v.getContext();
            activity.resetHotNews(this, prevdata, data);

            AlteRelStatHelper.Information.sRecordOnCardClick(getStatCategory(), getTestKey(), position, "cardTitle");
        }
    }
}
