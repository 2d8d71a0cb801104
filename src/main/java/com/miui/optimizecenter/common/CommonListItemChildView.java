/*
 * Renders one child row of the cleanup list from an AbsUselessModel and turns input on it into
 * model changes, menus and statistics events. fillData picks the icon, check state, indicator and
 * summary by the model's scan type, handing type-specific work to fillCacheData, fillMemoryData or
 * fillApkData. It reattaches the state listener only after all state is set. onStateChanged
 * toggles the model, records unchecks per scan type and refreshes the adapter given through
 * setAdapter. Taps open a menu for rows other than scan type 1, and long presses open the long
 * menu.
 */
package com.miui.optimizecenter.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.alterel.sdk.R;
import com.miui.optimizecenter.analytics.MiStatistics;
import com.miui.optimizecenter.cache.StateButton;
import com.miui.optimizecenter.enums.ApkStatus;
import com.miui.optimizecenter.manager.uselessmodel.APKModel;
import com.miui.optimizecenter.manager.uselessmodel.AbsUselessModel;
import com.miui.optimizecenter.manager.uselessmodel.AppCacheGroupModel;
import com.miui.optimizecenter.util.ApkUtils;
import com.miui.optimizecenter.util.ImageUtil;

import java.util.HashMap;

import miui.text.ExtraTextUtils;

