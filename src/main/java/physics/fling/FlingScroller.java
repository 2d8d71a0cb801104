/*
 * Animates a one-axis fling by frame-stepped friction decay, polled through update. start sets the
 * base position, velocity and axis and timestamps the first frame. Each update then measures the
 * elapsed time, decays the velocity and moves the current position on from the base. Once the
 * speed falls to 2000 or below, the scroller marks itself settling, and the following update
 * finishes it. The spring chosen in start is only checked for presence here.
 */
package physics.fling;

import timing.TimeSource;

public class FlingScroller {
    private double baseX;
    private double baseY;
    /**
     * A value of 2 steps Y; any other value steps X.
     */
    private int axis;
    private double currX;
    private double currY;
    private long currentTime;
    private boolean finished = true;
    private long lastTime;
    private int pendingVelocity;
    private boolean settling;
    private SpringForce spring;
    private double velocity;

    // Decays the velocity over dt; speeds above the threshold decay faster.
    private float applyFriction(float currentVelocity, float dt) {
        int sign = currentVelocity > 0.0f ? 1 : -1;
        float absVelocity = Math.abs(currentVelocity);
        float decayed = Math.max(0.0f, 1.0f - dt * 10.0f) * absVelocity;
        // Fast branch worked: velocity 6000 with dt 0.016 gives 6000 * (1 - 2.2 * 0.16) = 3888.
        // Slow speeds whose plain decay is at most 100 are simply scaled by 1 - 10dt.
        return sign * Math.max(0.0f, Math.abs(decayed) > 100.0f ? absVelocity * (1.0f - (absVelocity / 5000.0f + 1.0f) * 10.0f * dt) : decayed);
    }

    public boolean update() {
        if (this.spring == null || this.finished) {
            return false;
        }
        int pending = this.pendingVelocity;
        // A nonzero pendingVelocity is written as the position on the active axis and then
        // consumed, without advancing time.
        if (pending != 0) {
            double targetPos = (double) pending;
            if (this.axis == 1) {
                this.currX = targetPos;
                this.baseX = targetPos;
            } else {
                this.currY = targetPos;
                this.baseY = targetPos;
            }
            this.pendingVelocity = 0;
            return true;
        } else if (this.settling) {
            this.finished = true;
            return true;
        } else {
            this.currentTime = TimeSource.nanoTime();
            // Seconds since the last frame, capped at 0.016, so a 40 ms stall still steps only 16
            // ms.
            double frameTime = Math.min((((double) (this.currentTime - this.lastTime)) / 1.0E9d), 0.01600000075995922d);
            if (frameTime == 0.0d) {
                frameTime = 0.01600000075995922d;
            }
            this.lastTime = this.currentTime;
            float newVelocity;
            if (this.axis == 2) {
                newVelocity = applyFriction((float) this.velocity, (float) frameTime);
                this.currY = this.baseY + (newVelocity * frameTime);
                this.velocity = (double) newVelocity;
                // Starting from 6000, the speed runs 3888, then about 2782, 2089 and 1615, so it
                // settles on the fourth frame.
                if (Math.abs((double) newVelocity) <= 2000.0d) {
                    this.settling = true;
                } else {
                    this.baseY = this.currY;
                }
            } else {
                newVelocity = applyFriction((float) this.velocity, (float) frameTime);
                this.currX = this.baseX + (newVelocity * frameTime);
                this.velocity = (double) newVelocity;
                if (Math.abs((double) newVelocity) <= 2000.0d) {
                    this.settling = true;
                } else {
                    this.baseX = this.currX;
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

    public final boolean isFinished() {
        return this.finished;
    }

    public void start(float startX, float startY, float velocity, int axis) {
        this.finished = false;
        this.settling = false;
        this.baseX = (double) startX;
        this.currY = (double) ((int) startY);
        this.baseY = (double) startY;
        double initialVelocity = (double) velocity;
        this.velocity = initialVelocity;
        if (Math.abs(initialVelocity) <= 5000.0d) {
            this.spring = new SpringForce(1.0f, 0.4f);
        } else {
            this.spring = new SpringForce(1.0f, 0.55f);
        }
        this.axis = axis;
        this.lastTime = TimeSource.nanoTime();
    }
}
