/*
 * Applies the list_padding_app_specific dimension as padding on every side of each View passed to
 * onChanged; the stored fragment reference is not used.
 */
package com.miui.optimizecenter.appspecificclean.fragment;

import android.view.View;

import androidx.lifecycle.Observer;

import com.miui.alterel.R;
import com.miui.optimizecenter.util.PaddingUtils;

class ListPaddingObserver implements Observer<View> {
    final AppSpecificCleanBaseFragment fragment;

    ListPaddingObserver(AppSpecificCleanBaseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onChanged(View view) {
        PaddingUtils.setResourcePaddingAll(view, R.dimen.list_padding_app_specific);
    }
}
