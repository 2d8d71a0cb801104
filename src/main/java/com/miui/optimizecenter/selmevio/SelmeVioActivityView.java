/*
 * Builds and drives the deep-clean screen. addCard creates one card manager per requested type,
 * puts each in its scanning state and stacks its view in the card container. Scan progress then
 * arrives per type through setItemScanning, setHandleItemContextText, refresh and notifyFinish,
 * which look the card up by type. setSpaceCircle paints the storage ring and texts for a usage
 * level. When a TAB_ALL refresh or finish finds every data source empty, an empty view replaces
 * the card list after a delay. Views are bound in onFinishInflate, so the layout must be inflated
 * before any other method is called.
 */
package com.miui.optimizecenter.selmevio;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alterel.sdk.R;
import com.miui.optimizecenter.CleanDataManager;
import com.miui.optimizecenter.common.EventHandler;
import com.miui.optimizecenter.selmevio.card.AbsCardViewManager;
import com.miui.optimizecenter.selmevio.card.ApkListCard;
import com.miui.optimizecenter.selmevio.card.AppCacheCard;
import com.miui.optimizecenter.selmevio.card.InstallAppCard;
import com.miui.optimizecenter.selmevio.card.LargeFileCard;
import com.miui.optimizecenter.selmevio.card.OneKeyCleanCard;
import com.miui.optimizecenter.selmevio.card.SimilarImageCard;
import com.miui.optimizecenter.selmevio.card.VideoFileCard;
import com.miui.optimizecenter.event.ViewSelmeVioEvent;
import com.miui.optimizecenter.similarimage.ImageDataManager;
import com.miui.optimizecenter.widget.RoundProgressBar;

import java.util.HashMap;

/**
 * Root view of the deep-clean screen. It keeps one card manager per SelmeVioType in mCards, so
 * later scan events reach the matching card by type. TAB_ALL events instead check whether every
 * data source is empty.
 */
public class SelmeVioActivityView extends LinearLayout {

    private TextView mSummaryView;

    private ViewGroup mCardContainer;

    private RoundProgressBar mSpaceUseProgressBar;

    private TextView mSpaceTitle;

    private TextView mSpaceSummary;

    private TextView mStatuView;

    /**
     * addCard(types...) removes the container's views but not these entries, so a type not passed
     * again keeps its old manager here.
     */
    private HashMap<ViewSelmeVioEvent.SelmeVioType, AbsCardViewManager> mCards =
            new HashMap<ViewSelmeVioEvent.SelmeVioType, AbsCardViewManager>();

    /**
     * Kept for resource lookups in setSpaceCircle. The one-argument constructor reaches it through
     * the two-argument constructor.
     */
    private Context mContext;

