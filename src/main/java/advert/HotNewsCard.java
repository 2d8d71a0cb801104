/*
 * Card that shows a title and an optional corner tip, and in template mode 2 a button that pages
 * through its item list. All values come from a Card at construction. Each click moves a cursor
 * forward by one page and wraps it to the start past the end. It then hands the current and next
 * page to the hosting activity, which must be a BaseRestartActivity.
 */
package advert;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.miui.optimizecenter.analytics.AlteRelStatHelper;
import com.miui.optimizecenter.information.BaseRestartActivity;
import com.miui.optimizecenter.information.ui.InfoViewHolder;
import com.miui.optimizecenter.information.ui.InformationViewHolder;

import java.util.ArrayList;
import java.util.List;

public class HotNewsCard extends CardModel {
    private static final long serialVersionUID = 5589005619379458668L;
    /**
     * Shadows the base key: it holds the card's category, while getKey still returns the key
     * passed to the constructor.
     */
    private String key; 
    private String title;
    private String summary;
    private String subtitle;
    /**
     * Elements are cast to CardModel in onClick, so the Card must supply CardModel items.
     */
    private List items = new ArrayList();
    /**
     * Index of the first item of the page now shown. It starts at 0 and is wrapped back to 0
     * whenever it passes the end.
     */
    private int cursor;
    private int pageSize = 1;
    private int displayMode = 1;
    private String label = "item";
    
    public HotNewsCard(Card card, String key) {
        super(key);
        
        this.title = card.getTitle();
        this.summary = card.getSummary();
        this.key = card.getCategory();
        this.subtitle = card.getCornerTip();
        
        this.displayMode = card.getTemplate();
        this.label = card.getRowType();
        this.pageSize = card.getPerPage();
        
        // A null item list keeps the empty default, so the size checks below never see null.
        if (card.getItems() != null) {
            this.items = card.getItems();
        }
    }

    @Override
    public int getLayoutId() {
        return 2131558738;
    }
    
    @Override
    public InformationViewHolder createHolder(View view){
        return new InfoViewHolder(view);
    }

    @Override
    public void bindView(int index,View view,Context context){
        super.bindView(index, view, context);
        InfoViewHolder holder = (InfoViewHolder) view.getTag();
        holder.titleView.setText(title);
        if (TextUtils.isEmpty(subtitle)) {
            holder.titleView2.setVisibility(View.GONE);
        } else {
            holder.titleView2.setText(subtitle);
            holder.titleView2.setVisibility(View.VISIBLE);
        }

        // The paging button appears only when the items fill more than one page, e.g. 5 items with
        // pageSize 2.
        if (displayMode == 2 && items.size() > pageSize) {
            holder.subtitleView.setVisibility(View.VISIBLE);
            holder.subtitleView.setOnClickListener(this);
        } else {
            holder.subtitleView.setVisibility(View.GONE);
        }
    }
    
    @Override
    public void onClick(View v) {
        if (displayMode == 2) {
            List csText = new ArrayList();
            List nsText = new ArrayList();
            // Example with 5 items and pageSize 2: from cursor 0 the current page is items 0–1 and
            // the next is 2–3. From cursor 4 the current page is item 4, the cursor reaches 6 and
            // wraps to 0, and the next page is items 0–1.
            for (int i = cursor; i < items.size() && i < cursor + pageSize; i++) {
                CardModel cardModel = (CardModel) items.get(i);
                csText.add(cardModel);
            }
            cursor += pageSize;
            if (cursor >= items.size()) {
                cursor = 0;
            }

            for(int i = cursor; i < items.size() && i < cursor + pageSize; i++) {
                CardModel cardModel = (CardModel) items.get(i);
                nsText.add(cardModel);
            }
            ((BaseRestartActivity)v.getContext()).resetHotNews(this, csText, nsText);
            // The click is recorded only in mode 2, after the activity call returns.
            AlteRelStatHelper.Information.sRecordOnCardClick(getKey(), getTag(), position, "cardTitle");
        }
    }
    
    @Override
    public String getSummary() {
        return summary;
    }
}
