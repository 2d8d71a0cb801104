/*
 * Feeds a RecyclerView from a list of CardModel items, using each card's layout resource as the
 * view type. getItemViewType records which position produced each layout, so onCreateViewHolder
 * can ask that card to build the holder. onBindViewHolder picks a background from the card's kind
 * and its next neighbour, lets the card bind itself, and reports each card title once to the
 * statistics helper. Clicks from bound views go to onCardClick, which logs the click and passes it
 * to the card.
 */
package com.miui.optimizecenter.information.ui;

import advert.CardModel;
import advert.HotNewsCard;
import advert.NewsCard;
import advert.PlaceholderCard;

import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.codes.CodeValueMap;

import com.miui.optimizecenter.analytics.AlteRelStatHelper;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import styling.ViewStyler;

public class CardRecyclerAdapter extends RecyclerView.Adapter<InformationViewHolder> {
    private int cardWidth;
    /**
     * When true, cards get the card-mode backgrounds in onBindViewHolder. Change it through
     * setCardModel so the cached width is reset too.
     */
    public boolean cardModel = false;
    /**
     * Titles already reported by exportResultCard; resetExportedSet clears it so the next bind of
     * each title reports again.
     */
    private Set exportedCardTypes = new HashSet();
    private InformationViewHolder.OnItemClickListener listener;
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public final void onClick(View view) {
            CardRecyclerAdapter.onCardClick(view);
        }
    };
    private List items;
    // Remembers a position for each layout so onCreateViewHolder can find the card that builds the holder.
    private SparseIntArray typeToPosition = new SparseIntArray();

    public CardRecyclerAdapter(List list) {
        this.items = list;
    }

    /**
     * Ignores views whose tag isn't a CardModel. The click kind passed to clickResultCard is 1 for
     * the first pair of ids, which also records a dislike exposure, 2 for the second pair and 3
     * for any other view. In each case the card's own onClick runs after logging.
     */
    private static void onCardClick(View view) {
        if (view.getTag() instanceof CardModel) {
            CardModel cardModel = (CardModel) view.getTag();
            int id = view.getId();
            if (id == 2131362046 || id == 2131362693) {
                AlteRelStatHelper.HomePage.clickResultCard(cardModel.getSummary(), 1, cardModel.getPosition());
                AlteRelStatHelper.HomePage.exposeAdDisLike();
            } else if (id == 2131361983 || id == 2131361991) {
                AlteRelStatHelper.HomePage.clickResultCard(cardModel.getSummary(), 2, cardModel.getPosition());
            } else {
                AlteRelStatHelper.HomePage.clickResultCard(cardModel.getSummary(), 3, cardModel.getPosition());
            }
            cardModel.onClick(view);
        }
    }

    @Override
    public void onBindViewHolder(InformationViewHolder informationViewHolder, int i) {
        CardModel item = (CardModel) this.items.get(i);
        int layoutId = item.getLayoutId();
        informationViewHolder.setClickListener(item, this.clickListener);
        int itemCount = getItemCount();
        View view = informationViewHolder.itemView;
        view.setTag(informationViewHolder);
        // Null for the last item, so the checks below treat the end of the list as having no
        // neighbour; with 3 items, position 2 gets null.
        CardModel nextItem = i < itemCount + -1 ? (CardModel) this.items.get(i + 1) : null;
        if (this.cardModel) {
            // In card mode, placeholders are hidden with GONE.
            if (item instanceof PlaceholderCard) {
                view.setVisibility(8);
            } else if (item instanceof NewsCard) {
                // A news card followed by another news card gets one background and shows its
                // permission view; the last news card of a run gets another background and hides
                // it.
                if (nextItem instanceof NewsCard) {
                    view.setBackgroundResource(2131231070);
                    if (informationViewHolder.permissionView != null) {
                        informationViewHolder.permissionView.setVisibility(0);
                    }
                } else {
                    view.setBackgroundResource(2131231069);
                    if (informationViewHolder.permissionView != null) {
                        informationViewHolder.permissionView.setVisibility(8);
                    }
                }
            } else if (item instanceof HotNewsCard) {
                view.setBackgroundResource(2131231071);
            } else if (!(item.getLayoutId() == 2131558722 || CodeValueMap.containsValue(layoutId))) {
                view.setBackgroundResource(2131232070);
            }
        } else if ((item instanceof PlaceholderCard) || (nextItem != null && (nextItem instanceof PlaceholderCard))) {
            view.setBackgroundResource(item instanceof NewsCard ? 2131231074 : 2131100035);
        } else {
            view.setBackgroundResource(2131231075);
        }
        item.bindView(i, view, view.getContext());
        // Keyed by title, so cards sharing a title are reported once until resetExportedSet;
        // binding titles A, A, B reports the first A and B.
        if (!this.exportedCardTypes.contains(item.getTitle())) {
            AlteRelStatHelper.HomePage.exportResultCard(item.getSummary(), item.getPosition());
            this.exportedCardTypes.add(item.getTitle());
        }
    }

    @Override
    public InformationViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // i is the layout id returned by getItemViewType, so it can be inflated directly.
        View inflate = LayoutInflater.from(viewGroup.getContext()).inflate(i, viewGroup, false);
        // Uses the last position recorded for this layout, so any card with that layout has to
        // build a holder that fits the others.
        InformationViewHolder createHolder = ((CardModel) this.items.get(this.typeToPosition.get(i))).createHolder(inflate);
        inflate.setTag(createHolder);
        createHolder.setItemClickListener(this.listener);
        if (CodeValueMap.containsValue(i)) {
            inflate.setBackgroundResource(2131230854);
        }
        // Two layouts keep their own width. The rest share a width read once from a dimension
        // resource and cached until setCardModel clears it.
        if (!(i == 2131558734 || i == 2131558735)) {
            if (this.cardWidth == 0) {
                this.cardWidth = inflate.getResources().getDimensionPixelSize(2131167805);
            }
            ViewStyler.applyCardWidth(inflate, this.cardWidth);
        }
        return createHolder;
    }

    @Override
    public void onViewAttachedToWindow(InformationViewHolder informationViewHolder) {
        super.onViewAttachedToWindow(informationViewHolder);
        // Paired with startDetach in onViewDetachedFromWindow, so the holder is told each time its
        // view leaves and returns.
        informationViewHolder.finishDetach();
    }

    @Override
    public void onViewDetachedFromWindow(InformationViewHolder informationViewHolder) {
        super.onViewDetachedFromWindow(informationViewHolder);
        informationViewHolder.startDetach();
    }

    public void setCardModel(boolean z) {
        this.cardModel = z;
        // Zero makes the next onCreateViewHolder read the card width again.
        this.cardWidth = 0;
    }

    public CardModel getItem(int i) {
        List list = this.items;
        // Returns null when there is no list or the index is at or past the end.
        if (list == null || i >= list.size()) {
            return null;
        }
        return (CardModel) this.items.get(i);
    }

    @Override
    public int getItemCount() {
        List list = this.items;
        if (list == null) {
            return 0;
        }
        return list.size();
    }

    @Override
    public int getItemViewType(int i) {
        // onCreateViewHolder depends on this side effect: RecyclerView asks for a position's type
        // before creating a holder for it, so the map then holds a position with this layout.
        this.typeToPosition.put(((CardModel) this.items.get(i)).getLayoutId(), i);
        return ((CardModel) this.items.get(i)).getLayoutId();
    }

    public void setListener(InformationViewHolder.OnItemClickListener onItemClickListener) {
        this.listener = onItemClickListener;
    }

    public void resetExportedSet() {
        this.exportedCardTypes.clear();
    }

}
