/*
 * Ad card built through its superclass constructor from a JSON object; refresh has an empty body.
 */
package com.miui.optimizecenter.information.card;

import com.miui.optimizecenter.information.AdManager;

import org.json.JSONObject;

public class SimpleCard extends AdInfo implements AdManager.AdCallback {

    public SimpleCard(JSONObject obj, String statCategory) {
        super(obj, statCategory);
    }

    public void refresh() {

    }
}
