/*
 * Offers a one-tap clean of the one-key clean set. refresh shows an empty message, or a layout
 * with a clean button and an icon. Pressing the button removes every model from the clean data
 * manager, collects their paths and runs a CleanUpTask. Progress callbacks post button text and
 * progress bar updates to the card view. On finish the card is set to its empty state and event
 * 3000 goes to the handler given through setEventHandler. The card itself gets no click listener;
 * only the button does.
 */
package com.miui.optimizecenter.selmevio.card;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.alterel.sdk.R;
import com.miui.optimizecenter.CleanDataManager;
import com.miui.optimizecenter.common.EventHandler;
import com.miui.optimizecenter.manager.CleanUpTask;
import com.miui.optimizecenter.manager.uselessmodel.AbsUselessModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import miui.content.res.IconCustomizer;

public class OneKeyCleanCard extends AbsSelmeVioCard implements View.OnClickListener {
    public OneKeyCleanCard(Context context) {
        super(context);
        mCardView.setTitle(R.string.selmevio_normal_title);
    }

    /**
     * This field is optional. While it is null, a finished clean sends no event.
     */
    private EventHandler mEventHandler;

    public void setEventHandler(EventHandler handler) {
        mEventHandler = handler;
    }

    @Override
    public void setScanning() {
        // On top of the base scanning state, this card is made visible each time a scan starts.
        super.setScanning();
        mCardView.setVisibility(View.VISIBLE);
    }

    @Override
    public void setScanSize(long size) {
        // The running scan size is shown directly; refresh here does not recompute it.
        mCardView.setTotalSize(size);
    }


    @Override
    public void refresh() {
        // Only emptiness is checked on this copy. The content shows no per-item rows or count.
        Map<String, AbsUselessModel> OneKeyCleanMap = new HashMap<>(CleanDataManager.getInstance(getContext()).getOneKeyCleanFileMap());
        if (OneKeyCleanMap.isEmpty()) {
            mCardView.setEmpty(R.string.selmevio_empty);
        } else {
            View contentView = getContentView();
            if (contentView==null || contentView.getId() != R.id.op_selmevio_normal_items) {
                contentView = LayoutInflater.from(mCardView.getContext()).inflate(R.layout.op_selmevio_normal_items, mCardView, false);
                setContentView(contentView);
            }
            // The listener is set on the button, not the card, so onClick only ever sees this
            // button or nothing.
            contentView.findViewById(R.id.btn_normal_one_k_clean).setOnClickListener(this);

            ImageView mInfoNormalItemIcon = (ImageView) contentView.findViewById(R.id.normal_info_icon);
            mInfoNormalItemIcon.setImageDrawable(IconCustomizer.generateIconStyleDrawable(getContext().getResources().getDrawable(R.drawable.deep_clean_normal_item_icon)));

        }
    }

    @Override
    public void onClick(View v) {
        // Only the clean button triggers work; any other id falls through to the default case.
        switch (v.getId()) {
            case R.id.btn_normal_one_k_clean:
                start1KeyClean();
                // The button is disabled right after the task starts, so repeated taps cannot
                // start a second clean. Nothing in this class re-enables it.
                v.setEnabled(false);
                break;

            default:
                break;
        }
    }

    private void start1KeyClean() {
        CleanDataManager cleanDataManager=CleanDataManager.getInstance(getContext());
        // This reads the manager's live map, not a copy. An empty map starts no task, and the
        // button then stays disabled.
        Map<String, AbsUselessModel> filesMap = cleanDataManager.getOneKeyCleanFileMap();
        if (!filesMap.isEmpty()) {
            final List<String> pathList = new ArrayList<>();
            for (AbsUselessModel info : filesMap.values()) {
                // Each model is removed from the manager before its paths are collected. A
                // path-list model adds all of its paths, others add one. One model with 3 paths
                // plus one single-path model give 4 paths.
                cleanDataManager.removeModel(info);
                if (info.isPathList()) {
                    pathList.addAll(info.getPathList());
                } else {
                    pathList.add(info.getPath());
                }
            }
            CleanUpTask task = new CleanUpTask(getContext(), Integer.MIN_VALUE, pathList, new CleanUpTask.CleanUpCallback() {
                @Override
                public void onCleanStart() {
                }

                @Override
                public boolean onCleanItem(int cleanType, String path, int returnCode) {
                    // Returns false for every cleaned item, and no per-item result is handled
                    // here.
                    return false;
                }

                @Override
                public void onCleanProgressUpdate(final int progress, final int max) {
                    // Updates run only while the card is attached. postDelayed with 0 queues the
                    // work on the view's handler, which is its UI thread.
                    if (mCardView.isAttachedToWindow()) {
                        mCardView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                View contetView = getContentView();
                                if (contetView != null) {
                                    Button btnNormal1KClean = (Button) contetView.findViewById(R.id.btn_normal_one_k_clean);
                                    if (btnNormal1KClean != null) {
                                        // The label shows the raw progress value with a percent
                                        // sign, not progress divided by max. With progress 40 and
                                        // max 200 it reads 40%.
                                        btnNormal1KClean.setText(btnNormal1KClean.getResources().getString(R.string.deep_clean_normal_clean_progress_desc, String.valueOf(progress) + "%"));
                                    }

                                    // The bar is found and changed without a null check, unlike
                                    // the button above.
                                    ProgressBar mNormal1KCleanProgressBar = (ProgressBar) contetView.findViewById(R.id.normal_one_k_clean_progressbar);
                                    mNormal1KCleanProgressBar.setVisibility(View.VISIBLE);
                                    mNormal1KCleanProgressBar.setProgress(progress);
                                    mNormal1KCleanProgressBar.setMax(max);
                                }
                            }
                        }, 0L);
                    }
                }

                @Override
                public void onCleanFinish() {
                    // The empty state is posted only while attached. The event below is sent
                    // whether or not the card is attached.
                    if (mCardView.isAttachedToWindow()) {
                        mCardView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mCardView.setEmpty(R.string.selmevio_normal_item_summary_empty);
                            }
                        }, 0L);
                    }
                    if (mEventHandler != null) {
                        // Event 3000 is sent with a null payload to the handler set through
                        // setEventHandler.
                        mEventHandler.sendEventMessage(3000, null);
                    }
                }
            });
            // The task receives the collected paths. Its callbacks above report progress and
            // completion.
            task.execute();
        }

    }
}
