/*
 * Supplies the hooks of SelmeVioBaseActivity: one action string asks for a package to be set,
 * image items open the gallery cleaner, and the chat entry starts a fixed component. Starting
 * shows a confirm dialog whose callback updates the config. Resuming removes the chat tool when
 * the config disables it. Destroying dismisses the dialog.
 */
package com.miui.optimizecenter.selmevio;

import android.content.Intent;
import android.util.Log;

import component.Components;

import app.util.IntentUtil;

import com.miui.optimizecenter.common.DialogHelper;

public class SelmeVioActivity extends SelmeVioBaseActivity {
    @Override
    protected boolean shouldSetPackage(String str) {
        // Returns true for this one exact action string and false for any other value, null
        // included.
        return "miui.intent.action.REPEATED_FILE_COMPRESSION".equals(str);
    }

    @Override
    protected void openImageAction(String imageItemId) {
        IntentUtil.openGalleryCleaner(this);
    }

    @Override
    protected void openWechatChat() {
        try {
            Intent intent = new Intent().setComponent(Components.WECHAT_CHAT);
            startActivity(intent);
        } catch (Exception e) {
            Log.d("SelmeVioViewModel", "start activity error!", e);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        DialogHelper.dismissDialog(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked on every resume, so a setting turned off while away takes effect on return.
        if (!SelmeVioConfig.isWechatChatToolEnabled()) {
            try {
                SelmeVioManager.removeTool(ScanType.WECHAT_CHAT);
            } catch (Exception e) {
                Log.d("SelmeVioViewModel", "remove wechat chat tool error!", e);
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        DialogHelper.showConfirmDialog(this, this::onClearStateChanged);

    }
    /**
     * The dialog's boolean is ignored; any state change just reloads the config.
     */
    private void onClearStateChanged(boolean state){
        SelmeVioConfig.update();
    }
}
