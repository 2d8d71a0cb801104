/*
 * Declares control of a long-running scan task, with integer codes for none, stop, time-out and
 * pause, a status query, a stop check and observer registration.
 */
package com.tordatia.junk.scan;

/**
 *
 * 扫描任务控制，可以支持 暂停，停止，定时等操作。
 * 需要与消耗时间的扫描任务共同协作，控制任务在某个时刻做某种操作（比如，在找某类文件是充许暂停）
 */
public interface IScanTaskController {

    /**
     * 无，正常
     */
    public static final int TASK_CTRL_NONE = 0;

    /**
     * 停止命令。
     * 扫描任务立即停止
     */
    public static final int TASK_CTRL_STOP = 1;

    /**
     * 超过扫描时间
     */
    public static final int TASK_CTRL_TIME_OUT = 2;

    /**
     * 暂停命令
     * 扫描任务暂停
     */
    public static final int TASK_CTRL_PAUSE = 3;

    /**
     * Returns an int status, for which the TASK_CTRL_ constants above define values.
     */
    public int getStatus();

    /**
     * 等到任务真停下来，才充许开始新的操作。
     */
    public boolean checkStop();

    int	addObserver(ScanObserver o);
    public void removeObserver(int seed);
}
