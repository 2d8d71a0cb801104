/*
 * Hosts an app-cleaning screen that picks a cleaner type from the launching intent and ties one
 * scan processor to one AppCleanFragment in the content view. onCreate and onNewIntent both go
 * through onCreateImpl. Its first step, initProcessor, resolves the type from the deep-link path
 * and then from the intent action, releases the old processor when the type changes, and reuses or
 * creates the cached one. A fresh start builds the fragment, loads data and reports the entry
 * channel, while a restored start rebinds the existing fragment to the processor. The settings
 * item's visibility, the page name and back handling all depend on the current processor or on a
 * listener registered by a fragment.
 */
package com.miui.optimizecenter.appcleaner;

import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentTransaction;

import cleanhelper.WeChatCleanHelper;
import app.model.BaseModel;
import app.util2.DeviceUtils;

import com.miui.optimizecenter.analytics.AlteRelStatHelper;
import com.miui.optimizecenter.appcleaner.information.InformationDataManager;
import com.miui.optimizecenter.appcleaner.scan.BaseScanProcessor;
import com.miui.optimizecenter.appcleaner.scan.WeChatQQScanProcessor;
import com.miui.optimizecenter.appcleaner.wechat.AppCleanFragment;
import com.miui.optimizecenter.common.IntentUtil;
import com.miui.optimizecenter.information.BaseActivity2;

import java.util.HashMap;
import java.util.List;

import miuix.appcompat.app.ActionBar;
import miuix.appcompat.app.strategy.CommonActionBarStrategy;

public class AppCleanerActivity extends BaseActivity2 {
    private static final String TAG = "AppCleanerTag";

    /**
     * Set by initProcessor and nulled in onDestroy; callbacks that may run after destroy check it
     * for null first.
     */
    private BaseScanProcessor mCurrentProcessor;
    /**
     * Recomputed on every onCreateImpl from the current type's config and passed to data loading
     * and channel stats.
     */
    private String mStatCategory;
    /**
     * initProcessor drops the previous type's entry before adding a new one, and onDestroy removes
     * the current one, so this map never holds more than one processor.
     */
    private HashMap<AppCleanerType, BaseScanProcessor> mProcessors = new HashMap<>();

    /**
     * Returning true consumes the back press, and returning false lets the default handling run.
     */
    public interface OnBackPressedListener {
        boolean onBackPressed();
    }
    /**
     * Only one listener is kept, so registering another replaces the previous one.
     */
    private OnBackPressedListener mOnBackPressedListener;

