package com.miui.optimizecenter.information.card;

/**
 * One row of the data-usage ranking card: an app and the traffic it used, as the network
 * assistant's provider reports it (bytes, as text). The rank is -1 until one is given.
 */
public class AppTrafficItem {
    private final int rank;
    private final String packageName;
    private final String trafficUsed;

    public AppTrafficItem(int rank, String packageName, String trafficUsed) {
        this.rank = rank;
        this.packageName = packageName;
        this.trafficUsed = trafficUsed;
    }

    public int getRank() {
        return rank;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getTrafficUsed() {
        return trafficUsed;
    }
}
