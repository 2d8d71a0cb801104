/*
 * Supplies the rule Config with two identifiers, each read from a provider using the held Context,
 * and a fixed preset version.
 */
package com.miui.optimizecenter;

import android.content.Context;

import com.galrator.rule.Config;
import com.miui.optimizecenter.identifier.EmptyIdentifierProvider;
import com.miui.optimizecenter.identifier.IdentifierProvider;

public class ConfigImpl implements Config {
    final Context context;

    public ConfigImpl(Context context) {
        this.context = context;
    }

    @Override
    public String getOAID() {
        return IdentifierProvider.getIdentifier(context);
    }

    @Override
    public String getUUID() {
        return EmptyIdentifierProvider.getIdentifier(context);
    }

    @Override
    public int getPresetVersion() {
        // Fixed value; no input changes it.
        return 1;
    }
}
