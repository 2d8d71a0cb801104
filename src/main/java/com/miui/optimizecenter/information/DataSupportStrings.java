/*
 * Returns one fixed string resource id for the data-support text.
 */
package com.miui.optimizecenter.information;

import com.miui.alterel.R;

public class DataSupportStrings {

    public static int getDataSupportStringId() {
        int strId = R.string.optimizecenter_data_support_cm;
        return strId;
    }
}
