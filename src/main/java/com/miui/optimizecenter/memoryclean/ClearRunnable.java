package com.miui.optimizecenter.memoryclean;

/**
 * Posted task that starts the rocket animation; rocketView must be set when it runs.
 */
class ClearRunnable implements Runnable {

  final OneKeyCleanActivity owner;

  ClearRunnable(OneKeyCleanActivity activity) {
    owner = activity;
  }

  @Override
  public void run() {
    owner.rocketView.startRocket();
  }
}
