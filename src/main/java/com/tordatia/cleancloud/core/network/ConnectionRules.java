package com.tordatia.cleancloud.core.network;

import com.tordatia.cleancloud.FileUtils2;

public final class ConnectionRules {
    /**
     * Marks a subType that has not been set; connect value 4 treats a type-2 state carrying it as
     * not matching.
     */
    public static final int UNSET_VALUE = 65535;

    /**
     * It is valid if the connect type is the same as in networkState or falls into the network category specified by the network state.
     */
    public static boolean isValid(int connectValue, FileUtils2.NetworkState networkState) {
        if (networkState == null) {
            return false;
        }

        boolean isValid = false;
        // A value of -1 on either side always gives false.
        if (connectValue != -1 && networkState.status != -1) {
            // connect type 3 is always accepted while the state reports a positive status
            if (connectValue == 3 && networkState.status > 0) {
                return true;
            }

            // Connect value 0 matches network types 1 and 2 only.
            if (connectValue == 0) {
                if (networkState.networkType == 2 || networkState.networkType == 1) {
                    isValid = true;
                } else {
                    isValid = false;
                }
            } else if (connectValue == networkState.networkType) {
                isValid = true;
            } else if (connectValue == 4) {
                if (networkState.networkType == 1 ||
                        (networkState.networkType == 2 && networkState.subType != UNSET_VALUE)) {
                    isValid = true;
                } else {
                    isValid = false;
                }
            }
        }
        return isValid;
    }
}
