/*
 * Abstract screen that lists scan categories and opens the matching cleanup page when an item is
 * tapped. onCreate builds the list, gets the activity-scoped SelmeVioViewModel2, starts a scan
 * with the intent's "enter_homepage_way" parameter and subscribes four observers that push head,
 * item and finished-type updates and a dialog flag into the adapter. Clicks resolve the tapped
 * item's ScanType, record it on the view model, then either call a subclass hook or start an
 * Intent. onDestroy detaches the adapter and unregisters the same observer instances it
 * registered.
 */
package com.miui.optimizecenter.selmevio;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.appcompat.app.ActionBar;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import actionbar.ActionBarHelper;
import ui.card.CardItemDecoration;
import app.util.AppRuleLoader;
import app.util.BuildVariant;
import app.util.ScreenUtils;
import com.miui.optimizecenter.common.IntentUtils;
import com.miui.optimizecenter.common.base.TabletSplitCapable;
import com.miui.optimizecenter.selmevio.bean.SelmeVioHeadBean;
import com.miui.optimizecenter.selmevio.bean.SelmeVioItemBean;
import com.miui.optimizecenter.cleanup.SafeLinearLayoutManager;

import miuix.appcompat.app.AlertDialog;
import miuix.recyclerview.widget.RecyclerView;

public abstract class SelmeVioBaseActivity extends TabletSplitCapable {

    protected SelmeVioViewModel2 viewModel;

    private RecyclerView recyclerView;
    protected SelmeVioAdapter adapter;

    /**
     * Ignores taps that are -1, past the end of the list, not a SelmeVioItemBean (for example the
     * head entry), or on an item still scanning.
     */
    private final SelmeVioAdapter.PositionCallback itemClickListener = position -> {
        if (position == -1) {
            return;
        }
        if (position >= adapter.getItemList().size()) {
            return;
        }
        if (!(adapter.getItemList().get(position) instanceof SelmeVioItemBean)) {
            return;
        }
        if (((SelmeVioItemBean) adapter.getItemList().get(position)).isScanning()) {
            return;
        }

        ScanType cleanType = SelmeVioItemBean.getScanType(adapter.getItemList().get(position));

        // Recorded before any branch, so the view model holds the type even when the WeChat chat
        // path returns early or no Intent is started.
        viewModel.setCleanType(cleanType);

        if (ScanType.WECHAT_CHAT == cleanType) {
            openWechatChat();
            return;
        }

        String action = SelmeVioItemBean.getAction(adapter.getItemList().get(position));

        // The image branch comes before the empty-action check, so openImageAction can receive an
        // empty or null action.
        if (cleanType == ScanType.IMAGE) {
            openImageAction(action);
        } else {
            if (TextUtils.isEmpty(action)) {
                return;
            }

            Intent intent = new Intent(action);
            // The subclass decides whether the Intent is limited to this app's own package.
            if (shouldSetPackage(action)) {
                intent.setPackage(this.getPackageName());
            }
            startActivity(intent);
        }
    };

    protected abstract boolean shouldSetPackage(String action);

    protected abstract void openImageAction(String action);

    protected abstract void openWechatChat();

    @Override
    protected void configChange(Configuration newConfig) {
        super.configChange(newConfig);
    }

    @Override
    public boolean needApplyPaddingContent() {
        return true;
    }

    @Override
    protected boolean needChangePadding() {
        return false;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(2131558678);

        setupActionBar();

        recyclerView = (RecyclerView) findViewById(2131362485);
        ScreenUtils.applyBottomInsetListener(recyclerView, getApplicationContext());

        recyclerView.setLayoutManager(new SafeLinearLayoutManager(null, this, 1, false));
        recyclerView.g(new CardItemDecoration(this));

        viewModel = new ViewModelProvider(this).get(SelmeVioViewModel2.class);
        String intentParam = IntentUtils.getIntentParam(getIntent(), "enter_homepage_way");
        // Runs every time onCreate runs, with the entry parameter read from the launching Intent.
        viewModel.startScan2(intentParam);

        // 注册观察者
        viewModel.getGroupData().f(this, scanDialogObserver);
        viewModel.getStatusData().f(this, headObserver);
        viewModel.getHeadData().f(this, scanTypeObserver);
        viewModel.getRubbishSizeData().f(this, itemObserver);

        // The adapter is created after the observers, which all dereference it, so no observer
        // callback may reach them before this assignment.
        adapter = new SelmeVioAdapter(itemClickListener);
        adapter.setData(viewModel.getListData());

        recyclerView.setAdapter(adapter);
    }

    private void setupActionBar() {
        ActionBarHelper.setup(this);
        ActionBar actionBar = getAppCompatActionBar();
        if (actionBar == null) {
            return;
        }
        // The action-bar call is made only for build type 3 with AppRuleLoader disabled.
        if (BuildVariant.getType() == 3 && !AppRuleLoader.isEnabled()) {
            actionBar.r(2131820880);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (recyclerView != null) {
            recyclerView.setAdapter(null);
            recyclerView.t();
            recyclerView = null;
        }

        adapter = null;

        if (viewModel != null) {
            // Removal uses the same final observer fields passed at registration, so each one is
            // matched exactly.
            viewModel.getGroupData().k(scanDialogObserver);
            viewModel.getStatusData().k(headObserver);
            viewModel.getHeadData().k(scanTypeObserver);
            viewModel.getRubbishSizeData().k(itemObserver);

            viewModel = null;
        }

    }

    private final Observer
            headObserver =
            new Observer() {

                @Override
                public void onChanged(Object data) {
                    // Values from getStatusData() arrive here and are treated as SelmeVioHeadBean.
                    updateHead((SelmeVioHeadBean) data);
                }

                public void updateHead(SelmeVioHeadBean selmeVioHeadBean) {
                    adapter.setHeadInfo(selmeVioHeadBean);
                }
            };

    private final Observer
            itemObserver =
            new Observer() {
                @Override
                public void onChanged(Object data) {
                    // Values from getRubbishSizeData() are treated as a single SelmeVioItemBean,
                    // which the adapter updates in place.
                    updateItemInfo((SelmeVioItemBean) data);
                }

                public void updateItemInfo(SelmeVioItemBean item) {
                    adapter.updateItem(item);
                }
            };

    private final Observer
            scanTypeObserver =
            new Observer() {
                @Override
                public void onChanged(Object data) {
                    onScanTypeFinished((ScanType) data);
                }

                // Values from getHeadData() are a ScanType; the adapter marks the matching entry
                // as finished.
                public void onScanTypeFinished(ScanType type) {
                    Log.d("SelmeVioActivity", "扫描完成：" + type.name());

                    adapter.onItemFinished(type);
                }
            };

    private final Observer<Boolean> scanDialogObserver = value -> onScanDialogChanged(value);

    private void onScanDialogChanged(Boolean value) {
        // A null or false value is ignored and does not close a dialog already shown; each true
        // value opens a dialog.
        if (Boolean.TRUE.equals(value)) {
            showScanDialog();
        }
    }

    /**
     * A new builder and dialog are created on each call, and the fixed value 100 is formatted into
     * the message string.
     */
    private void showScanDialog() {

        int checkValue;

        AlertDialog.Builder builder;
        builder = new AlertDialog.Builder(this);

        builder.w(2131821238);

        checkValue = 100;

        CharSequence msg = getString(2131821236, checkValue);

        builder.m(msg);
        builder.s(2131821237, null);

        builder.a().show();
    }
}
