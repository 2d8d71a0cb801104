/*
 * Keeps the filter rules read from FilterListUpdater's cached list in memory and answers whether a
 * table and column index pair is listed. The single instance loads rules on first use;
 * FilterUpdateThread calls reload after a successful fetch to swap in the new list. reload and
 * containsRule both hold lock, so a lookup never sees a half-filled list. checkFile separately
 * compares a file's MD5 with an expected hex string.
 */
package com.alterel.filter;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class FilterManager {
    public final static String TABLE_NAME_STUB = "expand_filter_table_name_stub";
    public final static String FILTER_INDEX_1 = "1";
    public final static String FILTER_INDEX_2 = "2";
    public final static String FILTER_INDEX_3 = "3";
    public final static String FILTER_INDEX_4 = "4";
    public final static String FILTER_INDEX_5 = "5";
    public final static String FILTER_INDEX_6 = "6";
    public final static String FILTER_INDEX_7 = "7";
    public final static String FILTER_INDEX_8 = "8";
    public final static String FILTER_INDEX_9 = "9";
    public final static String FILTER_INDEX_10 = "10";

    private static FilterManager instance;
    private List rules = new ArrayList();
    
    /**
     * Guards rules only; getInstance synchronizes on the class instead.
     */
    Object lock = new byte[0];

    public static synchronized FilterManager getInstance() {
        if (instance == null) {
            instance = new FilterManager();
            instance.reload();
        }
        return instance;
    }

    public void reload() {
        synchronized (lock) {
            rules.clear();
            // loadFilterRules gives an empty list for a missing or rejected cache, which leaves no
            // rules and makes containsRule return false.
            rules.addAll(FilterListUpdater.loadFilterRules());
        }
    }

    public boolean containsRule(String tableName, String columnIndex) {
        synchronized (lock) {
            for (Iterator i = rules.iterator(); i.hasNext();) {
                FilterRule rule = (FilterRule) i.next();
                if (rule.matches(tableName, columnIndex)) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * Whether the file at filePath is the one with that MD5 (hex, any case), as the cloud part
     * checks downloaded files.
     */
    public boolean checkFile(String filePath, String md5) {
        if (filePath == null || md5 == null) {
            return false;
        }
        try (InputStream in = new FileInputStream(filePath)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) > 0) {
                digest.update(buffer, 0, read);
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : digest.digest()) {
                // "%02x" pads each byte, so 0x0a becomes "0a" and the 16-byte digest yields 32 hex
                // characters for the case-insensitive compare.
                hex.append(String.format("%02x", b));
            }
            return hex.toString().equalsIgnoreCase(md5);
        } catch (IOException | NoSuchAlgorithmException e) {
            // A missing or unreadable file gives false instead of an exception.
            return false;
        }
    }
}
