/*
 * Adds a scanned item to one of several whitelists, chosen by its scan type, and answers per-user
 * whitelist lookups. A process-wide singleton holds helpers fetched through their own getInstance
 * calls: isWhitelisted asks one of them, and cleanItem routes through another.
 */
package com.miui.optimizecenter.clean;

import android.content.Context;

import com.miui.optimizecenter.model.CleanModel;
import com.miui.optimizecenter.whitelist.WhiteListManager;
import com.miui.optimizecenter.whitelist.WhiteListManager2;
import com.miui.optimizecenter.whitelist.WhiteListRules;

public class CleanManager2 {
    private static CleanManager2 instance;
    private WhiteListManager2 whitelist;
    private WhiteListRules whitelistStore;
    private WhiteListManager cleaner;

    public CleanManager2(Context context) {
        this.whitelist = WhiteListManager2.getInstance(context);
        this.cleaner = WhiteListManager.getInstance(context);
        this.whitelistStore = WhiteListRules.getInstance(context);
    }

    /**
     * Created lazily under synchronization from the application context, so the singleton does not
     * keep a short-lived context that a caller passed in.
     */
    public static synchronized CleanManager2 getInstance(Context context) {
        if (instance == null) {
            instance = new CleanManager2(context.getApplicationContext());
        }
        return instance;
    }

    public boolean isWhitelisted(int userId, String path){
        return whitelist.isWhiteListed(userId, path);
    }

    /**
     * Nothing is deleted here despite the name: the item goes to the add method for its scan type,
     * with only the fields that method takes. A type not in the switch, for example 64, matches no
     * case and the call does nothing.
     */
    public void cleanItem(CleanModel item){
        int scanType = item.getScanType();
        // Adds the item to the whitelist matching its scan type
        switch (scanType){
            case 1:
            case 4:
            case 1024:
            case 2048:
                cleaner.addCacheWhiteList(item.getName(), item.getPath(), item.getPackageName(), "", item.getDesc());
                break;
            case 2:
                cleaner.addResidualWhiteList(item.getName(), item.getPath(), item.getDesc());
                break;
            case 16:
                cleaner.addApkWhiteList(item.getPath(), item.getName());
                break;
            case 128:
            case 256:
            case 4096:
                cleaner.addLargeFileWhiteList(item.getPath());
                break;
            case 8:
            case 131072:
                cleaner.addAdWhiteList(item.getName(), item.getPath());
                break;
        }
    }
}
