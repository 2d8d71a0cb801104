package com.miui.optimizecenter.result;

/**
 * One row of a ranking card on the result page: the title (an app's package name for the data
 * usage ranking) and its value as text (bytes). The rank is -1 until one is given.
 */
public class RankDataModel {
    private final int rank;
    private final String title;
    private final String value;

    public RankDataModel(int rank, String title, String value) {
        this.rank = rank;
        this.title = title;
        this.value = value;
    }

    public int getRank() {
        return rank;
    }

    public String getTitle() {
        return title;
    }

    public String getValue() {
        return value;
    }
}
