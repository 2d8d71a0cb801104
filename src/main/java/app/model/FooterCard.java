package app.model;

import android.content.Context;
import android.view.View;

import com.miui.optimizecenter.R;
import com.miui.optimizecenter.information.ui.AdItemViewHolder;

/**
 * The title row of a server card: the card's title, summary and corner tip, shown ahead of the
 * card's items.
 */
public class FooterCard extends BaseModel {
    private static final long serialVersionUID = 2L;

    private final String summary;
    private final String cornerTip;
    private final int template;

    public FooterCard(CardInfo card, String category) {
        super(category);
        this.title = card.getTitle();
        this.summary = card.getSummary();
        this.cornerTip = card.getCornerTip();
        this.template = card.getTemplate();
    }

    public String getSummary() {
        return summary;
    }

    public String getCornerTip() {
        return cornerTip;
    }

    public int getTemplate() {
        return template;
    }

    @Override
    public void bind(int position, View view, Context context) {
        super.bind(position, view, context);
        AdItemViewHolder holder = (AdItemViewHolder) view.getTag();
        if (holder.titleView != null) {
            holder.titleView.setText(title);
        }
    }

    @Override
    public String getSubtitle() {
        return summary;
    }

    @Override
    public int getViewType() {
        return R.layout.layout_new_card_withtitle;
    }
}
