/*
 * Runs one ScanTask on its own thread, calling prepare and then scan with the sub-controller that
 * WorkerThread2 created for it.
 */
package com.alterel.cache2;

class TaskThread extends Thread{
    
    final WorkerThread2 owner;
    final ScanTask task;
    final ScanController gate;
    
    TaskThread(WorkerThread2 owner, ScanTask task, ScanController gate) {
        super();
        this.owner = owner;
        this.task = task;
        this.gate = gate;
    }
    
    @Override
    public void run() {
        this.task.prepare();
        this.task.scan(this.gate);
    }
}
