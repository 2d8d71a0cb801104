/*
 * Turns a map of scanned APK entries into a list with sticky headers and two groups: APKs whose
 * status is INSTALLED, and all others. updateData joins the map's lists into mDatas and sorts them
 * by status, so INSTALLED rows come last and each group forms one unbroken run. Row checkboxes and
 * each header's three-state button both write the checked flag on the shared APKModel objects.
 * After a change they send event 2020 with a list-update notice through the EventHandler. Taps and
 * long presses on a row open a ListItemMenu for that row's model.
 */
package com.miui.optimizecenter.selmevio;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.alterel.sdk.R;
import com.miui.optimizecenter.cache.StateButton;
import com.miui.optimizecenter.common.EventHandler;
import com.miui.optimizecenter.common.ListItemMenu;
import com.miui.optimizecenter.enums.ApkStatus;
import com.miui.optimizecenter.event.NotifyListUpdateEvent;
import com.miui.optimizecenter.manager.uselessmodel.APKModel;
import com.miui.optimizecenter.util.ApkUtils;
import com.miui.optimizecenter.util.ImageUtil;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import miui.text.ExtraTextUtils;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

/**
 * The adapter is its own click, long-click, checkbox and header-state listener; each callback
 * finds its model through a position or group id stored in a view tag.
 */
