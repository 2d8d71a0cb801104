/*
 * Declares whitelist lookups for junk scanning: two methods return the r&f and cache whitelists as
 * item lists, and three test whether a path is whitelisted.
 */
package com.tordatia.junk.intro;

import com.tordatia.junk.bean.WhiteListItem;

import java.util.List;

public interface IWhiteList {



    /**
     * 获得r&f白名单
     */
    public List<WhiteListItem> getRFWhiteList();

    /**
     * 获得cache白名单
     */
    public List<WhiteListItem> getCacheWhiteList();


    public boolean isRFWhiteListItem(final String path);


    public boolean isCacheWhiteListItem(final String path);


    public boolean isJunkApkWhiteListItem(final String path);

}
