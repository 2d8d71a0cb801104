/*
 * White-list operations: initialize a generic list, and test whether a path is listed for a window
 * id under a given service config.
 */
package com.tordatia.junk.intro;

import com.tordatia.junk.bean.ConfigResponse;

public abstract interface IWhiteInfoManager {
    public abstract void initGenericWhiteList();
    public abstract boolean isExistInWhiteList(int windowId, String path, ConfigResponse serviceConfig);
}
