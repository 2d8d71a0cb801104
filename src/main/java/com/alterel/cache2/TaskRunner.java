/*
 * Collects ScanTask entries into a queue before work begins, then hands the whole queue to one
 * WorkerThread2 that runs the tasks in order. The shared ScanController gates pausing, stopping
 * and waiting. The worker reads queue, gate, listener and state directly, and sets state to
 * STATE_FINISHED when it ends. Once start has run, worker stays set, so start, addTask and
 * addTaskDelayed return false from then on.
 */
package com.alterel.cache2;

import android.os.SystemClock;

import java.util.LinkedList;
import java.util.Queue;

/**
 * TaskRunner用于处理一组任务，这组任务的处理过程独占工作线程。
 */
public class TaskRunner {

    public static final int MODE_SYNC       = 0;
    public static final int MODE_ASYNC      = 1;

    public static final int STATE_IDLE      = 0;
    public static final int STATE_RUNNING   = 1;
    public static final int STATE_FINISHED  = 2;

    /**
     * 用于监听TaskRunner的监听器接口
     * 
     */
    public static interface Listener {
        /**
         * 状态切换的时候会调用此方法，注意此方法调用时状态尚未切换，
         * 不保证切换到的状态会持续多久
         * 
         * @param from 切换的原状态
         * @param to 切换到的目标状态
         */
        public void onStateChanged(int from, int to);

        /**
         * 任务因为工作线程停止而没有执行
         * 
         * @param task 被跳过的任务
         */
        public void onTaskSkipped(ScanTask task);
    }

    /**
     * Written in start and, at the end of the run, by WorkerThread2; getState and isRunning read
     * it without taking the lock.
     */
    protected int           state = STATE_IDLE;
    protected ScanController gate = new ScanController();
    protected Thread        worker = null;
    /**
     * Holds TaskEntry objects; it is filled only before start and then drained by WorkerThread2
     * with poll.
     */
    protected Queue         queue = new LinkedList();
    protected Listener      listener = null;
    /**
     * Set true by the first successful add and never cleared, so isSubmitted stays true after the
     * queue is drained.
     */
    private boolean         submitted = false;

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * 开始处理任务队列
     * 
     * @return 是否成功开始处理任务队列
     */
    public boolean start() {
        synchronized (this){
            // 工作中不能重复操作
            if (this.worker != null) {
                return false;
            }

            // 重置
            this.gate.resume();

            // The gate was resumed just above, so a pause or stop left over from earlier calls
            // does not hold the new worker.
            this.worker = new WorkerThread2(this);

            // The listener is told while state still holds the old value, as the Listener contract
            // states.
            if(this.listener != null){
                this.listener.onStateChanged(this.state, STATE_RUNNING);
            }
            this.state = STATE_RUNNING;

            // 启动工作线程
            this.worker.start();

            return true;
        }
    }

    /**
     * 暂停处理任务队列
     * 
     * @return 是否成功暂停
     */
    public boolean pause() {
        synchronized(this) {
            // This still returns true after the worker has finished, since worker is not cleared.
            if(this.worker == null) return false;

            this.gate.pause();
            return true;
        }
    }

    /**
     * 取运行状态
     */
    public int getState(){
        return state;
    }

    /**
     * 停止任务队列的处理
     */
    public void stop() {
        synchronized (this){
            if (this.worker == null) {
                return;
            }

            // This only signals the gate; WorkerThread2 checks isStopped before each task and
            // reports the remaining tasks as skipped.
            this.gate.stop();
        }
    }

    /**
     * 是否处于运行状态
     * 
     * @return 是否处于运行状态
     */
    public boolean isRunning() {
        return (this.state == STATE_RUNNING);
    }

    /**
     * 增加一个需要处理的任务
     * 
     * 在任务处理开始后将不能再增加任务
     * 
     * @param task 需要处理的任务
     * @return 是否成功增加了任务
     */
    public boolean addTask(ScanTask task) {
        if(task == null)
            return false;

        synchronized (this) {
            if (this.worker != null) {
                return false;
            }

            submitted = true;
            // A delay of 0 makes WorkerThread2 run the task inline on its own thread.
            this.queue.offer(new TaskEntry(task, /* delay = */ 0));
            return true;
        }
    }

    public synchronized boolean isSubmitted() {
        return submitted;
    }

    /**
     * 增加一个需要处理的任务
     * 
     * 在任务处理开始后将不能再增加任务
     * 
     * @param task 需要处理的任务
     * @param delay 等待本任务执行的时长，单位毫秒，超时后通知本任务超时
     * @return 是否成功增加了任务
     */
    public boolean addTaskDelayed(ScanTask task, int delay) {
        // A negative delay is rejected; zero is accepted and behaves like addTask.
        if(task == null || delay < 0)
            return false;

        synchronized (this) {
            if (this.worker != null) {
                return false;
            }

            submitted = true;
            this.queue.offer(new TaskEntry(task, delay));
            return true;
        }
    }

    /**
     * 让控制器等待指定时长
     * 
     * @param timeoutMilli 等待时长
     */
    public void waitFor(long timeoutMilli) {
        synchronized (this) {
            // 停止工作后不能继续等待
            if (this.worker == null) {
                return;
            }

            this.gate.waitFor(timeoutMilli);
        }
    }
    
    /**
     * Pairs a task with its delay in milliseconds; as a non-static inner class, each entry also
     * refers to its TaskRunner.
     */
    protected class TaskEntry {
        public ScanTask task  = null;
        public int          delay = 0;
        
        public TaskEntry(ScanTask task, int delay) {
            this.task  = task;
            this.delay = delay;
        }
    }
    
    /**
     * 等待工作线程结束
     * @param timeOutMs 等待时长，单位毫秒，0表示一直等待
     * @return 0表示等待结束，1表示等待超时，-1表示参数错误，-2表示未启动，-3表示等待被中断
     */
    public int joinWorker(long timeOutMs) {
        if (timeOutMs < 0 ) return -1;

        // 在锁内取出工作线程，锁外等待
        Thread currentWorker = null;
        // The worker is copied under the lock and joined outside it, so stop, pause and the other
        // synchronized methods are not blocked during the wait.
        synchronized (this) {
            if (this.worker == null) {
                return -2;
            } else {
                currentWorker = this.worker;
            }
        }

        try {
            long startTime = SystemClock.uptimeMillis();
            currentWorker.join(timeOutMs);
            long endTime = SystemClock.uptimeMillis();
            // For example, timeOutMs 500 with 520 ms measured gives 500 - 520 = -20, so this
            // returns 1. With timeOutMs 0, join waits indefinitely and the result is 0.
            if (timeOutMs > 0 && (timeOutMs - (endTime - startTime)) <= 0L) {
                return 1;
            } else {
                return 0;
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
            return -3;
        }
    }
}
