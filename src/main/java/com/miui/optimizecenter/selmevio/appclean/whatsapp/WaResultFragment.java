/*
 * Shows the WhatsApp cleaner's scan result list, its entry animation and the prompts that follow
 * it. The host must be a WhatsappCleanerActivity: onAttach stores it, onCreateView builds the
 * vertical RecyclerView, and onViewCreated fetches the activity's WAMainProcessor. That processor
 * registers this fragment as its IAdView and supplies the adapter, so the list data lives in the
 * processor and this class only notifies the adapter. After the slide-in ends, the fragment may
 * offer a home-screen shortcut and then schedules removal of the first row.
 */
package com.miui.optimizecenter.selmevio.appclean.whatsapp;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.miui.alterel.R;
import com.miui.common.base.PadFragment;
import com.miui.optimizecenter.analytics.AlteRelStatHelper;
import android.animation.AnimatorListenerAdapter;
import com.miui.optimizecenter.selmevio.appclean.whatsapp.shortcut.WhatsappShortcut;
import com.miui.optimizecenter.selmevio.appclean.whatsapp.ui.IAdView;
import com.miui.optimizecenter.selmevio.appclean.whatsapp.ui.WaMainItemDecoration;
import com.miui.optimizecenter.selmevio.appclean.whatsapp.ui.WaResultAdapter;
import com.miui.optimizecenter.main.widget.interpolator.EaseOutQuartInterpolator;
import com.miui.optimizecenter.util.ActivityUtils;
import com.miui.optimizecenter.util.AndroidUtils;
import com.miui.optimizecenter.ui.UiUtils;

import miuix.appcompat.app.AlertDialog;

public class WaResultFragment extends PadFragment implements IAdView {

    private static final int LIST_ANIM_DURATION = 600;

    /**
     * Bound to the main looper so the delayed runnable in dismissFirst runs on the UI thread,
     * where adapter notifications must happen.
     */
    private Handler mUiHandler = new Handler(Looper.getMainLooper());

    private WhatsappCleanerActivity mActivity;
    private RecyclerView mResultRecyclerView;
    private WaResultAdapter mWaResultAdapter;
    private WAMainProcessor mWAMainProcessor;

    private void dismissFirst() {
        // 2 秒后自动清掉第一条
        if (mActivity == null) {
            return;
        }
        mUiHandler.postDelayed(() -> {
            // Checked again inside the runnable because the screen may have been closed during the
            // two-second delay.
            if (mActivity == null || mActivity.isDestroyed() || mActivity.isFinishing()) {
                return;
            }
            // Only a zero return from deleteHeader leads to the adapter updates below, which keeps
            // the adapter in step with the processor's list.
            if (mWAMainProcessor == null || mWAMainProcessor.deleteHeader() != 0) {
                return;
            }
            mWaResultAdapter.notifyItemRemoved(0);
            // Rebinds every row from 0 onward, since each remaining row's position has moved up by
            // one.
            mWaResultAdapter.notifyItemRangeChanged(0, mWaResultAdapter.getItemCount());

        }, 2000);
    }


    /**
     * The value the cancel button saves as the shortcut-dialog flag. Ticking the checkbox sets it
     * to false, so cancelling with the box ticked stops the dialog from being offered again.
     */
    private boolean isNeedDialog = true;

