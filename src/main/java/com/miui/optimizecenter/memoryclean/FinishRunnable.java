/*
 * Posted task that closes the owning activity by calling finish() when it runs.
 */
package com.miui.optimizecenter.memoryclean;

class FinishRunnable implements Runnable {

  final OneKeyCleanActivity owner;

  FinishRunnable(OneKeyCleanActivity activity) {
    owner = activity;
  }

  @Override
  public void run() {
    owner.finish();
  }
}
