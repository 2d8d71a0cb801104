/*
 * Static in-memory map from integer ids to CleanSelection objects. Ids start at 1000 and rise by
 * one per generateId call. Id -1 yields a new empty selection, and an unknown id yields null.
 */
package com.miui.optimizecenter.appspecificclean.util;

import com.miui.optimizecenter.appspecificclean.data.CleanSelection;

import java.util.HashMap;
import java.util.Map;

public class CleanSessionRegistry {
    private static int nextId = 1000;
    private static Map<Integer, CleanSelection> sessions = new HashMap();

    public static int generateId() {
        return nextId++;
    }

    public static void putSession(int id, CleanSelection selection) {
        sessions.put(id, selection);
    }

    public static CleanSelection getSession(int id) {
        return (CleanSelection)(id == -1 ? new CleanSelection() : (CleanSelection)sessions.get(id));
    }
}
