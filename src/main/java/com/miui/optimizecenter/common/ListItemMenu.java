/*
 * Shows an option dialog for one scan-result item and turns the option the user taps into an event
 * sent through the EventHandler. Each Show* method stores the model, a path (the package name for
 * installed apps) and the scan type in fields. It then picks a string-array resource and a title,
 * and calls showDialog or showAddWhiteListDialog. The click listeners read those fields only when
 * a pick happens, so they act on whichever model was shown last; showing another menu first
 * overwrites them. The event code depends on the tapped position, not its label, so the order of
 * entries in each resource array matters.
 */
package com.miui.optimizecenter.common;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alterel.sdk.R;
import com.miui.optimizecenter.manager.uselessmodel.APKModel;
import com.miui.optimizecenter.manager.uselessmodel.AbsUselessModel;
import com.miui.optimizecenter.manager.uselessmodel.AppCacheGroupModel;
import com.miui.optimizecenter.manager.uselessmodel.AppCacheModel;
import com.miui.optimizecenter.manager.uselessmodel.InstalledAppModel;
import com.miui.optimizecenter.manager.uselessmodel.LargeFileModel;
import com.miui.optimizecenter.manager.uselessmodel.MemoryModel;
import com.miui.optimizecenter.manager.uselessmodel.ObsoleteModel;
import com.miui.optimizecenter.manager.uselessmodel.ResidualModel;
import com.miui.optimizecenter.manager.uselessmodel.VideoModel;
import com.miui.optimizecenter.util.AndroidUtils;

import miui.app.AlertDialog;

public class ListItemMenu{
	
	/**
	 * The object sent with the 2024, 2036 and 2054 events; mPath goes with 2035 and 20354, and
	 * mType picks the branch in showDialog's listener.
	 */
	private Object mModel;
	private String mPath;
	private int mType;
	private Context mContext;
	private EventHandler mEventHandler;
	public ListItemMenu(Context context,EventHandler eventHandler){
		mContext = context;
		mEventHandler = eventHandler;
	}
	public void ShowMenu(VideoModel model){
		mModel = model;
		mPath = model.getPath();
		mType = model.getScanType();
		String title = model.getName();
		String[] items= mContext.getResources().getStringArray(R.array.video_clean_menu);
		showDialog(title,items);
	}
	/**
	 * Memory models get no menu, and path-list models get the error dialog instead of a whitelist
	 * menu.
	 */
	public void ShowLongMenu(AbsUselessModel model){
		if(model instanceof MemoryModel) {
			return;
		}
		if(model.isPathList()){
			showEoorDialog();
		}else{
			mModel = model;
			mPath = model.getPath();
			mType = model.getScanType();
			// The fields are already overwritten when this returns, even though no dialog is shown
			// for the system-cache and empty-folder entries.
			if((model instanceof AppCacheModel || model instanceof AppCacheGroupModel)
					&& (TextUtils.equals(model.getPackageName(), "pkg_system_cache")
					|| TextUtils.equals(model.getPackageName(), "pkg_empty_folder"))) {
				return;
			}
			String title = null;
			String[] items= null;
			if (model instanceof AppCacheModel) {
				// The app name and item name are joined with one space, e.g. "Browser" and
				// "Images" give "Browser Images".
				title = AndroidUtils.getAppName(mContext, model.getPackageName()).toString() + " " + model.getName();
			    items= mContext.getResources().getStringArray(R.array.long_add_menu);
				showAddWhiteListDialog(title, "", items);
			} else {
				title = model.getName();
				// Groups get their own menu array; in showAddWhiteListDialog, item 0 sends 2054
				// for a group and 2036 for anything else.
				if (model instanceof AppCacheGroupModel) {
					items= mContext.getResources().getStringArray(R.array.long_add_app_menu);
					showAddWhiteListDialog(title, "", items);
				} else {
					items= mContext.getResources().getStringArray(R.array.long_add_menu);
					showAddWhiteListDialog(title, "", items);
				}
			}
		}
	}
	
