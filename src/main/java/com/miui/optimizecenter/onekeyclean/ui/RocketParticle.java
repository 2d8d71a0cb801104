/*
 * Moves a drawable vertically over a fixed duration and keeps its bounds centered on a tracked
 * position. setup places it and starts the run, advance steps the elapsed time and recomputes y,
 * and draw paints it at the last computed bounds. reset clears all state for reuse.
 */
package com.miui.optimizecenter.onekeyclean.ui;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public class RocketParticle {
    private Drawable drawable;
    private Rect bounds;
    private int width = 0;
    private int height = 0;
    private Point position;
    private int targetY;
    private long duration;
    private long elapsed;
    public RocketParticle(Drawable drawable){
        this.drawable = drawable;
        this.bounds = new Rect(0, 0, 0, 0);
        this.position = new Point(0, 0);
        this.reset();
    }
    public void setDuration(int duration){
        this.duration = duration;
    }
    public void reset(){
        this.bounds.set(0,0,0,0);
        this.width = this.height = 0;
        this.position.set(0,0);
        this.targetY = 0;
        this.elapsed = this.duration = 0L;
    }
    /**
     * Half sizes use integer division, so an odd width of 11 gives a half of 5 and bounds 10 wide.
     */
    public void updateBounds(){
        int halfWidth = this.width / 2;
        int halfHeight = this.height / 2;
        this.bounds.left = this.position.x - halfWidth;
        this.bounds.top = this.position.y - halfHeight;
        this.bounds.right = this.position.x + halfWidth;
        this.bounds.bottom = this.position.y + halfHeight;
        this.drawable.setBounds(this.bounds);
    }
    public boolean isRunning() {
        return this.elapsed < this.duration;
    }
    /**
     * Does not clear elapsed, so a reused particle needs reset first or isRunning may already be
     * false.
     */
    public void setup(int width, int height, int curX, int curY, int targetY, int duration) {
        this.width = width;
        this.height = height;
        this.position.x = curX;
        this.position.y = curY;
        this.targetY = targetY;
        this.duration = (long)duration;
        this.updateBounds();
    }
    /**
     * Y is interpolated from 0 toward targetY: with duration 500, targetY 400 and 250 ms elapsed,
     * progress 0.5 gives y 200. Clamping at 1 makes an overshooting elapsed land exactly on
     * targetY.
     */
    public void advance(long ms) {
        if (this.elapsed < this.duration) {
            this.elapsed += ms;
            float progress = Math.min(1.0F, (float)this.elapsed * 1.0F / (float)this.duration);
            this.position.y = (int)((float)this.targetY * progress);
            this.updateBounds();
        }
    }
    public void draw(Canvas canvas) {
        this.drawable.draw(canvas);
    }
}
