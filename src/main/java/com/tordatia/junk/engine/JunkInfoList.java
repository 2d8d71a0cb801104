/*
 * Mutable holder behind IJunkInfoList: a producer replaces the entry list and sets the finished
 * flag, and readers query both through the interface.
 */
package com.tordatia.junk.engine;

import com.drarivik.cleaner.bean.JunkInfoBase;

import java.util.ArrayList;

public class JunkInfoList implements IJunkInfoList {
    /**
     * Starts as an empty list, so getJunkInfos returns null only after setJunkInfos is given null.
     */
    private ArrayList<JunkInfoBase> infos = new ArrayList<>();
    private boolean finished = false;
    private int count = 0;

    @Override
    public ArrayList<JunkInfoBase> getJunkInfos() {
        // Returns the stored list itself, so a caller's changes to it show up in this object.
        return infos;
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public boolean isFinished() {
        return finished;
    }

    public void setJunkInfos(ArrayList<JunkInfoBase> infos) {
        // Stores the reference without copying, replacing the initial empty list.
        this.infos = infos;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }
}