	public void ShowApkMenu(APKModel model){
		mModel = model;
		mPath = model.getPath();
		mType = model.getScanType();
		String title = model.getName();
		String[] items= mContext.getResources().getStringArray(R.array.apk_clean_menu);
		showDialog(title,items);
	}
	/**
	 * Java picks the overload from the static type, so a VideoModel held as AbsUselessModel lands
	 * here, not in ShowMenu(VideoModel). The checks run in order, so isPathList wins over the
	 * model type. A model matching no branch still updates the fields but shows nothing.
	 */
	public void ShowMenu(AbsUselessModel model){
		mModel = model;
		mPath = model.getPath();
		mType = model.getScanType();
		String[] items = null;
		String title = null;
		if(model.isPathList()){
			items= mContext.getResources().getStringArray(R.array.empty_floder_clean_menu);
			title = model.getName();
			showDialog(title,model.getDesc(),items);
		}else if(model instanceof ObsoleteModel || model instanceof ResidualModel){
			title = model.getName();
			items= mContext.getResources().getStringArray(R.array.trash_clean_menu);
			showDialog(title,items);
		}else if(model instanceof APKModel){
			title = model.getName();
			items= mContext.getResources().getStringArray(R.array.apk_clean_menu);
			showDialog(title,items);
		}else if(model instanceof MemoryModel) {
			title = model.getName();
			items= mContext.getResources().getStringArray(R.array.empty_floder_clean_menu);
			showDialog(title,items);
		}
	}
	/**
	 * Two reserved package names get fixed resource titles and the short menu; any other package
	 * gets "app name + space + item name". The description goes in as the summary, so a non-empty
	 * one replaces the title in the header.
	 */
	public void ShowMenu(AppCacheModel model){
		String[] items = null;
		String title = null;
		mModel = model;
		mPath = model.getPath();
		if (TextUtils.equals(model.getPackageName(), "pkg_system_cache")) {
			items = mContext.getResources().getStringArray(R.array.empty_floder_clean_menu);
			title =  mContext.getResources().getString(R.string.cache_title_system_cache);
			showDialog(title, model.getDesc(), items);
		} else if (TextUtils.equals(model.getPackageName(), "pkg_empty_folder")) {
			items = mContext.getResources().getStringArray(R.array.empty_floder_clean_menu);
			title =  mContext.getResources().getString(R.string.cache_title_empty_folder2);
			showDialog(title, model.getDesc(), items);
		} else {
			items = mContext.getResources().getStringArray(R.array.cache_clean_menu);
			title = AndroidUtils.getAppName(mContext, model.getPackageName())
					.toString() +" "+model.getName();
			showDialog(title, model.getDesc(), items);
		}
	}
	/**
	 * Picks the same titles and menus as ShowMenu(AppCacheModel) and also stores the scan type,
	 * which showDialog's listener reads for items 1 to 3.
	 */
	public void ShowAppDataMenu(AppCacheModel model) {
		String[] items = null;
		String title = null;
		mModel = model;
		mType = model.getScanType();
		mPath = model.getPath();
		if (TextUtils.equals(model.getPackageName(), "pkg_system_cache")) {
			items = mContext.getResources().getStringArray(R.array.empty_floder_clean_menu);
			title =  mContext.getResources().getString(R.string.cache_title_system_cache);
			showDialog(title, model.getDesc(), items);
		} else if (TextUtils.equals(model.getPackageName(), "pkg_empty_folder")) {
			items = mContext.getResources().getStringArray(R.array.empty_floder_clean_menu);
			title =  mContext.getResources().getString(R.string.cache_title_empty_folder2);
			showDialog(title, model.getDesc(), items);
		} else {
			items = mContext.getResources().getStringArray(R.array.cache_clean_menu);
			title = AndroidUtils.getAppName(mContext, model.getPackageName())
					.toString() +" "+model.getName();
			showDialog(title, model.getDesc(), items);
		}
		
	}
	public void ShowMenu(InstalledAppModel model){
		mModel = model;
		mType = model.getScanType();
		// mPath holds the package name here, so the 2035 and 20354 events carry a package name for
		// installed apps.
		mPath = model.getPackageName();
		String title = AndroidUtils.getAppName(mContext, model.getPackageName()).toString();
		String[] items= mContext.getResources().getStringArray(R.array.app_clean_menu);
		showDialog(title,items);
	}
	public void ShowMenu(LargeFileModel model){
		mModel = model;
		mType = model.getScanType();
		mPath = model.getPath();
		String title = model.getName();
		String[] items= mContext.getResources().getStringArray(R.array.trash_clean_menu);
		showDialog(title,model.getDesc(), items);
	}
	
