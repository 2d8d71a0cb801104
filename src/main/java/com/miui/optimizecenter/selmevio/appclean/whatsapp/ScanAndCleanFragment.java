/*
 * Runs the WhatsApp scan-and-clean screen as a fragment of WhatsappCleanerActivity. Once its view
 * exists it gets the activity's WAMainProcessor and starts a scan. The IWAView callbacks then fill
 * the header with sizes and paths, attach the list adapter, swap the stop button for the clean
 * button and, once cleaning starts, move on to the result page. The processor, the adapter and the
 * isScanFinished flag are shared by these callbacks. WaResultFragment is added over main_content
 * under the tag "whatsapp_information_fragment", and that tag stops it being added twice.
 */
package com.miui.optimizecenter.selmevio.appclean.whatsapp;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import androidx.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.miui.common.base.BaseFragment;
import com.miui.alterel.R;
import com.miui.optimizecenter.ConfirmDialog;
import com.miui.optimizecenter.analytics.AlteRelStatHelper;
import com.miui.optimizecenter.common.AutoPasteRecyclerView;
import com.miui.optimizecenter.selmevio.appclean.whatsapp.ui.IWAView;
import android.animation.AnimatorListenerAdapter;
import com.miui.optimizecenter.util.ActivityUtils;
import com.miui.optimizecenter.main.widget.interpolator.SlideInterpolator;
import com.miui.optimizecenter.widget.HeaderFileSize;

public class ScanAndCleanFragment extends BaseFragment implements View.OnClickListener, IWAView, WAScanCleanAdapter.ActionListener {
    private static final String TAG = "ScanAndCleanFragment";

    private WhatsappCleanerActivity mActivity;
    private HeaderFileSize mHeaderFileSize;
    private ViewGroup mRootView;
    private Button mStopBtn;
    private Button mCleanBtn;
    private WAScanCleanAdapter mScanListViewAdapter;
    private AutoPasteRecyclerView mScanListView;
    private WAMainProcessor mWAMainProcessor;
    private long mCleanedSize;
    /**
     * Set in showScanFinished and never cleared; afterwards showScanningPath stops writing paths
     * into the header once it has been reset.
     */
    private boolean isScanFinished;

    public ScanAndCleanFragment() {
    }

    /**
     * Checks the tag again because this runs from a delayed post, so the activity may have died or
     * the page may already have been added since showInformation checked. commitAllowingStateLoss
     * lets the late commit go ahead even after the state is saved.
     */
    private void showResultFragment() {
        if (!ActivityUtils.isActivityAlive(mActivity)) {
            return;
        }
        FragmentManager fragmentManager = mActivity.getSupportFragmentManager();
        if (fragmentManager != null) {
            if (fragmentManager.findFragmentByTag("whatsapp_information_fragment") == null) {
                Fragment fragment = new WaResultFragment();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                Bundle bundle = new Bundle();
                fragment.setArguments(bundle);
                fragmentTransaction.add(R.id.main_content, fragment, "whatsapp_information_fragment");
                fragmentTransaction.commitAllowingStateLoss();
            }
        }
    }


    /**
     * Only the confirm action asks the processor to cancel the scan; the cancel action just closes
     * the dialog and scanning goes on.
     */
    private void showStopScanDialog() {
        Resources resources = mActivity.getResources();
        ConfirmDialog.show(mActivity, null, resources.getString(R.string.global_wa_main_stop_msg),
                resources.getString(R.string.global_wa_main_stop_cancel), resources.getString(R.string.global_wa_main_stop_confirm), new ConfirmDialog.DialogCallback() {
                    @Override
                    public void onConfirm(Dialog dialog) {
                        mWAMainProcessor.cancelScan();
                    }

                    @Override
                    public void onCancel(Dialog dialog) {
                    }
                });

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a WhatsappCleanerActivity, or this cast throws a ClassCastException;
        // onViewCreated depends on this field.
        mActivity = (WhatsappCleanerActivity) context;
    }

    @Override
    public void onCheckStatusChange() {
        if (mScanListViewAdapter != null) {
            if (ActivityUtils.isActivityAlive(mActivity)) {
                mScanListViewAdapter.notifyDataSetChanged();
            }
        }

        // When there is cache, the button needs a selection: 10 MB of cache with 0 bytes selected
        // disables it. With no cache it stays enabled, because the button then leads to the result
        // page.
        if (mWAMainProcessor.getCacheSize() > 0) {
            mCleanBtn.setEnabled(mWAMainProcessor.getCacheSelectedSize() > 0);
        } else {
            mCleanBtn.setEnabled(true);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_stop:
                showStopScanDialog();
                break;
            case R.id.btn_clean:
                mWAMainProcessor.startClean(mActivity);

                break;
            default:
                break;
        }

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false, so the fragment manager attaches the view. The header
        // starts at 0 until showScannedSize reports sizes.
        mRootView = (ViewGroup) inflater.inflate(R.layout.fragment_whatsapp_scan_clean_layout, container, false);
        mHeaderFileSize = mRootView.findViewById(R.id.file_size_container);
        mHeaderFileSize.setFileSize(0);
        mScanListView = mRootView.findViewById(R.id.rv_scan);
        mScanListView.setLayoutManager(new LinearLayoutManager(mActivity));
        mStopBtn = mRootView.findViewById(R.id.btn_stop);
        mCleanBtn = mRootView.findViewById(R.id.btn_clean);
        mCleanBtn.setOnClickListener(this);
        mStopBtn.setOnClickListener(this);

        return mRootView;
    }

