/*
 * Abstract deep-clean screen that lists scan categories in a RecyclerView and is driven by
 * SelmeVioViewModel2. onCreate starts the scan and subscribes four observers to the view model. It
 * then fills the adapter from the view model's initial item list. From then on, header changes,
 * per-item results and scan-finished types are pushed to the adapter, and a true scan state shows
 * a dialog. A click on a finished item stores its type in the view model, then opens WeChat chat,
 * the image screen or the item's intent action, using the three abstract hooks. onDestroy undoes
 * the wiring in reverse.
 */
package com.miui.optimizecenter.selmevio;

import widget.ListItemDecoration;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import miuix.appcompat.app.ActionBar;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.miui.optimizecenter.R;
import com.miui.optimizecenter.common.IntentUtil;
import com.miui.optimizecenter.common.base.BaseActivity;
import com.miui.optimizecenter.selmevio.bean.SelmeVioHeadBean;
import com.miui.optimizecenter.selmevio.bean.SelmeVioItemBean;
import com.miui.optimizecenter.cleanup.SafeLinearLayoutManager;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import miuix.springback.view.SpringBackLayout;

import app.util2.DeviceBuild;
import app.util2.ScreenUtils;
import app.util2.StorageHelper;
import app.actionbar.ActivityHelper;
import row.DeepCleanRow;

public abstract class SelmeVioActivity2 extends BaseActivity {
    private RecyclerView recyclerView;
    private SpringBackLayout springBackLayout;
    protected SelmeVioAdapter adapter;
    protected SelmeVioViewModel2 viewModel;
    private AlertDialog cleanDialog;
    /**
     * Rejects -1 and positions past the end of the adapter list, so a click that lands after the
     * list shrank does nothing.
     */
    private final SelmeVioAdapter.PositionListener itemClickListener = position -> {
        if (position == -1 || position >= adapter.getItemList().size()) {
            return;
        }
        Object itemBaseBean = adapter.getItemList().get(position);
        // Only SelmeVioItemBean rows whose scan has finished respond; header rows and rows still
        // scanning are ignored.
        if (!(itemBaseBean instanceof SelmeVioItemBean) || ((SelmeVioItemBean) itemBaseBean).isScanning()) {
            return;
        }

        SelmeVioType type = SelmeVioItemBean.getScanType((DeepCleanRow) adapter.getItemList().get(position));
        // The type is stored before routing, so it is set even for the WECHAT_CHAT and IMAGE
        // branches that return early.
        viewModel.setSelectedType(type);
        if (SelmeVioType.WECHAT_CHAT == type) {
            openWechatChat();
            return;
        }
        String action = SelmeVioItemBean.getAction((DeepCleanRow) adapter.getItemList().get(position));
        if (type == SelmeVioType.IMAGE) {
            openImageAction(action);
            return;
        }
        // A null or empty action starts nothing; otherwise the subclass decides whether the intent
        // is limited to this app's package.
        if (!TextUtils.isEmpty(action)) {
            Intent intent = new Intent(action);
            if (isPackageRequired(action)) {
                intent.setPackage(getPackageName());
            }
            startActivity(intent);
        }
    };
    /**
     * Forwards each header value from the view model straight to the adapter.
     */
    private final Observer<SelmeVioHeadBean> headBeanObserver = new Observer<SelmeVioHeadBean>() {
        @Override
        public void onChanged(SelmeVioHeadBean selmeVioHeadBean) {
            onHeadChanged(selmeVioHeadBean);
        }

        public void onHeadChanged(SelmeVioHeadBean selmeVioHeadBean) {
            adapter.updateHead(selmeVioHeadBean);
        }
    };

    /**
     * Receives the per-category result (type, count, size) and lets the adapter refresh that row.
     */
    private final Observer<SelmeVioItemBean> itemBeanObserver = new Observer<SelmeVioItemBean>() {
        @Override
        public void onChanged(SelmeVioItemBean selmeVioItemBean) {
            onItemChanged(selmeVioItemBean);
        }

        public void onItemChanged(SelmeVioItemBean selmeVioItemBean) {
            adapter.updateItem(selmeVioItemBean);
        }
    };

    /**
     * Fires when a category's scan is done so the adapter can leave that row's scanning state.
     */
    private final Observer<SelmeVioType> scanTypeObserver = new Observer<SelmeVioType>() {
        @Override
        public void onChanged(SelmeVioType type) {
            onScanTypeChanged(type);
        }

        public void onScanTypeChanged(SelmeVioType type) {
            Log.d("SelmeVioActivity", "扫描完成：" + type.name());
            adapter.onItemScanFinished(type);
        }
    };
    /**
     * Bound to the scan-state LiveData; the same instance is needed again in onDestroy to remove
     * it.
     */
    private final Observer<Boolean> dialogObserver = SelmeVioActivity2.this::handleDialogVisibility;

