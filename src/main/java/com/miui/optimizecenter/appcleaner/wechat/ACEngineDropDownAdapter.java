/*
 * Drop-down adapter listing scan-engine labels. One constructor builds the labels from settings:
 * it reads a scan-mode string from styled XML attributes, turns it into a numeric mode, asks the
 * settings for that mode's current engine, and makes sure that engine is in the usable list. The
 * other constructor takes a ready label array. Drop-down rows are inflated once and reused through
 * a tagged holder.
 */
package com.miui.optimizecenter.appcleaner.wechat;

import app.clean.ProviderType;
import ui.styles.StyleAttrIds;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.miui.optimizecenter.appcleaner.AppCleanCnSettings;

import java.util.List;

public class ACEngineDropDownAdapter extends ArrayAdapter {

    private String[] engineArray;
    private LayoutInflater layoutInflater;

    public ACEngineDropDownAdapter(@NonNull Context context, AttributeSet attrs) {
        // ArrayAdapter builds the closed view from this layout and text1, and reads its text
        // through the overridden getItem; drop-down rows are built separately in getDropDownView.
        super(context, 2131558606, android.R.id.text1);
        layoutInflater = LayoutInflater.from(context);

        Resources resources = context.getResources();
        // Stays -1 when the attribute matches neither string or reading it throws.
        int scanMode = -1;
        try {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, StyleAttrIds.scanEngineAttrs);
            String scanModeStr = typedArray.getString(6);
            // Attribute index 6 is compared with two string resources; a match selects mode 8192
            // or 16384.
            if (TextUtils.equals(resources.getString(2131821565), scanModeStr)) {
                scanMode = 8192;
            } else if (TextUtils.equals(resources.getString(2131821580), scanModeStr)) {
                scanMode = 16384;
            }
            typedArray.recycle();
        } catch (Exception ignore) {
            // ignore
        }

        AppCleanCnSettings cnSettings = AppCleanCnSettings.getInstance(context);
        ProviderType currentProvider = cnSettings.getAppCleanScanEngine(scanMode);
        List<ProviderType> usableEngines = cnSettings.getAppCleanUsableEngineList();
        // If the current engine is not among the usable ones, it is inserted first so the list
        // always shows it; for example, usable [B, C] with current A becomes [A, B, C].
        if (!usableEngines.contains(currentProvider)) {
            usableEngines.add(0, currentProvider);
        }
        engineArray = new String[usableEngines.size()];
        for (int i = 0; i < usableEngines.size(); i++) {
            ProviderType providerType = usableEngines.get(i);
            // A null provider leaves its slot null, and the drop-down row then shows empty text.
            if (providerType != null) {
                engineArray[i] = providerType.getLabel();
            }
        }
    }

    public ACEngineDropDownAdapter(@NonNull Context context, String[] engineArray) {
        super(context, 2131558606, android.R.id.text1);
        this.layoutInflater = LayoutInflater.from(context);
        this.engineArray = engineArray;
    }

    @Override
    public int getCount() {
        // A null array counts as zero rows.
        return engineArray == null ? 0 : engineArray.length;
    }

    @Override
    @Nullable
    public Object getItem(int position) {
        return engineArray[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getDropDownView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        // A row is inflated only when nothing is recycled; the inflated root is itself used as the
        // TextView, and a holder tagged on it saves later lookups.
        if (convertView == null) {
            convertView = layoutInflater.inflate(2131558451, parent, false);
            ViewHolder holder = new ViewHolder();
            holder.entry = (TextView) convertView;
            convertView.setTag(holder);
        }

        // New and recycled rows both reach this point, so the text is rebound on every call.
        Object tag = convertView.getTag();
        if (tag != null) {
            ViewHolder holder = (ViewHolder) tag;
            holder.entry.setText((String) getItem(position));
        }
        return convertView;
    }

    private static class ViewHolder {
        TextView entry;
    }

}