public class CommonListItemChildView extends BaseExpandableListItemChildView<AbsUselessModel> implements
        ExpandableListView.ListItemExpandListener, ExpandableListView.ListItemCollapseListener,
        View.OnClickListener, View.OnLongClickListener,
        StateButton.OnStateChangeListener {

    /**
     * Marker package names that fillCacheData draws with fixed icons instead of loading an app
     * icon.
     */
    public static final String PKG_SYSTEM_CACHE = "pkg_system_cache";
    public static final String PKG_EMPTY_FOLDER = "pkg_empty_folder";
    private Context mContext;
    private EventHandler mEventHandler;
    private ImageView mIconView;
    private ImageView mSubscriptView;
    private TextView mNameView;
    private TextView mSizeView;
    private TextView mSummaryView;
    private StateButton mCheckState;
    private ImageView mIndicatorView;
    /**
     * Optional adapter that is refreshed after each check-state change; it stays null until
     * setAdapter is called, and while null no refresh happens.
     */
    private CommonMultiListAdapter mAdapter;
    
    /**
     * Found by R.id.main in onFinishInflate, so getContentView returns null before inflation
     * finishes.
     */
    private View mContentView;
    
    public View getContentView() {
        return mContentView;
    }

    /**
     * Model bound by the latest fillData call; the click, long-click and state callbacks all
     * dereference it, so they need fillData to have run first.
     */
    private AbsUselessModel mModel;

    public CommonListItemChildView(Context context) {
        this(context, null);
    }

    public CommonListItemChildView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommonListItemChildView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        mAdapter = null;
    }

    /**
     * Looks up the child views once after inflation; fillData and the callbacks use these
     * references without null checks. The row itself becomes the click and long-click target.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mIconView = (ImageView) findViewById(R.id.icon);
        mSubscriptView = (ImageView) findViewById(R.id.subscript);
        mNameView = (TextView) findViewById(R.id.name);
        mSizeView = (TextView) findViewById(R.id.size);
        mSummaryView = (TextView) findViewById(R.id.summary);
        mCheckState = (StateButton) findViewById(R.id.check);
        // we don't need subscript
        mSubscriptView.setVisibility(View.GONE);
        mIndicatorView = (ImageView) findViewById(R.id.indicator);

        mContentView = findViewById(R.id.main);
        
        this.setOnClickListener(this);
        this.setOnLongClickListener(this);
    }

    @Override
    public void setEventHandler(EventHandler eventHandler) {
        mEventHandler = eventHandler;
    }

    private void fillCacheData(int groupPositionm, int childPosition) {
        
        AppCacheGroupModel model = (AppCacheGroupModel) mModel;
        model.setGroupPosition(groupPositionm);
        model.setChildPosition(childPosition);
        String pkg = model.getPackageName();
        if (PKG_SYSTEM_CACHE.equals(pkg)) {
            mIconView.setImageResource(R.drawable.icon_system_cache);
            ImageUtil.cancel(mIconView);
        } else if (PKG_EMPTY_FOLDER.equals(pkg)) {
            mIconView.setImageResource(R.drawable.file_icon_folder);
            ImageUtil.cancel(mIconView);
        } else {
            ImageUtil.diplay("pkg_icon://" + pkg, mIconView,
                    ImageUtil.OPTIONS_NO_CACHE_DISK, R.drawable.icon_def);
        }

        mIndicatorView.setVisibility(View.VISIBLE);
        // An expanded model shows the close drawable and a collapsed one shows the open drawable,
        // matching setExpanded.
        if (model.isExpanded())
            mIndicatorView.setImageResource(miui.R.drawable.expander_close_light);
        else
            mIndicatorView.setImageResource(miui.R.drawable.expander_open_light);
        mCheckState.setState(model.getState());
    }

    /**
     * Sets only the package icon; the name, size, check state and summary come from fillData.
     */
    private void fillMemoryData() {
        String pkg = mModel.getPackageName();
        ImageUtil.diplay("pkg_icon://" + pkg, mIconView,
                ImageUtil.OPTIONS_NO_CACHE_DISK, R.drawable.icon_def);
    }

    /**
     * Any scan type other than 1, 2, 8 and 32 reaches here, so the model must be an APKModel. For
     * a damaged APK it writes fallbacks into the model itself: an error string for a missing
     * version name, and the file name from the path for a missing name. The later
     * setText(model.getName()) in fillData therefore shows the filled-in name.
     */
    private void fillApkData() {

        APKModel apk = ((APKModel) mModel);
        if (apk.getApkStatus() == ApkStatus.DAMAGED) {
            mIconView.setImageResource(R.drawable.file_icon_folder);
            if (apk.getVersionName() == null || apk.getVersionName().isEmpty()) {
                apk.setVersionName(getResources().getString(R.string.selmevio_apk_version_error));
            }
            if (apk.getName() == null || apk.getName().isEmpty()) {
                apk.setName(ApkUtils.getFileName(apk.getPath()));
            }
        } else {
            ImageUtil.diplay("apk_icon://" + apk.getPath(), mIconView,
                    ImageUtil.OPTIONS_NO_CACHE_DISK, R.drawable.icon_def);
        }

        // For example, an INSTALLED apk yields "[" + installed status text + "]" followed by the
        // version hint formatted with its version name.
        String version = "[" + getStatusCharSequence(apk.getApkStatus()) + "]"
                + getResources().getString(R.string.hints_apk_version, apk.getVersionName());
        mSummaryView.setText(version);
    }

    public void fillData(AbsUselessModel model, int groupPositionm, int childPosition) {
        // Detach the listener so the state updates below don't trigger callbacks.
        mCheckState.setOnStateChangeListener(null);

        // Stored before the branches below because the fill helpers read mModel instead of taking
        // the model as a parameter.
        mModel = model;

        // Types 2 and 8 get a plain folder icon; type 1 goes to the cache path, type 32 to the
        // memory path, and every other type goes to the APK path.
        if (model.getScanType() == 2 || model.getScanType() == 8) {
            mIconView.setImageResource(R.drawable.file_icon_folder);
            ImageUtil.cancel(mIconView);
        } else if (model.getScanType() == 1) {
            fillCacheData(groupPositionm, childPosition);
        } else if (model.getScanType() == 32)
            fillMemoryData();
        else {
            fillApkData();
        }

        mNameView.setText(model.getName());
        mSizeView.setText(ExtraTextUtils.formatFileSize(getContext(), model.getNoStateSize()));
        // Rows other than type 1 hide the indicator and map the boolean checked flag to a two-way
        // state; type 1 rows keep the state fillCacheData set.
        if (model.getScanType() != 1) {
            mIndicatorView.setVisibility(View.GONE);
            if ((!model.isChecked())) {
                mCheckState.setState(StateButton.State.UNCHECK);
            } else {
                mCheckState.setState(StateButton.State.CHECKED);
            }
        }

        // Reattached only after every setState call above, so only user-driven changes reach
        // onStateChanged.
        mCheckState.setOnStateChangeListener(this);
        
        // APK items keep the version summary set in fillApkData.
        if (model.getScanType() != 16) { 
            if (model.isAdviseDel()) {
                mSummaryView.setText(R.string.hints_list_item_clean);
            } else {
                mSummaryView.setText(R.string.hints_list_item_keep);
            }
        }
    }

    /**
     * Toggles the model whatever the new state is; the state only decides whether to log. For
     * example, unchecking a type 16 row records uncheck=apk, while a type missing from the switch
     * leaves the map empty and nothing is recorded. The adapter refresh lets other rows rebind to
     * the changed model.
     */
    @Override
    public void onStateChanged(View view, StateButton.State state) {
        mModel.toogle();
        
        if (state == StateButton.State.UNCHECK) {
            
            HashMap<String, String> map = new HashMap<String, String>();
            switch (mModel.getScanType()) {
            
                case 1:
                case 4:
                case 1024: {
                    map.put("uncheck", "app_cache");
                }
                    break;
                case 8: {
                    map.put("uncheck", "adv_file");
                }
                    break;
                case 16: {
                    map.put("uncheck", "apk");
                }
                    break;
                case 32: {
                    map.put("uncheck", "ram_used");
                }
                    break;
                case 2: {
                    map.put("uncheck", "uninstall_remained");
                }
                    break;
            }
            
            if (!map.isEmpty()) {
                MiStatistics.Main.recordCountEvent("main", "homepage_click", map);
            }
        }
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    public void setAdapter(CommonMultiListAdapter mAdapter) {
        this.mAdapter = mAdapter;
    }

    /**
     * Only swaps the indicator drawable; unlike the group base class, no expanded flag is stored.
     */
    public void setExpanded(boolean isExpanded) {
    	if (isExpanded) {
            mIndicatorView.setImageResource(miui.R.drawable.expander_close_light);
        } else {
            mIndicatorView.setImageResource(miui.R.drawable.expander_open_light);
        }
    }

    @Override
    public void onClick(View v) {
        // Type 1 rows open no tap menu; other rows show the item menu built with the stored event
        // handler.
        if (mModel.getScanType() != 1) {
            ListItemMenu cm = new ListItemMenu(mContext, mEventHandler);
            cm.ShowMenu(mModel);
        }
    }

    @Override
    public boolean onLongClick(View v) {
        ListItemMenu menuClick = new ListItemMenu(mContext, mEventHandler);
        menuClick.ShowLongMenu(mModel);
        // Returning true consumes the long press, so no tap menu follows it.
        return true;
    }

    @Override
    public void willExpand(View view) {
    }

    @Override
    public void didExpand(View view) {
    }

    @Override
    public void willCollapse(View view) {
    }

    @Override
    public void didCollapse(View view) {
    }
    
    /**
     * Returns the localized description of the given APK status.
     * 
     * @param status
     */
    private CharSequence getStatusCharSequence(ApkStatus status) {
        // A null status and any status the switch does not list both fall back to the uninstalled
        // text.
        CharSequence out = "";
        if (status == null) {
            out = getResources().getString(R.string.apk_status_uninstalled);
            return out;
        }
        switch (status) {
            case UNINSTALLED:

                out = getResources().getString(R.string.apk_status_uninstalled);
                break;
            case INSTALLED:

                out = getResources().getString(R.string.apk_status_install);
                break;
            case DUPLICATE:

                out = getResources().getString(R.string.apk_status_duplicate);
                break;
            case DAMAGED:

                out = getResources().getString(R.string.apk_status_damage);
                break;
            case INSTALLED_OLD:
                out = getResources().getString(R.string.apk_status_installed_old);
                break;
            default:

                out = getResources().getString(R.string.apk_status_uninstalled);
        }
        return out;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only delegates to the superclass; this view's input arrives through onStateChanged
        // instead.
        super.onCheckedChanged(buttonView, isChecked);
    }
}
