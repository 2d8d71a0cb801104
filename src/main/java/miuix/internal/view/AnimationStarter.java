/*
 * Starts the controller's content-alpha-out and stroke-scale-out springs, leaving alone any that
 * are already running; CheckBoxAnimController.endAnimations posts it 50 ms after a checked
 * release.
 */
package miuix.internal.view;

class AnimationStarter implements Runnable {
    final CheckBoxAnimController owner;

    AnimationStarter(CheckBoxAnimController controller) {
        this.owner = controller;
    }

    @Override
    public void run() {
        if (!this.owner.contentAlphaOutAnimator.isRunning()) {
            this.owner.contentAlphaOutAnimator.start();
        }
        if (!this.owner.strokeScaleOutAnimator.isRunning()) {
            this.owner.strokeScaleOutAnimator.start();
        }
    }
}