	/**
	 * A null summary makes showDialog show the plain title in black.
	 */
	public void showDialog(String title,String items[]){
		showDialog(title, null, items);
	}
	/**
	 * Only item 0 sends an event; any other pick just closes the dialog. A non-empty summary is
	 * read as HTML and shown instead of the title. Unlike showDialog, the title colour is left at
	 * the layout default.
	 */
	public void showAddWhiteListDialog(String title, String summary, String items[]) {
        View myTitle = View.inflate(mContext, R.layout.op_list_item_info_dialog, null);
        final AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        TextView titleView = (TextView) myTitle.findViewById(R.id.dialog_title);
        if(summary != null && summary.length() > 0){
        	titleView.setText(Html.fromHtml(summary));
        }else{
        	titleView.setText(title);
        }
        builder.setCustomTitle(myTitle);
        builder.setSingleChoiceItems(items, -1, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				if (which == 0) {
					if (mModel instanceof AppCacheGroupModel) {
						mEventHandler.sendEventMessage(2054, mModel);
					} else {
						mEventHandler.sendEventMessage(2036, mModel);
					}
				}
			}
		});
        builder.show();
    }
	/**
	 * Cannot be cancelled; the OK button has no listener, so tapping it only closes the dialog.
	 */
	private void showEoorDialog() {
		AlertDialog dialog = new AlertDialog.Builder(mContext).setCancelable(false)
				.setTitle(R.string.dialog_title_add_white_list_error)
				.setMessage(R.string.dialog_msg_add_white_list_error)
				.setPositiveButton(
						R.string.dialog_ok_add_white_list_error, null).create();
		dialog.show();
	}
	/**
	 * A non-empty summary is read as HTML and takes the title's place. Passing -1 to
	 * setSingleChoiceItems leaves no item preselected, so every tap counts as a new pick.
	 */
	public void showDialog(String title,String summary,String items[]){
        View myTitle = View.inflate(mContext, R.layout.op_list_item_info_dialog, null);
        
        final AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        TextView titleView = (TextView) myTitle.findViewById(R.id.dialog_title);
        if(summary != null && summary.length() > 0){
        	titleView.setText(Html.fromHtml(summary));
        }else{
        	titleView.setText(title);
        	titleView.setTextColor(Color.BLACK);
        }
        builder.setCustomTitle(myTitle);
        builder.setSingleChoiceItems(items, -1, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
				// Dismissing first closes the dialog for every index, including ones above 3 that
				// send nothing.
				dialog.dismiss();
				if (which == 0) {
					mEventHandler.sendEventMessage(2024,mModel);
				} else if (which == 1) {
					// Scan type 16 shifts the mapping by one. With type 16: 1 sends 2035 with the
					// path, 2 sends 20354 with the path and type, 3 sends 2036 with the model.
					// With any other type: 1 sends 20354, 2 sends 2036, 3 sends 2054.
					if (16 == mType) {
						mEventHandler.sendEventMessage(2035, mPath);
					} else {
						Bundle bundle = new Bundle();
                        // The scan type rides along under the "type" key so the receiver gets it
                        // together with the path.
                        bundle.putInt("type", mType);
                        mEventHandler.sendEventMessage(20354, mPath,bundle);
					}
				} else if (which == 2) {
					if (16 == mType) {
					    Bundle bundle = new Bundle();
                        bundle.putInt("type", mType);
                        mEventHandler.sendEventMessage(20354, mPath,bundle);
					} else {
						mEventHandler.sendEventMessage(2036,mModel);
					}
				} else if (which == 3) {
					if (16 == mType) {
						mEventHandler.sendEventMessage(2036,mModel);
					} else {
						mEventHandler.sendEventMessage(2054,mModel);
					}
				}
			}
		});
        builder.show();
    }
	
}