    public SelmeVioActivityView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public SelmeVioActivityView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
    }
    
    public SelmeVioActivityView(Context context) {
        this(context,null);
    }
    
    EventHandler mEventHandler;
    public void setEventHandler(EventHandler handler){
        mEventHandler = handler;
    }


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mSummaryView = (TextView) this.findViewById(R.id.size_text);
        mStatuView = (TextView) this.findViewById(R.id.size_status);
        // mSpaceTitle and mSpaceSummary use the same ids as mStatuView and mSummaryView. So the
        // status text and the title colour land on one TextView, and the summary text and the
        // summary colour land on another.
        mSpaceTitle = (TextView) this.findViewById(R.id.size_status);
        mSpaceSummary = (TextView) this.findViewById(R.id.size_text);
        mCardContainer = (ViewGroup) this.findViewById(R.id.card_items);
        mSpaceUseProgressBar = (RoundProgressBar) this.findViewById(R.id.space_use_state_pb);
    }
    
    /**
     * Argument order is display order. Types with no case here, such as TAB_ALL, are skipped. A
     * type given twice adds two views, but only the second stays in mCards.
     */
    public void addCard(ViewSelmeVioEvent.SelmeVioType... cardTyps){
        mCardContainer.removeAllViews();
        for(ViewSelmeVioEvent.SelmeVioType type : cardTyps) {
            AbsCardViewManager card = null;
            switch (type){
                case TAB_CACHE:
                    card = new AppCacheCard(getContext());break;
                case TAB_APP:
                    card = new InstallAppCard(getContext());break;
                case TAB_LARGE:
                    card = new LargeFileCard(getContext());break;
                case TAB_APK:
                    card = new ApkListCard(getContext());break;
                case TAB_SIMILAR:
                    card = new SimilarImageCard(getContext());break;
                case TAB_VIDEO:
                    card = new VideoFileCard(getContext());break;
                case TAB_LOWMEM_NOMAL_ITEM:
                    card = new OneKeyCleanCard(getContext());break;
                default:
                    break;
            }
            if(card != null){
                // Each card starts in its loading state, so it shows "scanning" before any result
                // arrives.
                card.setScanning();
                mCards.put(type,card);
                mCardContainer.addView(card.getCardView(), LayoutParams.MATCH_PARENT,
                        LayoutParams.WRAP_CONTENT);
            }
        }
    }

    /**
     * Inserts a ready-made card at a given position without registering it in mCards. Type-based
     * calls such as refresh or notifyFinish therefore never reach it.
     */
    public void addCard(AbsCardViewManager card,int index){
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        mCardContainer.addView(card.getCardView(), index, lp);
    }
    
    public void setContentTitleText(CharSequence text){
        mSummaryView.setText(text);
    }

    /**
     * Levels 0 to 3 map to blue, orange, red and deep red, each with its own status string. Level
     * 0 keeps the blue defaults. Any other level keeps blue and leaves the status text unchanged.
     */
    public void setSpaceCircle(long available, long total,int spaceUseLevel) {
        long spaceUsePresent = 0;
        int spaceUseCI = R.color.space_use_blue;
        int spaceTitleCI=  R.color.space_title_blue;
        int spaceSummaryCI = R.color.space_summary_blue;
        switch(spaceUseLevel)
        {
            case 0:
                mStatuView.setText(R.string.selmevio_size_summary_more);
                break;
            case 1:
                spaceUseCI= R.color.space_use_orange;
                spaceTitleCI = R.color.space_title_orange;
                spaceSummaryCI = R.color.space_summary_orange;
                mStatuView.setText(R.string.selmevio_size_summary_normal);
                break;
            case 2:
                spaceUseCI=  R.color.space_use_red;
                spaceTitleCI = R.color.space_title_red;
                spaceSummaryCI = R.color.space_summary_red;
                mStatuView.setText(R.string.selmevio_size_summary_not_enough);
                break;
            case 3:
                spaceUseCI= R.color.space_use_deep_red;
                spaceTitleCI = R.color.space_title_deep_red;
                spaceSummaryCI = R.color.space_summary_deep_red;
                mStatuView.setText(R.string.selmevio_size_summary_less);
                break;
        }
        Resources rs = mContext.getResources();
        // Percent used, truncated by long division. For example, total 64 and available 16 give
        // 48*100/64 = 75, while total 3 and available 2 give 100/3 = 33. A total of 0 throws
        // ArithmeticException.
        spaceUsePresent = (long) ((total - available) * 100 / total);
        mSpaceUseProgressBar.setProgress((int) spaceUsePresent);
        mSpaceUseProgressBar.setMax(100);
        mSpaceUseProgressBar.setTextColor(rs.getColor(spaceUseCI));// 百分比的字体颜色
        mSpaceUseProgressBar.setCricleProgressColor(rs.getColor(spaceUseCI));
        mSpaceTitle.setTextColor(rs.getColor(spaceTitleCI));
        mSpaceSummary.setTextColor(rs.getColor(spaceSummaryCI));
    }
    
    /**
     * Clicks stay disabled until notifyFinish for the same type re-enables them. A type with no
     * card is ignored.
     */
    public void setItemScanning(ViewSelmeVioEvent.SelmeVioType item){
        AbsCardViewManager card = mCards.get(item);
        if(card != null){
            card.setScanning();
            card.setClickAble(false);
        }
    }
    
    /**
     * For TAB_ALL, nothing happens unless all six sources (APKs, caches, large files, installed
     * apps, videos and similar images) are empty. In that case the empty view appears after 1000
     * ms. Other types are forwarded to their card's refresh.
     */
    public void refresh(ViewSelmeVioEvent.SelmeVioType item) {
        if (item == ViewSelmeVioEvent.SelmeVioType.TAB_ALL) {
            CleanDataManager dataManager = CleanDataManager.getInstance(getContext());
            if (dataManager.getApkMaps().isEmpty()
                    && dataManager.getSelmeVioCacheMaps().isEmpty()
                    && dataManager.getLargeFilesMap().isEmpty()
                    && dataManager.getInstalledAppsMap().isEmpty()
                    && dataManager.getVideoMaps().isEmpty()
                    && ImageDataManager.getInstance().getTotalImageCount()==0) {
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showEmptyView();
                    }
                }, 1000);
            }
        }else {
            AbsCardViewManager card = mCards.get(item);
            if (card != null) {
                card.refresh();
            }
        }
    }

    /**
     * Passes the scanned size to the matching card. Types with no card are ignored.
     */
    public void setHandleItemContextText(ViewSelmeVioEvent.SelmeVioType item, long size){
        AbsCardViewManager card = mCards.get(item);
        if(card != null){
            card.setScanSize(size);
        }
    }

    /**
     * Same emptiness check as refresh, but with a 2000 ms delay. For a single type, the card is
     * finished first and then made clickable again.
     */
    public void notifyFinish(ViewSelmeVioEvent.SelmeVioType item){
        if (item == ViewSelmeVioEvent.SelmeVioType.TAB_ALL) {
            CleanDataManager dataManager = CleanDataManager.getInstance(getContext());
            if (dataManager.getApkMaps().isEmpty()
                    && dataManager.getSelmeVioCacheMaps().isEmpty()
                    && dataManager.getLargeFilesMap().isEmpty()
                    && dataManager.getInstalledAppsMap().isEmpty()
                    && dataManager.getVideoMaps().isEmpty()
                    && ImageDataManager.getInstance().getTotalImageCount()==0) {
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showEmptyView();
                    }
                },2000);
            }
        }else {
            AbsCardViewManager card = mCards.get(item);
            if (card != null) {
                card.notifyFinish();
                card.setClickAble(true);
            }
        }
    }

    /**
     * Both refresh and notifyFinish may post this method. The visibility check makes only the
     * first run resize, swap and animate.
     */
    private void showEmptyView() {
        View emptyView = findViewById(R.id.empty_view);
        if (emptyView.getVisibility() != View.VISIBLE) {
            emptyView.setVisibility(View.VISIBLE);
            View selmeVioRoot = findViewById(R.id.deep_clean_root);
            View spaceView = findViewById(R.id.handle_item_space);
            // The empty view is given the root's height minus the handle_item_space height, so it
            // fills the area the card list occupied. Heights are read when the delayed runnable
            // runs.
            int height = selmeVioRoot.getHeight() - spaceView.getHeight();
            ViewGroup.LayoutParams lp = emptyView.getLayoutParams();
            if (lp != null) {
                lp.height = height;
                emptyView.setLayoutParams(lp);
            }
            findViewById(R.id.card_items).setVisibility(View.GONE);
            AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
            alphaAnimation.setDuration(500);
            alphaAnimation.setInterpolator(new DecelerateInterpolator());
            emptyView.startAnimation(alphaAnimation);
        }
    }
}