    private ActionBar mActionBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActionBar = getAppCompatActionBar();
        if (DeviceUtils.isLhasaDevice()) {
            applyMediumTitleStrategy();
        }
        // A null savedInstanceState means a fresh start that builds the fragment; otherwise the
        // framework restores the fragment and onCreateImpl rebinds it.
        onCreateImpl(getIntent(), savedInstanceState == null);
        // Re-prepares the menu so the settings item matches the type just chosen.
        adapterHideSettingsButton();
    }

    private void applyMediumTitleStrategy() {
        if (mActionBar == null) {
            return;
        }
        // Starts from the base config, or a new one if the base returns null, and overrides three
        // fields; hideActionBar installs the same strategy but sets b to 0 instead of 1.
        mActionBar.y(new CommonActionBarStrategy() {
            @Override
            public O3.a_2 config(ActionBar actionBar, O3.b_2 state) {
                O3.a_2 config = super.config(actionBar, state);
                if (config == null) {
                    config = new O3.a_2();
                }
                config.c = false;
                config.b = 1;
                config.a = true;
                return config;
            }
        });
        mActionBar.D(false);
        mActionBar.B(1, false, true);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Passing true takes the fresh-start path: the fragment is replaced, data reloaded and
        // stats reported for the new intent.
        onCreateImpl(intent, true);
    }

    private String getEnterWay(Intent intent) {
        // Falls back to the "enter_homepage_way" extra when "enterWay" is null or empty; the
        // result may still be null.
        String enterWay = intent.getStringExtra("enterWay");
        if (TextUtils.isEmpty(enterWay)) {
            enterWay = intent.getStringExtra("enter_homepage_way");
        }
        return enterWay;
    }

    private void onCreateImpl(Intent intent, boolean firstCreate) {
        Log.i(TAG, "onCreateImpl firstCreate=" + firstCreate);
        // Must run first, because every later step reads mCurrentProcessor.
        initProcessor(intent);
        mStatCategory = mCurrentProcessor.getAppCleanType().getConfig().getStatCategory();
        if (firstCreate) {
            initView();
            InformationDataManager.getInstance().loadData(this, mStatCategory);
            reportStat(intent);
        } else {
            if (mCurrentProcessor != null
                    && mCurrentProcessor.getAppCleanType() != null
                    && mCurrentProcessor.getAppCleanType().getConfig() != null) {
                // A failed title lookup is logged or swallowed so that the restore still reaches
                // the fragment rebinding below.
                try {
                    setTitle(mCurrentProcessor.getAppCleanType().getConfig().getActivityTitle());
                } catch (Resources.NotFoundException e) {
                    // ignore
                } catch (RuntimeException e) {
                    Log.e(TAG, "setTitle failed", e);
                }
            }
            // 重新绑定View和Processor
            AppCleanFragment fragment = (AppCleanFragment) getSupportFragmentManager()
                    .findFragmentById(android.R.id.content);
            // The restored fragment has no link to a freshly created processor until setScanView
            // and rebindProcessor run; the cast assumes the content fragment is an
            // AppCleanFragment.
            if (fragment != null) {
                mCurrentProcessor.setScanView(fragment);
                fragment.rebindProcessor();
            }
        }
    }

    private void initView() {
        setTitle(mCurrentProcessor.getAppCleanType().getConfig().getActivityTitle());
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        AppCleanFragment fragment = new AppCleanFragment();
        mCurrentProcessor.setScanView(fragment);
        Bundle bundle = new Bundle();
        bundle.putInt("scanType", mCurrentProcessor.getAppCleanType().getConfig().getScanType());
        fragment.setArguments(bundle);
        // replace, not add, keeps a single fragment in the content view when onNewIntent rebuilds
        // the screen.
        transaction.replace(android.R.id.content, fragment);
        transaction.commit();
    }

    private void initProcessor(Intent intent) {
        AppCleanerType cleanerType = parseDeepLink(intent);
        // For example, a data path of "/selmevio/qq" gives APP_QQ. With no usable path, an intent
        // whose action is the QQ action gives APP_QQ. Anything else gives APP_WECHAT.
        if (cleanerType == null) {
            // 如果无法解析deep link，则根据action决定一个默认的cleanerType
            cleanerType = "miui.intent.action.GARBAGE_SELMEVIO_QQ".equals(intent.getAction())
                    ? AppCleanerType.APP_QQ : AppCleanerType.APP_WECHAT;
        }
        if (cleanerType == AppCleanerType.APP_WECHAT) {
            WeChatCleanHelper.init(this);
        }

        // On a type switch, release errors are ignored and the old entry is dropped, so the old
        // processor is never reused.
        if (mCurrentProcessor != null && mCurrentProcessor.getAppCleanType() != cleanerType) {
            try {
                // 尝试释放上一个processor资源，出现异常则忽略
                mCurrentProcessor.release();
            } catch (Exception e) {
            }
            mProcessors.remove(mCurrentProcessor.getAppCleanType());
        }

        // For the same type the cached processor is reused, and initProcessor(this) runs again on
        // it each time.
        mCurrentProcessor = mProcessors.get(cleanerType);
        if (mCurrentProcessor == null) {
            mCurrentProcessor = new WeChatQQScanProcessor(cleanerType, null);
            mProcessors.put(cleanerType, mCurrentProcessor);
        }
        mCurrentProcessor.initProcessor(this);
    }

    private AppCleanerType parseDeepLink(Intent intent) {
        // Returns null for a null intent or one without a data URI, leaving the choice to the
        // intent action.
        if (intent == null) {
            return null;
        }

        AppCleanerType cleanerType = null;
        Uri uri = intent.getData();
        if (uri == null) {
            return null;
        }

        String uriPath = uri.getPath();
        Log.i(TAG, "parseDeepLink: " + uriPath);
        // Only the exact path "/selmevio/qq" maps to a type. Any other path returns null, and the
        // intent action then decides.
        if (!TextUtils.isEmpty(uriPath)
                && TextUtils.equals(uriPath, "/selmevio/qq")) {
            cleanerType = AppCleanerType.APP_QQ;
        }

        return cleanerType;
    }

    private void reportStat(Intent intent) {
        String enterWay = getEnterWay(intent);
        if (TextUtils.isEmpty(enterWay)) {
            // When neither extra is set, a query parameter with the same key is tried; the value
            // may still be empty when it is recorded.
            enterWay = IntentUtil.getQueryParam(intent, "enter_homepage_way");
        }
        AlteRelStatHelper.WeChat.recordChannel(mStatCategory, enterWay);
    }

    /**
     * Returns null after onDestroy.
     */
    public BaseScanProcessor getCurrentProcessor() {
        return mCurrentProcessor;
    }

    @Override
    public void removeModel(BaseModel baseModel) {
        // Forwarded to the processor, and does nothing when there is none.
        if (mCurrentProcessor != null) {
            mCurrentProcessor.removeInformationModel(baseModel);
        }
    }

    @Override
    public void resetHotNews(BaseModel baseModel, List hotNewsList, List previousNewsList) {
        if (mCurrentProcessor != null) {
            mCurrentProcessor.resetHotNews(baseModel, hotNewsList, previousNewsList);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.appcleaner_settings, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem item = menu.findItem(R.id.action_settings);
        if (item != null) {
            // Shown only for APP_WECHAT, and hidden when no processor exists.
            item.setVisible(mCurrentProcessor != null
                    && mCurrentProcessor.getAppCleanType() == AppCleanerType.APP_WECHAT);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == R.id.action_settings) {
            Intent intent = new Intent("com.miui.securitycenter.action.APP_GARBAGE_CLEANUP_SETTINGS");
            // Always sends the APP_WECHAT scan type, since the item is only visible for that type.
            intent.putExtra("scan_type", AppCleanerType.APP_WECHAT.getConfig().getScanType());
            startActivity(intent);
            // 记录点击设置按钮的事件
            AlteRelStatHelper.WechatAndQQ.clickSetting(true);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void notifyAdapterDataSetChanged() {
        // Skipped when no processor exists, for example after destroy.
        if (mCurrentProcessor != null) {
            mCurrentProcessor.notifyUiDataChanged();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.i(TAG, "onDestroy AC Activity");
        // Releases the processor and drops its cache entry; nulling the field makes the guarded
        // callbacks skip it afterwards.
        mCurrentProcessor.release();
        mProcessors.remove(mCurrentProcessor.getAppCleanType());
        mCurrentProcessor = null;
    }

    public void setOnBackPressedListener(OnBackPressedListener onBackPressedListener) {
        mOnBackPressedListener = onBackPressedListener;
    }

    /**
     * Clears the listener only if this exact instance is still registered, so a late clear cannot
     * remove a newer listener.
     */
    public void clearOnBackPressedListener(OnBackPressedListener onBackPressedListener) {
        if (mOnBackPressedListener == onBackPressedListener) {
            mOnBackPressedListener = null;
        }
    }

    @Override
    public void onBackPressed() {
        // Default back handling runs when no listener is registered or the listener returns false.
        if (mOnBackPressedListener == null || !mOnBackPressedListener.onBackPressed()) {
            super.onBackPressed();
        }
    }

    public void adapterHideSettingsButton() {
        // invalidateOptionsMenu 会触发onPrepareOptionsMenu方法，
        // 该方法里面会有对按钮的逻辑处理
        invalidateOptionsMenu();
    }

    public void hideActionBar() {
        // Does nothing on isLhasaDevice devices, which got their own strategy in onCreate.
        if (mActionBar != null && !DeviceUtils.isLhasaDevice()) {
            mActionBar.y(new CommonActionBarStrategy() {
                @Override
                public O3.a_2 config(ActionBar actionBar, O3.b_2 state) {
                    O3.a_2 config = super.config(actionBar, state);
                    if (config == null) {
                        config = new O3.a_2();
                    }
                    config.c = false;
                    config.b = 0;
                    config.a = true;
                    return config;
                }
            });
        }
    }

    @Override
    protected boolean needChangePadding() {
        return false;
    }

    @Override
    protected String getPageName() {
        // For example, a base name "P" becomes "P.wechat" for APP_WECHAT and "P.qq" for any other
        // type.
        if (mCurrentProcessor.getAppCleanType() == AppCleanerType.APP_WECHAT) {
            return super.getPageName().concat(".wechat");
        } else {
            return super.getPageName().concat(".qq");
        }
    }
}
