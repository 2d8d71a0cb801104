/*
 * Shows a titled list dialog and reports which row was tapped, together with the caller's id for
 * that row. showMenuDialog stores the title, labels and parallel id array in the fragment
 * arguments, and onCreateDialog reads them back from there. The listener lives only in a field, so
 * an instance the system recreates has its arguments but no listener. In that case onResume closes
 * the dialog instead of showing a menu that cannot report picks. Any exception from show is
 * discarded, so a failure to show is silent.
 */
package com.miui.optimizecenter.common;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alterel.sdk.R;

public class MenuDialog extends DialogFragment implements DialogInterface.OnClickListener{
    private final static String TAG = "MenuDialog";

    private String mTitle;
    private int[] mMenuIds;
    private String[] mMenus;
    private OnMenuClickListener mOnMenuClickListener;

    public static void showMenuDialog(FragmentManager fragmentManager, final String title,
                                      final String[] menus, int[] menuIds, OnMenuClickListener onMenuClickListener) {
        MenuDialog menuDialog = new MenuDialog();
        menuDialog.setmOnMenuClickListener(onMenuClickListener);
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putStringArray("menus", menus);
        bundle.putIntArray("menuIds", menuIds);
        menuDialog.setArguments(bundle);
        try {
            menuDialog.show(fragmentManager, TAG);
        } catch (Exception e) {
        }
    }

    public void setmOnMenuClickListener(OnMenuClickListener onMenuClickListener) {
        mOnMenuClickListener = onMenuClickListener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        Bundle bundle = getArguments();
        // A missing title becomes an empty string rather than null.
        mTitle = bundle.getString("title", "");
        mMenuIds = bundle.getIntArray("menuIds");
        mMenus = bundle.getStringArray("menus");

        View myTitle = View.inflate(getActivity(), R.layout.op_list_item_info_dialog, null);
        TextView titleView = myTitle.findViewById(R.id.dialog_title);
        titleView.setText(mTitle);
        builder.setCustomTitle(myTitle);
        // setItems closes the dialog on each tap and routes it to onClick below.
        builder.setItems(mMenus, this);
        return builder.create();
    }

    @Override
    public void onResume() {
        super.onResume();
        // A null listener here means the fragment was restored without one, so the dialog is
        // dismissed at once; state loss is allowed because the state may already be saved.
        if (mOnMenuClickListener == null) {
            try {
                this.dismissAllowingStateLoss();
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (mOnMenuClickListener != null) {
            // The id falls back to -1 when the id array is null or shorter than the labels, e.g.
            // three labels with ids {10, 20}: tapping row 2 reports (2, -1).
            mOnMenuClickListener.onMenuClicked(which, mMenuIds != null && which < mMenuIds.length ? mMenuIds[which] : -1);
        }
    }

    public interface OnMenuClickListener {
        void onMenuClicked(int which, int menuId);
    }
}