    @Override
    public void onGroupClick(int groupPosition, WhatsAppScanType scanType) {

        // Ignores clicks that arrive before onCreateView has set up the list.
        if (mScanListView == null) return;
        // The CHAT group opens the result page; any other group toggles between expanded and
        // collapsed. Its isExpand flag is flipped to match the adapter call, so the next click
        // reverses it.
        if (scanType == WhatsAppScanType.CHAT) {
            showInformation();
        } else {
            WaScanGroupModel group = mScanListViewAdapter.getGroupData(groupPosition);
            if (group != null) {
                if (group.isExpand) {
                    mScanListViewAdapter.collapseGroup(groupPosition);
                    group.isExpand = false;
                } else {
                    mScanListViewAdapter.expandGroup(groupPosition);
                    group.isExpand = true;
                }
                mScanListViewAdapter.notifyDataSetChanged();
            }
        }
        // Recorded for every group click, not just CHAT.
        AlteRelStatHelper.recordCountEvent("whatsapp", "chat_file");
    }


    @Override
    public void onChildClick(int groupPosition, int childPosition) {

    }

    @Override
    public void onStartClean() {

        prepareCleanUI();
        // Runs from 0 to 1 over 3000 ms. Adding the listener after start() still works because the
        // animation ends later, and its end calls showInformation.
        ObjectAnimator animator = ObjectAnimator.ofFloat(this, "CleanProgressAnim", 0f, 1f);
        animator.setDuration(3000);
        animator.start();
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                showInformation();
            }
        });
    }

    private void prepareCleanUI() {
        mCleanBtn.setEnabled(false);
        mCleanBtn.setText(R.string.global_wa_main_cleaning);
        // Collapses the last group, the same one that showScanFinished expands when there is cache
        // to clean.
        mScanListViewAdapter.collapseGroup(mScanListViewAdapter.getItemCount() - 1);
    }

    @Override
    public void refreshUi() {

    }

    @Override
    public void onStartScan() {
        Log.i(TAG, "show whatsapp scanning page");
        // The processor is only set in onViewCreated, so a call before that does nothing.
        if (mWAMainProcessor == null)
            return;
        // The adapter comes from the processor. Setting this fragment as its listener routes group
        // clicks to onGroupClick.
        mScanListViewAdapter = mWAMainProcessor.getScanAndCleanAdapter(mActivity);

        if (mScanListViewAdapter != null) {
            if (ActivityUtils.isActivityAlive(mActivity)) {
                mScanListViewAdapter.setmActionListener(this);
                mScanListView.setVisibility(View.VISIBLE);
                mScanListView.setAdapter(mScanListViewAdapter);
            }
        }


    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Gets the processor before starting the scan, so the scan callbacks above find
        // mWAMainProcessor already set.
        mWAMainProcessor = mActivity.getProcessor();
        mWAMainProcessor.startScan(mActivity);


    }

    @Override
    public void showInformation() {
        // Bails out if the processor is unset or the activity is no longer alive.
        if (mWAMainProcessor == null || !ActivityUtils.isActivityAlive(mActivity))
            return;


        FragmentManager fragmentManager = mActivity.getSupportFragmentManager();
        if (!mActivity.isDestroyed() && fragmentManager != null) {
            if (fragmentManager.findFragmentByTag("whatsapp_information_fragment") == null) {

                // Slide the list up over the header, then show the result page
                ObjectAnimator animator = ObjectAnimator.ofFloat(mScanListView, "translationY", 0, -mHeaderFileSize.getHeight());
                animator.setDuration(300);
                animator.setInterpolator(new SlideInterpolator());
                animator.start();


                // The 300 ms delay matches the slide animation, so the result page appears only
                // once the list has covered the header.
                mRootView.postDelayed(() -> showResultFragment(), 300);
            }
        }
    }

    @Override
    public void showScanFinished() {
        if (mScanListViewAdapter != null) {
            mScanListViewAdapter.notifyDataSetChanged();
        }
        isScanFinished = true;
        mStopBtn.setVisibility(View.GONE);
        mCleanBtn.setVisibility(View.VISIBLE);

        // The processor reports no cache, so the clean button gets the forward-to-result text and
        // stays enabled.
        if (mWAMainProcessor.getCacheSize() == 0) {
            // Nothing to clean: the button leads straight to the result page
            mCleanBtn.setEnabled(true);
            mCleanBtn.setText(mActivity.getResources().getString(R.string.global_wa_main_clean_btn_forward_result));

        } else {
            // With cache, the button is enabled only if something is selected, and the last group
            // is expanded to show the items.
            mCleanBtn.setEnabled(mWAMainProcessor.getCacheSelectedSize() > 0);
            mScanListViewAdapter.expandGroup(mScanListViewAdapter.getItemCount() - 1);
        }
        // Clears the header's scan display, then sets the hint text only while the activity is
        // neither finishing nor destroyed.
        mHeaderFileSize.reset();
        if (mActivity != null && !mActivity.isFinishing() && !mActivity.isDestroyed()) {
            mHeaderFileSize.setSummary(mActivity.getResources().getString(R.string.global_wa_main_header_cleaning_hints));
        }

    }

    @Override
    public void showScannedSize(long scannedSize) {
        mHeaderFileSize.setFileSize(scannedSize);
    }

    @Override
    public void showScanningPath(String path) {
        // Drops path updates that arrive after the scan has finished, so the summary set in
        // showScanFinished is not overwritten.
        if (!isScanFinished) {
            mHeaderFileSize.setScanPath(path);

        }
    }
}
