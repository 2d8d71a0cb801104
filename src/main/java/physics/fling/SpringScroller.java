/*
 * Animates one axis toward a target with a damped spring, polled through update. start records the
 * start and target positions for both axes, the velocity, the axis and a spring, which is softer
 * for slow flings or when asked. Each update then integrates the velocity over the elapsed frame
 * time and moves the position. When a step crosses the target relative to the start, or lands
 * within 1 of it, the position snaps to the target and the next update finishes.
 * setPendingVelocity lets a caller force a position jump on the next update.
 */
package physics.fling;

import timing.TimeSource;

public class SpringScroller {
    private double currX;
    private double currY;
    private long currentTime;
    private boolean finished = true;
    private long lastTime;
    private int pendingVelocity;
    private SpringForce spring;
    private double targetX;
    private double targetY;
    private double velocity;
    private int axis;
    private double posX;
    private double posY;
    /**
     * Set only in start, so isAtRest measures a crossing against the starting position rather than
     * the last frame.
     */
    private double prevX;
    private double prevY;
    private boolean reachedTarget;
    private double startVelocity;

    public boolean update() {
        if (this.spring == null || this.finished) {
            return false;
        }
        int pending = this.pendingVelocity;
        if (pending != 0) {
            double targetPos = (double) pending;
            if (this.axis == 1) {
                this.currX = targetPos;
                this.posX = targetPos;
            } else {
                this.currY = targetPos;
                this.posY = targetPos;
            }
            this.pendingVelocity = 0;
            return true;
        } else if (this.reachedTarget) {
            this.finished = true;
            return true;
        } else {
            this.currentTime = TimeSource.nanoTime();
            double frameTime = Math.min((((double) (this.currentTime - this.lastTime)) / 1.0E9d), 0.01600000075995922d);
            if (frameTime == 0.0d) {
                frameTime = 0.01600000075995922d;
            }
            this.lastTime = this.currentTime;
            double newPosition;
            if (this.axis == 2) {
                // With response 0.4, position 0, target 100 and velocity 0, one 16 ms step gives a
                // velocity of about 394.8 and a position of about 6.3.
                double newVelocity = this.spring.integrate(this.velocity, frameTime, this.targetY, this.posY);
                newPosition = this.currY = this.posY + (newVelocity * frameTime);
                this.velocity = newVelocity;
                if (isAtRest(newPosition, this.prevY, this.targetY)) {
                    this.reachedTarget = true;
                    // Snapping hides any overshoot, so the last reported value is exactly the
                    // target.
                    this.currY = this.targetY;
                } else {
                    this.posY = this.currY;
                }
            } else {
                double newVelocity = this.spring.integrate(this.velocity, frameTime, this.targetX, this.posX);
                newPosition = this.currX = this.posX + (newVelocity * frameTime);
                this.velocity = newVelocity;
                if (isAtRest(newPosition, this.prevX, this.targetX)) {
                    this.reachedTarget = true;
                    this.currX = this.targetX;
                } else {
                    this.posX = this.currX;
                }
            }
            return true;
        }
    }

    public final void reset() {
        this.finished = true;
        this.pendingVelocity = 0;
    }

    public final int getCurrX() {
        return (int) this.currX;
    }

    public final int getCurrY() {
        return (int) this.currY;
    }

    public boolean isAtRest(double currentValue, double previousValue, double targetValue) {
        // Crossing the target from either side counts as rest, e.g. start 0, target 100, current
        // 100.5.
        if (previousValue < targetValue && currentValue > targetValue) {
            return true;
        }
        if (previousValue > targetValue && currentValue < targetValue) {
            return true;
        }
        // When the start lies exactly on the target, rest is decided by whether the start
        // velocity's sign differs from the current position's sign.
        if (previousValue == targetValue && Math.signum(this.startVelocity) != Math.signum(currentValue)) {
            return true;
        }
        if (Math.abs(currentValue - targetValue) < 1.0d) {
            return true;
        }
        return false;
    }

    public final boolean isFinished() {
        return this.finished;
    }

    public void start(float initX, float targetX, float initY, float targetY, float velocity, int axis, boolean useSoftSpring) {
        this.finished = false;
        this.reachedTarget = false;
        this.posX = (double) initX;
        this.prevX = (double) initX;
        this.targetX = (double) targetX;
        this.posY = (double) initY;
        this.prevY = (double) initY;
        this.currY = (double) ((int) initY);
        this.targetY = (double) targetY;
        this.startVelocity = (double) velocity;
        this.velocity = (double) velocity;
        // Speeds up to 5000, or any speed when useSoftSpring is set, use response 0.4; faster
        // speeds use 0.55.
        if (Math.abs((double) velocity) <= 5000.0d || useSoftSpring) {
            this.spring = new SpringForce(1.0f, 0.4f);
        } else {
            this.spring = new SpringForce(1.0f, 0.55f);
        }
        this.axis = axis;
        this.lastTime = TimeSource.nanoTime();
    }

    public void setPendingVelocity(int value) {
        this.pendingVelocity = value;
    }
}
