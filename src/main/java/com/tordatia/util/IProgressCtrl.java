/*
 * A single stop query, taken as a parameter by several native declarations in FileSystemHelper.
 */
package com.tordatia.util;

public interface IProgressCtrl {

    /**
     * 是否停止，如果返回 true，则需要退出执行。
     */
    boolean isStop();
}