    /**
     * Builds the add-shortcut dialog from a custom layout that holds the checkbox. Confirm always
     * turns the prompt off, creates the shortcut and records it as enabled; cancel saves
     * isNeedDialog. Both buttons report the choice to analytics.
     */
    private void showAddShortcutDialog() {
        View shortcutView = LayoutInflater.from(mActivity).inflate(R.layout.whatsapp_add_shortcut_dialog, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setNegativeButton(mActivity.getResources().getString(R.string.global_wa_shortcut_dialog_cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        WhatsappSetting.getInstance(mActivity).editor()
                                .setShortcutDialogEnabled(isNeedDialog).asyncCommit();
                        AlteRelStatHelper.WhatsApp.reportShortcutDialogStat("dialog_shortcut_cancel");
                    }
                });
        builder.setPositiveButton(mActivity.getResources().getString(R.string.global_wa_shortcut_dialog_confirm),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        WhatsappSetting waSetting = WhatsappSetting.getInstance(mActivity);
                        waSetting.editor().setShortcutDialogEnabled(false).asyncCommit();
                        WhatsappShortcut.init("com.miui.alterel:string/global_wa_clean_icon_text",
                                "com.miui.optimizecenter.selmevio.appclean.whatsapp.WhatsappCleanerActivity",
                                R.drawable.icon_whatsapp_cleaner);
                        WhatsappShortcut.createShortcut(mActivity);
                        // Marking the shortcut as enabled keeps startShowAnim from offering the
                        // dialog again.
                        waSetting.editor().setShortcutEnabled(true).asyncCommit();
                        AndroidUtils.showToastResId(mActivity, R.string.global_wa_shortcut_toast);
                        AlteRelStatHelper.recordCountEvent("whatsapp", "add_shortcut");
                        AlteRelStatHelper.WhatsApp.reportShortcutDialogStat("dialog_shortcut_add");
                    }
                });
        builder.setView(shortcutView);
        Dialog dialog = builder.create();
        CheckBox checkBox = shortcutView.findViewById(R.id.whatsapp_shortcut_checkbox);
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isNeedDialog = !checkBox.isChecked();
            }
        });
        // The dialog is built even when the activity is closing, but it is shown only while the
        // activity is still alive.
        if (!mActivity.isFinishing() && !mActivity.isDestroyed()) {
            dialog.show();
        }
    }

    /**
     * Slides the list from 1543 px below its place up to 0 over 600 ms, using an ease-out curve.
     */
    private void startShowAnim() {
        ObjectAnimator animator = ObjectAnimator.ofFloat(mResultRecyclerView,
                "translationY", 1543, 0);
        animator.setDuration(LIST_ANIM_DURATION);
        animator.setInterpolator(new EaseOutQuartInterpolator());
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                WhatsappSetting waSetting = WhatsappSetting.getInstance(mActivity);
                if (!waSetting.isShortcutEnabled() && waSetting.isShortcutDialogEnabled()){
                    showAddShortcutDialog();
                }
                dismissFirst();
            }
        });
        animator.start();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast means the host must be a WhatsappCleanerActivity; any other activity throws
        // ClassCastException here.
        this.mActivity = (WhatsappCleanerActivity) activity;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_whatsapp_result_layout, container, false);
        mResultRecyclerView = view.findViewById(R.id.lv_information);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        mResultRecyclerView.setLayoutManager(layoutManager);
        mResultRecyclerView.addItemDecoration(new WaMainItemDecoration(
                        mActivity.getResources()
                                .getDimensionPixelOffset(R.dimen.global_wa_list_ms_me_mb)));
        UiUtils.resetActionBar(mActivity.getActionBar());
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mWAMainProcessor != null) {
            // Reloads the detail data each time the fragment resumes, including the first time
            // right after onViewCreated, then redraws the whole list.
            mWAMainProcessor.loadResultDetailData();
        }
        if(mWaResultAdapter != null){
            mWaResultAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // With no processor, the list gets no adapter, but the slide-in animation still runs.
        this.mWAMainProcessor = mActivity.getProcessor();
        if (mWAMainProcessor != null) {
            // Registering as the IAdView lets the processor call refreshAd and refreshResult back
            // on this fragment.
            this.mWAMainProcessor.setAdView(this);
            this.mWaResultAdapter = mWAMainProcessor.getInformationAdapter();
            mResultRecyclerView.setAdapter(mWaResultAdapter);
        }
        startShowAnim();
    }

    @Override
    public void refreshAd() {
        // Skipped once the activity is no longer alive, or before an adapter has been set.
        if (!ActivityUtils.isActivityAlive(mActivity) || mWaResultAdapter == null) {
            return;
        }
        mWaResultAdapter.notifyDataSetChanged();
    }

    @Override
    public void refreshResult() {
        if (!ActivityUtils.isActivityAlive(mActivity) || mWaResultAdapter == null) {
            return;
        }
        mWaResultAdapter.notifyDataSetChanged();
    }
}
