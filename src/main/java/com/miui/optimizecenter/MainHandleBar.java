/*
 * A LinearLayout that, once inflated, looks up five rows (cache, ad, apk, residual, memory), each
 * paired with a progress view and a success view. Callers then enable or disable rows with
 * setHandleItemEnabled and set indicator visibility with setHandleItemStatus, either per item or
 * for all at once. Both setters depend on the references gathered in onFinishInflate, so they must
 * only be called after inflation finishes. The memory row is hidden at inflation when isV6 holds
 * or the memory scan preference is off.
 */
package com.miui.optimizecenter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.alterel.sdk.R;
import com.miui.optimizecenter.util.AndroidUtils;

public class MainHandleBar extends LinearLayout {
    /**
     * Row views for the five categories. These stay null until onFinishInflate fills them from the
     * inflated children, so the setters throw NullPointerException if called earlier.
     */
    private View mHandleCache;
    private View mHandleAd;
    private View mHandleApk;
    private View mHandleResidual;
    private View mHandleMemory;

    /**
     * Per-row success indicators, changed only through setHandleItemStatus.
     */
    private View mHandleCacheItemSuc;
    private View mHandleAdItemSuc;
    private View mHandleApkItemSuc;
    private View mHandleResidualItemSuc;
    private View mHandleMemoryItemSuc;

    /**
     * Per-row progress indicators, paired one-to-one with the success views above.
     */
    private View mHandleCacheItemPro;
    private View mHandleAdItemPro;
    private View mHandleApkItemPro;
    private View mHandleResidualItemPro;
    private View mHandleMemoryItemPro;

    /**
     * ALL applies a change to all five rows, memory included. NULL matches no case and falls to
     * default, leaving every view as it was.
     */
    public enum HandleItem{
        CACHE, AD, APK, RESIDUAL, MEMORY, ALL, NULL
    };

    public MainHandleBar(Context context){
        this(context, null);
    }

    /**
     * Lookups below only find children when the bar is inflated from a layout holding these ids.
     */
    public MainHandleBar(Context context, AttributeSet attrs){
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate(){
        super.onFinishInflate();
        mHandleCache = findViewById(R.id.handle_item_cache);
        mHandleAd = findViewById(R.id.handle_item_ad);
        mHandleApk = findViewById(R.id.handle_item_apk);
        mHandleResidual = findViewById(R.id.handle_item_residual);
        mHandleMemory = findViewById(R.id.handle_item_memory);

        mHandleCacheItemSuc = findViewById(R.id.handle_cache_suc);
        mHandleAdItemSuc = findViewById(R.id.handle_ad_suc);
        mHandleApkItemSuc = findViewById(R.id.handle_apk_suc);
        mHandleResidualItemSuc = findViewById(R.id.handle_residual_suc);
        mHandleMemoryItemSuc = findViewById(R.id.handle_memory_suc);

        mHandleCacheItemPro = findViewById(R.id.handle_cache_progress);
        mHandleAdItemPro = findViewById(R.id.handle_ad_progress);
        mHandleApkItemPro = findViewById(R.id.handle_apk_progress);
        mHandleResidualItemPro = findViewById(R.id.handle_residual_progress);
        mHandleMemoryItemPro = findViewById(R.id.handle_memory_progress);

        // The memory row is set to GONE so it takes no space. Its fields are still assigned, so
        // MEMORY and ALL keep updating it while it stays hidden.
        if (AndroidUtils.isV6() || !Preferences.isOptimizerMemoryScanEnable(getContext())) {
            findViewById(R.id.handle_item_memory).setVisibility(View.GONE);
        }
    }
    /**
     * Changes only the enabled state of the row views, never their progress or success indicators.
     * A null item throws NullPointerException at the switch.
     */
    public void setHandleItemEnabled(HandleItem item, boolean isEnable){
        switch (item){
            case CACHE:
                this.mHandleCache.setEnabled(isEnable);
                break;
            case AD:
                this.mHandleAd.setEnabled(isEnable);
                break;
            case APK:
                this.mHandleApk.setEnabled(isEnable);
                break;
            case RESIDUAL:
                this.mHandleResidual.setEnabled(isEnable);
                break;
            case MEMORY:
                this.mHandleMemory.setEnabled(isEnable);
                break;
            case ALL:
                this.mHandleCache.setEnabled(isEnable);
                this.mHandleAd.setEnabled(isEnable);
                this.mHandleApk.setEnabled(isEnable);
                this.mHandleResidual.setEnabled(isEnable);
                this.mHandleMemory.setEnabled(isEnable);
                break;
            default:
                break;
        }
    }

    /**
     * Both arguments take View visibility constants. For example, setHandleItemStatus(CACHE,
     * View.GONE, View.VISIBLE) hides the cache progress view and shows its success view, while ALL
     * applies that same pair to every row.
     */
    public void setHandleItemStatus(HandleItem item, int pro_visibility, int suc_visibility){
        switch (item){
            case CACHE:
                mHandleCacheItemPro.setVisibility(pro_visibility);
                mHandleCacheItemSuc.setVisibility(suc_visibility);
                break;
            case AD:
                mHandleAdItemPro.setVisibility(pro_visibility);
                mHandleAdItemSuc.setVisibility(suc_visibility);
                break;
            case APK:
                mHandleApkItemPro.setVisibility(pro_visibility);
                mHandleApkItemSuc.setVisibility(suc_visibility);
                break;
            case RESIDUAL:
                mHandleResidualItemPro.setVisibility(pro_visibility);
                mHandleResidualItemSuc.setVisibility(suc_visibility);
                break;
            case MEMORY:
                mHandleMemoryItemPro.setVisibility(pro_visibility);
                mHandleMemoryItemSuc.setVisibility(suc_visibility);
                break;
            case ALL:
                mHandleCacheItemPro.setVisibility(pro_visibility);
                mHandleCacheItemSuc.setVisibility(suc_visibility);
                mHandleAdItemPro.setVisibility(pro_visibility);
                mHandleAdItemSuc.setVisibility(suc_visibility);
                mHandleApkItemPro.setVisibility(pro_visibility);
                mHandleApkItemSuc.setVisibility(suc_visibility);
                mHandleResidualItemPro.setVisibility(pro_visibility);
                mHandleResidualItemSuc.setVisibility(suc_visibility);
                mHandleMemoryItemPro.setVisibility(pro_visibility);
                mHandleMemoryItemSuc.setVisibility(suc_visibility);
                break;
            default:
                break;
        }
    }
}
