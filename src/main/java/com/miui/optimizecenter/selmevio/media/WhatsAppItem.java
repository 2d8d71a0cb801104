/*
 * Card model registered under the "whatsapp" key that carries a layout id together with a file
 * count, total count, sort rank, path and modification time for one card.
 */
package com.miui.optimizecenter.selmevio.media;

import com.miui.optimizecenter.information.card.CardModel;

public class WhatsAppItem extends CardModel {
    /**
     * Stays 0 until setModifyTime is called; neither constructor takes a time.
     */
    private long modifyTime = 0L;
    private int fileCount;
    private String path;
    private int sortRank;
    private int layoutId;
    private int totalCount;

    public void setModifyTime(long modifyTime) {
        this.modifyTime = modifyTime;
    }

    /**
     * Returns the id given at construction, so each instance can use its own layout.
     */
    @Override
    public int getLayoutId() {
        return this.layoutId;
    }

    public long getModifyTime() {
        return this.modifyTime;
    }

    public int getFileCount() {
        return this.fileCount;
    }

    public int getTotalCount() {
        return this.totalCount;
    }


    /**
     * Leaves file count, total count and sort rank at 0 and path null; only the layout id is set.
     */
    public WhatsAppItem(int layoutId) {
        super("whatsapp");

        this.layoutId = layoutId;
    }

    public WhatsAppItem(int layoutId, int fileCount, int sortRank, int totalCount, String path) {
        super("whatsapp");

        this.modifyTime = 0L;
        this.fileCount = fileCount;
        this.sortRank = sortRank;
        this.totalCount = totalCount;
        this.layoutId = layoutId;
        this.path = path;
    }
    public int getSortRank() {
        return this.sortRank;
    }
}
