/*
 * Hosts the video clean flow. On first creation it adds VideoCleanFragment under the tag
 * "VideoCleanFragment", and showResultFragment later replaces it with VideoCleanFragment2, which
 * carries the cleaned size. getCleanState, configChange and onBackPressed all look up that tag, so
 * they act on the scan page only while that fragment is present. handleIntent records the entry
 * channel kept in enterWay, and finish reads it again. Horizontal content padding is recomputed
 * from inherited padding values at start and whenever the base class asks for it.
 */
package com.miui.optimizecenter.videoclean;

import app.clean.ScanState;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.Fragment;

import com.miui.optimizecenter.R;
import com.miui.optimizecenter.analytics.AlteRelStatHelper;
import com.miui.optimizecenter.information.BaseActivity2;

import miuix.appcompat.app.ActionBar;
import miuix.appcompat.app.strategy.CommonActionBarStrategy;

import app.model.BaseModel;
import app.settings2.CleanSettings;
import app.util2.ActivityUtils;
import app.util2.DeviceUtils;

import launch.LaunchHelper;

public class VideoCleanActivity extends BaseActivity2 {

    private ActionBar actionBar;

    private View contentView;

    /**
     * Entry channel taken from the launching intent or, failing that, from the referrer;
     * onNewIntent updates it again.
     */
    private String enterWay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        handleIntent(getIntent());
        // On recreation the fragment manager restores the existing fragment, so adding it again
        // would stack a second copy.
        if (null == savedInstanceState) {
            // 第一次添加VideoCleanFragment
            showVideoCleanFragment();
         }
        // Clears the stored multi-video garbage amount to zero on every creation, including
        // recreation.
        CleanSettings.getInstance(this).setMultiVideoGarbage(0L);
    }

    private void showVideoCleanFragment() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(android.R.id.content, new VideoCleanFragment(), "VideoCleanFragment");
        transaction.commit();
    }

    @Override
    protected boolean needChangePadding() {
        return false;
    }

    private void handleIntent(Intent intent) {
        if (intent == null) {
            return;
        }

        enterWay = intent.getStringExtra("enter_homepage_way");
        // An empty or missing extra falls back to the referrer, so a channel is still recorded for
        // launches without it.
        if (TextUtils.isEmpty(enterWay)) {
            enterWay = ActivityUtils.getReferrer(this);
        }
        AlteRelStatHelper.VideoClean.recordChannel(enterWay);
        LaunchHelper.onActivityLaunched(this);
    }

    private void applyContentPadding() {
        // The inherited extra and base paddings are summed; for example 16 and 24 give 40 pixels
        // on both left and right, while top and bottom keep their current values.
        int extraHorizontalPadding = miuixExtraHorizontalPadding + miuixBasePadding;
        contentView.setPadding(extraHorizontalPadding, contentView.getPaddingTop(), extraHorizontalPadding, contentView.getPaddingBottom());
    }

    @Override
    public void updateExtraPagePadding(int paddingH, int paddingV) {
        // The passed values are ignored; the padding is always recomputed from the inherited
        // fields.
        applyContentPadding();
    }

    private void initView() {
        actionBar = getAppCompatActionBar();
        setActionBarTitle(getResources().getString(R.string.video_clean));
        // initView runs before any fragment is added, so every fragment shown later sits inside
        // this padded content container.
        contentView = findViewById(android.R.id.content);
        applyContentPadding();
    }

    public String getCleanState() {
        String state = null;
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("VideoCleanFragment");
        if (fragment instanceof VideoCleanFragment) {
            ScanState scanState = ((VideoCleanFragment) fragment).getState();
            // Maps each scan state to a statistics label. States not listed here yield "result",
            // and so does a missing scan fragment once showResultFragment's replace has removed
            // it.
            switch (scanState) {
                case STATE_IDLE:
                    state = "scan_idle";
                    break;
                case STATE_SCANNING:
                    state = "scan_scanning";
                    break;
                case STATE_SCANNING_FINISH:
                    state = "scan_finished";
                    break;
                case STATE_CLEANING:
                    state = "scan_cleaning";
                    break;
                default:
                    state = "result";
                    break;
            }
        } else {
            state = "result";
        }
        return state;
    }

    @Override
    public void removeModel(BaseModel clearModel) {
    }

    public void setActionBarTitle(String title) {
        if (actionBar == null) {
            return;
        }
        actionBar.s(title);
    }
    
    public void updateActionBarStyle(boolean hideAtCollapsed) {
        if (actionBar != null) {
            // The floating type is 1 on devices where isLhasaDevice is true and 0 otherwise.
            int resultFloatingType = DeviceUtils.isLhasaDevice() ? 1 : 0;
            // Only a non-Lhasa device that should hide the bar when collapsed takes this branch;
            // every other case installs the strategy below.
            if (resultFloatingType == 0 && hideAtCollapsed) {
                actionBar.D(true);
                actionBar.B(2, false, true);
            } else {
                final int tmpFloatingType = resultFloatingType;
                actionBar.y(new CommonActionBarStrategy() {
                    @Override
                    public O3.a_2 config(ActionBar actionBar, O3.b_2 orientation) {
                        // The strategy starts from the superclass config, or a new one if that is
                        // null, then overrides three fields so the chosen floating type is used on
                        // every config request.
                        O3.a_2 config = super.config(actionBar, orientation);// miuix config
                        if (config == null) {
                            config = new O3.a_2();
                        }
                        config.c = false;
                        config.b = tmpFloatingType;
                        config.a = true;
                        return config;
                    }
                });
                // These extra calls are made only for the Lhasa floating type; on other devices
                // the strategy alone is applied.
                if (resultFloatingType != 0) {
                    actionBar.D(false);
                    actionBar.B(1, false, true);
                }
            }
        }
    }

    public void showResultFragment(long cleanSize) {
        // The result page always uses the style with hideAtCollapsed set to false.
        updateActionBarStyle(false);
        Fragment fragment = new VideoCleanFragment2();
        Bundle bundle = new Bundle();
        bundle.putLong("key_clean_size", cleanSize);
        fragment.setArguments(bundle);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // replace removes the tagged scan fragment from the content container and adds the result
        // fragment untagged, so later tag lookups find nothing and treat the page as the result.
        transaction.replace(android.R.id.content, fragment);
        transaction.commit();
    }

    @Override
    protected void configChange(Configuration newConfig) {
        super.configChange(newConfig);
        if (actionBar != null) {
            //update actionbar style for the scan page
            Fragment fragment = getSupportFragmentManager().findFragmentByTag("VideoCleanFragment");
            if (fragment instanceof VideoCleanFragment) {//Do not need update style while result show
                updateActionBarStyle(getResources().getBoolean(R.bool.hide_actionbar_when_collapsed));
            }
        }
        // Adapters are refreshed on every configuration change, whichever page is showing.
        notifyAdapterDataSetChanged();
    }

    @Override
    public void finish() {
        super.finish();
        // Statistics for leaving through the shortcut are sent after super.finish();
        // TextUtils.equals tolerates a null enterWay.
        if (TextUtils.equals(enterWay, "video_clean_shortcut")) {
            AlteRelStatHelper.VideoClean.recordAction("desktop");
        }
    }

    @Override
    public void onBackPressed() {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("VideoCleanFragment");
        // The scan fragment gets the first chance at back; the activity handles back itself only
        // when the fragment is absent or returns false.
        if (!(fragment instanceof VideoCleanFragment) || !((VideoCleanFragment) fragment).onBackPressed()) {
            super.onBackPressed();
        }
        // Recorded on every back press, whether or not the fragment consumed it, using the state
        // read after the back handling above.
        AlteRelStatHelper.VideoClean.recordBack(getCleanState());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.video_clean_actionbar, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_settings) {
            startActivity(new Intent(this, VideoCleanSettingsActivity.class));
            // The state label is read after the settings activity is started; starting it does not
            // change which fragment is shown.
            AlteRelStatHelper.VideoClean.recordSetting(getCleanState());
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
