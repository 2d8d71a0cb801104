/*
 * Fills in the hooks of SelmeVioActivity2 for this screen: a package is required only for the
 * repeated-file-compression action, and the image action opens the gallery cleaner whatever the
 * scan path. The chat action launches a fixed component and only logs a failure. Each start shows
 * the privacy dialog, whose callback refreshes SelmeVioHelper, and destroy dismisses that dialog.
 */
package com.miui.optimizecenter.selmevio;

import android.content.Intent;
import android.util.Log;

import com.miui.optimizecenter.common.DisclaimerUtils;

import component.ComponentHolder;
import com.miui.optimizecenter.util.IntentUtil;

public class SelmeVioActivity extends SelmeVioActivity2  {
    @Override
    protected boolean isPackageRequired(String action) {
        return "miui.intent.action.REPEATED_FILE_COMPRESSION".equals(action);
    }

    @Override
    protected void openImageAction(String scanPath) {
        IntentUtil.startGalleryCleaner(this);
    }

    @Override
    protected void openWechatChat() {
        try {
            startActivity(new Intent().setComponent(ComponentHolder.WECHAT_CHAT));
        } catch (Exception e) {
            Log.d("SelmeVioViewModel", "start activity error!", e);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        DisclaimerUtils.dismissDialog(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked on every resume, so the chat tool is dropped once the helper stops reporting
        // chat; a failed removal is only logged.
        if(!SelmeVioHelper.hasWechatChat()) {
            try {
                ToolCleaner.removeTool(SelmeVioType.WECHAT_CHAT);
            } catch (Exception e) {
                Log.d("SelmeVioViewModel", "remove wechat chat tool error!", e);
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        DisclaimerUtils.showPrivacyDialog(this, this::onClearResult);
    }

    private void onClearResult(boolean agree) {
        SelmeVioHelper.refresh();
    }

}
