/*
 * Forwards each pause, resume, time-out, stop and wait call straight to the ScanController it was
 * built with. WorkerThread2 registers it on the runner's gate so that a delayed task's own
 * controller follows the runner.
 */
package com.alterel.cache2;

class GateCallback implements ControlObserver {

    final WorkerThread2 owner;
    final ScanController gate;

    GateCallback(WorkerThread2 owner, ScanController gate) {
        this.owner = owner;
        this.gate = gate;
    }

    @Override
    public void pause() {
        this.gate.pause();
    }

    @Override
    public void resume() {
        this.gate.resume();
    }

    @Override
    public void timeOut() {
        this.gate.timeOut();
    }

    @Override
    public void stop() {
        this.gate.stop();
    }

    @Override
    public void waitFor(long ms) {
        this.gate.waitFor(ms);
    }

}