    @Override
    protected void configChange(Configuration newConfig) {
        super.configChange(newConfig);

    }

    @Override
    protected boolean needChangePadding() {
        return false;
    }

    @Override
    public boolean needApplyPaddingContent() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activit_clean3);
        initActionBar();

        springBackLayout = findViewById(R.id.scroll_view);
        recyclerView = findViewById(R.id.recycler_view);

        ScreenUtils.applyBottomInsetsPadding(recyclerView, getApplicationContext());

        recyclerView.setLayoutManager(new SafeLinearLayoutManager(null, this, 1, false));
        recyclerView.addItemDecoration(new ListItemDecoration(this));

        // ViewModelProvider scoped to this activity returns the same instance for as long as the
        // activity's ViewModelStore lives.
        viewModel = new ViewModelProvider(this).get(SelmeVioViewModel2.class);
        // The entry source comes from the intent extra or data under "enter_homepage_way".
        viewModel.startScan(IntentUtil.getExtraOrData(getIntent(), "enter_homepage_way"));
        // Observers are added before the adapter exists. This is safe because LiveData only
        // delivers once the owner is at least STARTED, which happens after onCreate returns.
        viewModel.getScanStateLiveData().observe(this, dialogObserver);
        viewModel.getHeadLiveData().observe(this, headBeanObserver);
        viewModel.getItemsLiveData().observe(this, scanTypeObserver);
        viewModel.getCleanedSizeLiveData().observe(this, itemBeanObserver);

        adapter = new SelmeVioAdapter(itemClickListener);
        // The initial rows are in place before setAdapter, so the first layout already shows every
        // category.
        adapter.replaceItems(viewModel.buildItemList());
        recyclerView.setAdapter(adapter);
        SelmeVioHelper.attach(viewModel);
        ToolCleaner.attach(adapter);

        setupActionBarOverlay(springBackLayout);
    }

    private void initActionBar() {
        ActivityHelper.setupActionBar(this);
        ActionBar appCompatActionBar = getAppCompatActionBar();
        if (appCompatActionBar != null) {
            if (DeviceBuild.getMemLowLevel() == 3 && !StorageHelper.isInternalAndExternalSame()) {
                appCompatActionBar.r(2131820880);
            }
        }
    }


    private void handleDialogVisibility(Boolean visible) {
        // Null and false are ignored; only true shows the dialog.
        if (Boolean.TRUE.equals(visible)) {
            showLoadingDialog();
        }
    }

    private void showLoadingDialog() {
        // Repeated true values do not stack a second dialog over one already showing.
        if (cleanDialog != null && cleanDialog.isShowing()) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.title);
        builder.setMessage(getString(R.string.msg_scanning_text, 100));
        // With a null listener the negative button simply dismisses the dialog.
        builder.setNegativeButton(R.string.cancel, null);
        cleanDialog = builder.create();
        cleanDialog.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (cleanDialog != null) {
            // Any throwable from isShowing or dismiss is swallowed so the rest of teardown still
            // runs.
            try {
                if (cleanDialog.isShowing()) {
                    cleanDialog.dismiss();
                }
            } catch (Throwable ignore) {

            }
            cleanDialog = null;
        }
        if (recyclerView != null) {
            // Detaching the adapter lets the RecyclerView release it and its view holders before
            // the field is cleared.
            recyclerView.setAdapter(null);
            recyclerView.clearOnScrollListeners();
            recyclerView = null;
        }
        adapter = null;

        if (viewModel != null) {
            // Removal must happen before viewModel is nulled, and uses the same observer instances
            // registered in onCreate.
            viewModel.getScanStateLiveData().removeObserver(dialogObserver);
            viewModel.getHeadLiveData().removeObserver(headBeanObserver);
            viewModel.getItemsLiveData().removeObserver(scanTypeObserver);
            viewModel.getCleanedSizeLiveData().removeObserver(itemBeanObserver);
            viewModel = null;
        }
    }

    /**
     * 是否需要设置Package
     *
     * @param action 跳转的action
     * @return true 设置，false 不设置
     */
    protected abstract boolean isPackageRequired(String action);

    /**
     * 打开图片管理
     *
     * @param action 跳转的action
     */
    protected abstract void openImageAction(String action);

    /**
     * 打开微信聊天
     */
    protected abstract void openWechatChat();
}
