/*
 * Read-only view of a junk scan result: the collected entries, whether collection has finished,
 * and a count.
 */
package com.tordatia.junk.engine;

import com.drarivik.cleaner.bean.JunkInfoBase;

import java.util.ArrayList;

public interface IJunkInfoList {
    public ArrayList<JunkInfoBase> getJunkInfos();

    public boolean isFinished();

    public int getCount();
}
