/*
 * Drains the TaskRunner's queue on one thread, running each task in order. A task with no delay
 * runs inline on the runner's gate. A delayed task runs on a TaskThread with its own
 * ScanController, which a GateCallback keeps in step with the runner's gate, and it is timed out
 * once its budget runs out. However the loop ends, the tasks still queued are reported as skipped,
 * the runner is marked finished and the string cache's databases are closed.
 */
package com.alterel.cache2;

import android.os.SystemClock;

import com.alterel.func.cache.LocalStringCache;

class WorkerThread2 extends Thread{
    
    final TaskRunner owner;
    
    WorkerThread2(TaskRunner owner) {
        super();
        this.owner = owner;
    }
    
    @Override
    public void run() {
        TaskRunner.TaskEntry entry = null;
        try{
            // On an empty queue this returns at once, but the finally block still marks the runner
            // finished.
            if(this.owner.queue.isEmpty())
                return;

            entry = (TaskRunner.TaskEntry) this.owner.queue.poll();
            // 上一个延时任务剩余的等待时长
            long leftTime = 0L;
            for(; entry != null; entry = (TaskRunner.TaskEntry) this.owner.queue.poll()){
                if(entry.task == null)
                    continue;

                // 已停止则跳过当前任务并退出
                if (this.owner.gate.isStopped()) {
                    if(this.owner.listener != null)
                        this.owner.listener.onTaskSkipped(entry.task);

                    return;
                }
                
                if(entry.delay <= 0){
                    entry.task.prepare();
                    entry.task.scan(this.owner.gate);
                }else{
                    final ScanController subStepGate = new ScanController();
                    final ScanTask inTask = entry.task;
                    TaskThread tt = new TaskThread(this, inTask, subStepGate);

                    // 在主控制器上加个监听器，以便主控制器暂停/恢复/停止时同步到子任务的控制器
                    int subsToken = this.owner.gate.addObserver(new GateCallback(this, subStepGate));

                    tt.start();
                    // 正常结束时为耗时，被中断时为开始时间
                    long elapsed = 0;
                    try {
                        elapsed = SystemClock.uptimeMillis();
                        // For example, delay 300 with 100 ms carried over waits up to 400 ms; if
                        // the task returns after 150 ms, 250 ms carries forward.
                        tt.join(entry.delay + leftTime);
                        elapsed = SystemClock.uptimeMillis() - elapsed;
                    }catch (InterruptedException e) {
                        // On an interrupt, elapsed still holds the start timestamp, so leftTime
                        // falls far below zero and the task is timed out.
                        e.printStackTrace();
                    }finally{
                        leftTime = entry.delay + leftTime - elapsed;
                        // When the budget is spent, the sub-controller is timed out and the carry
                        // resets to zero; join only stops waiting, so the TaskThread may still be
                        // running.
                        if(leftTime <= 0){
                            subStepGate.timeOut();
                            leftTime = 0;
                        }
                        if(subsToken >= 0)
                            this.owner.gate.removeObserver(subsToken);
                    }

                }
            }
        }finally{
            // 如果清空任务前退出，则为所有未执行的任务执行通知方法
            if(!this.owner.queue.isEmpty() && this.owner.listener != null){
                for(;;){
                    entry = (TaskRunner.TaskEntry) this.owner.queue.poll();
                    if(entry == null)
                        break;
                    if(entry.task == null)
                        continue;

                    this.owner.listener.onTaskSkipped(entry.task);
                }
            }
            
            TaskRunner.Listener listener = this.owner.listener;
            if(listener != null)
                listener.onStateChanged(this.owner.state, TaskRunner.STATE_FINISHED);
            // The state is set after the listener call, matching the contract that the listener
            // sees the old state.
            this.owner.state = TaskRunner.STATE_FINISHED;
            
            LocalStringCache.getInstance().closeAllDatabases();
        }
    }
}