public class ApkListAdapter extends BaseAdapter implements StickyListHeadersAdapter,
        View.OnClickListener, View.OnLongClickListener, CompoundButton.OnCheckedChangeListener,
        StateButton.OnStateChangeListener {

    /**
     * Group ids returned by getHeaderId and kept as the header button's tag; INSTALLED maps to 0
     * and every other status maps to 1.
     */
    private static final int HEADER_ID_INSTALLED = 0;
    private static final int HEADER_ID_UNINSTALLED = 1;
    private Context mContext;
    private Map<String, List<APKModel>> mMapData = new HashMap<>();
    private List<String> mHeaders = new ArrayList<String>();
    /**
     * The sorted list behind getCount, getView and the headers; every stored position is an index
     * into this list.
     */
    private List<APKModel> mDatas = new ArrayList<APKModel>();
    private LayoutInflater mInflater;
    private EventHandler mEventHandler;


    public ApkListAdapter(Context context, EventHandler eventhandler) {
        mEventHandler = eventhandler;
        mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    /**
     * Replaces all content. The map's lists are appended in the HashMap's iteration order, and the
     * sort below is stable, so entries with equal status keep that order.
     */
    public void updateData(Map<String, List<APKModel>> map) {
        mMapData.clear();
        mHeaders.clear();
        mMapData.putAll(map);

        mDatas.clear();

        for (List<APKModel> valueList : map
                .values()) {

            mDatas.addAll(valueList);
        }
        // Ascending priority puts DAMAGED, DUPLICATE, UNINSTALLED and INSTALLED_OLD first and
        // INSTALLED last, e.g. [INSTALLED, DAMAGED, INSTALLED_OLD] becomes [DAMAGED,
        // INSTALLED_OLD, INSTALLED], giving header ids 1, 1, 0.
        Collections.sort(mDatas, new Comparator<APKModel>() {

            @Override
            public int compare(APKModel lhs, APKModel rhs) {
                int lp = getStatusPriority(lhs.getApkStatus()), rp = getStatusPriority(rhs
                        .getApkStatus());
                // Priorities lie in 0–4, so the subtraction cannot overflow.
                return lp - rp;
            }

            public int getStatusPriority(ApkStatus status) {

                // Any status not listed keeps 0 and sorts with DAMAGED; a null status makes the
                // enum switch throw NullPointerException.
                int priority = 0;

                switch (status) {

                    case DAMAGED:
                        priority = 0;
                        break;
                    case DUPLICATE:
                        priority = 1;
                        break;
                    case UNINSTALLED:
                        priority = 2;
                        break;
                    case INSTALLED_OLD:
                        priority = 3;
                        break;
                    case INSTALLED:
                        priority = 4;
                        break;
                    default:
                        break;
                }

                return priority;
            }
        });

        // Header titles are added only for keys present in the map, installed first.
        if (map.containsKey(mContext.getString(R.string.apk_status_install))) {
            mHeaders.add(mContext.getString(R.string.apk_status_install));
        }
        if (map.containsKey(mContext.getString(R.string.apk_status_uninstalled))) {
            mHeaders.add(mContext.getString(R.string.apk_status_uninstalled));
        }
        notifyDataSetChanged();
    }

    /**
     * Binds one model to a row view and also writes defaults back into the model, so later reads
     * see them.
     */
    private void fillData(APKModel info, ViewItemHolder holder) {
        holder.sizeView.setText(ExtraTextUtils.formatFileSize(mContext, info.getSize()));
        String version;
        /*判断版本名称是否存在*/
        if (info.getVersionName() == null || info.getVersionName().isEmpty()) {
            // A missing or empty version name is replaced with an error string and stored on the
            // model before the summary is formatted.
            version = mContext.getResources().getString(R.string.selmevio_apk_version_error);
            info.setVersionName(version);
        }
        String Summary = mContext.getResources().
                                getString(R.string.hints_apk_version, info.getVersionName());
        holder.summaryView.setText(Summary);
        // A missing name falls back to the file name taken from the APK path.
        if (info.getName() == null || info.getName().isEmpty()) {
            info.setName(ApkUtils.getFileName(info.getPath()));
        }
        holder.nameView.setText(info.getName());


        if (info.getApkStatus() == ApkStatus.DAMAGED) {
            ImageUtil.diplay(ImageDownloader.Scheme.DRAWABLE.wrap(String.valueOf(R.drawable
                    .file_icon_folder)), holder.iconView, ImageUtil.OPTIONS_NO_CACHE_DISK);
        } else {
            ImageUtil.diplay("apk_icon://" + info.getPath(), holder.iconView,
                    ImageUtil.OPTIONS_NO_CACHE_DISK, R.drawable.icon_def);
        }


        // getView detaches the checkbox listener before this runs, so restoring the saved state
        // does not count as a user toggle.
        holder.check.setChecked(info.isChecked());
    }


    @Override
    public void onClick(View v) {
        ViewItemHolder hoder = (ViewItemHolder) v.getTag();
        if (hoder != null) {
            // Any exception, such as a position no longer inside mDatas after new data arrives, is
            // caught, and the tap does nothing.
            try {
                APKModel info = mDatas.get(hoder.position);
                if (info != null) {
                    ListItemMenu cm = new ListItemMenu(mContext, mEventHandler);
                    cm.ShowApkMenu(info);
                }
            } catch (Exception e) {

            }
        }
    }

    @Override
    public boolean onLongClick(View v) {
        ViewItemHolder hoder = (ViewItemHolder) v.getTag();
        if (hoder != null) {
            try {
                APKModel info = mDatas.get(hoder.position);
                if (info != null) {
                    ListItemMenu cm = new ListItemMenu(mContext, mEventHandler);
                    cm.ShowLongMenu(info);

                }
            } catch (Exception e) {

            }
        }
        // Returning true consumes the long press, so no ordinary click follows it.
        return true;
    }

    @Override
    public void onCheckedChanged(CompoundButton checkButton, boolean isChecked) {
        switch (checkButton.getId()) {
            default:
                break;
            case R.id.checkbox:
                // The position comes from the CheckBoxTag that getView refreshes on each bind.
                CheckBoxTag checkBox = (CheckBoxTag) checkButton.getTag();
                if (checkBox != null) {
                    try {
                        APKModel info = mDatas.get(checkBox.position);
                        if (info != null) {

                            info.setCheck(isChecked);
                            // Only the model flag is changed here; the list redraw is left to
                            // whatever handles event 2020.
                            mEventHandler.sendEventMessage(2020,
                                    NotifyListUpdateEvent.create(true));
                        }
                    } catch (Exception e) {

                    }
                }
                break;
        }
    }

    /**
     * Here position is a row position. The header's state and size are recalculated by scanning
     * all of mDatas for that row's group.
     */
    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        String title;
        APKModel apkModel = mDatas.get(position);
        boolean isAllChecked = true;
        boolean isSomeChecked = false;
        long total = 0;

        // Example: a group of three with one checked ends with isAllChecked false and
        // isSomeChecked true, so the button shows MIDDLE. A group can never be empty because the
        // row itself belongs to it.
        if (apkModel.getApkStatus() == ApkStatus.INSTALLED) {
            title = mContext.getString(R.string.apk_status_install);
            for (APKModel apk : mDatas) {
                if (apk.getApkStatus() == ApkStatus.INSTALLED) {
                    if (apk.isChecked()) {
                        isSomeChecked = true;
                    } else {
                        isAllChecked = false;
                    }
                    total += apk.getSize();
                }
            }
        } else {
            title = mContext.getString(R.string.apk_status_uninstalled);
            for (APKModel apk : mDatas) {
                if (apk.getApkStatus() != ApkStatus.INSTALLED) {
                    if (apk.isChecked()) {
                        isSomeChecked = true;
                    } else {
                        isAllChecked = false;
                    }
                    total += apk.getSize();
                }
            }
        }

        ViewHeaderHolder holder;

        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.op_apk_list_header_view, parent, false);
            holder = new ViewHeaderHolder();
            holder.titleView = (TextView) convertView.findViewById(R.id.header_title);
            holder.checkBox = (StateButton) convertView.findViewById(R.id.header_checkbox);
            holder.sizeView = (TextView) convertView.findViewById(R.id.size);
            convertView.setTag(holder);
        } else {
            holder = (ViewHeaderHolder) convertView.getTag();
        }

        // The listener is detached while the state is set from the data and reattached afterwards,
        // so any callback from setState is not handled as a user choice.
        holder.checkBox.setOnStateChangeListener(null);
        holder.titleView.setText(title);
        if (isAllChecked) {
            holder.checkBox.setState(StateButton.State.CHECKED);
        } else if (isSomeChecked) {
            holder.checkBox.setState(StateButton.State.MIDDLE);
        } else {
            holder.checkBox.setState(StateButton.State.UNCHECK);
        }
        // The group id is stored as an Integer; onStateChanged unboxes it to decide which models
        // to update.
        holder.checkBox.setTag(apkModel.getApkStatus() == ApkStatus.INSTALLED ? HEADER_ID_INSTALLED
                : HEADER_ID_UNINSTALLED);
        holder.checkBox.setOnStateChangeListener(this);
        // Total is the summed size of every APK in the group, whatever its checked state.
        holder.sizeView.setText(ExtraTextUtils.formatFileSize(convertView.getContext(), total));
        Log.d("getHeaderView", String.valueOf(mDatas.size()));
        return convertView;
    }

    /**
     * Uses the same INSTALLED-versus-other rule as getHeaderView, so INSTALLED_OLD rows sit under
     * header 1.
     */
    @Override
    public long getHeaderId(int position) {
        APKModel apkModel = mDatas.get(position);
        return apkModel.getApkStatus() == ApkStatus.INSTALLED ? HEADER_ID_INSTALLED
                : HEADER_ID_UNINSTALLED;
    }


    @Override
    public int getCount() {
        return mDatas != null ? mDatas.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewItemHolder holder;
        APKModel info = mDatas.get(position);

        if (convertView == null) {
            convertView = mInflater
                    .inflate(R.layout.op_installed_apps_list_item_main_view, parent, false);
            holder = new ViewItemHolder();
            holder.nameView = (TextView) convertView.findViewById(R.id.name);
            holder.sizeView = (TextView) convertView.findViewById(R.id.content);
            holder.summaryView = (TextView) convertView
                    .findViewById(R.id.summary);
            holder.check = (CheckBox) convertView.findViewById(R.id.checkbox);
            holder.iconView = (ImageView) convertView.findViewById(R.id.icon);
            // The subscript view is hidden once, when the row is inflated.
            convertView.findViewById(R.id.subscript).setVisibility(View.INVISIBLE);
            convertView.setTag(holder);
            convertView.setOnClickListener(this);
            convertView.setOnLongClickListener(this);
        } else {
            holder = (ViewItemHolder) convertView.getTag();
        }
        // The listener is removed before fillData calls setChecked and is added back at the end of
        // binding.
        holder.check.setOnCheckedChangeListener(null);
        // Updated on every bind, because a recycled view may now show a different row.
        holder.position = position;
        fillData(info, holder);
        CheckBoxTag cobtag;

        // Each checkbox gets one CheckBoxTag the first time, which is reused afterwards; only its
        // position changes.
        if (holder.check.getTag() == null) {
            cobtag = new CheckBoxTag();
            holder.check.setTag(cobtag);
        } else {
            cobtag = (CheckBoxTag) holder.check.getTag();
        }
        cobtag.position = position;
        holder.check.setOnCheckedChangeListener(this);

        return convertView;
    }


    @Override
    public void onStateChanged(View stateView, StateButton.State newState) {

        // MIDDLE only shows a mixed group, so it changes nothing. CHECKED or UNCHECK sets every
        // model in the tagged group to match.
        if (newState != StateButton.State.MIDDLE) {
            if ((Integer) stateView.getTag() == HEADER_ID_INSTALLED) {
                for (APKModel apk : mDatas) {
                    if (apk.getApkStatus() == ApkStatus.INSTALLED) {
                        apk.setCheck(newState == StateButton.State.CHECKED);
                    }
                }
            } else {
                for (APKModel apk : mDatas) {
                    if (apk.getApkStatus() != ApkStatus.INSTALLED) {
                        apk.setCheck(newState == StateButton.State.CHECKED);
                    }
                }
            }
            mEventHandler.sendEventMessage(2020,
                    NotifyListUpdateEvent.create(true));
        }
    }


    /**
     * Row views cache their child views here to avoid repeated findViewById calls; position is the
     * row's current index in mDatas.
     */
    private static class ViewItemHolder {
        TextView nameView;
        TextView sizeView;
        TextView summaryView;
        CheckBox check;
        ImageView iconView;
        int position;
    }

    private static class ViewHeaderHolder {
        TextView titleView;
        TextView sizeView;
        StateButton checkBox;
    }

    /**
     * The checkbox carries its own tag object, separate from the row view's holder tag, so
     * onCheckedChanged can find its row position.
     */
    private static class CheckBoxTag {
        int position;
    }
}
