/*
 * Result codes that an update task reports through onFinished. Each code is a distinct power of
 * two, and each call reports one code.
 */
package com.galrator.v2.rule.task;

public interface IUpdateCallback {

    int SUCCESS = 1;
    int UP_TO_DATE = 2;
    int ERROR_NET = 4;
    int ERROR_OTHER = 8;

    void onFinished(int resultCode);
}
