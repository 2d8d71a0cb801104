package com.miui.optimizecenter.config;

/**
 * Endpoints for the whitelist fetch, the result-page layout request and statistics upload.
 */
public class ServerUrl {
    /**
     * white list of the trash cleaner.
     */
    public static final String WHITE_LIST = "https://api.cleaner.example/trashCleaner/whiteList";
    
    /**
     * layout of the clean result page.
     */
    public static final String CLEAN_RESULT = "https://adv.cleaner.example/info/layout";
    
    /**
     * statistics report.
     */
    public static final String STATISTICS = "https://data.cleaner.example/stat/report";
}
