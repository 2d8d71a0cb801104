/*
 * A View that draws small bitmaps ("bits") spiralling inward from a circle towards its centre.
 * startExec creates BitSeries particles, each with a random bitmap, start angle and bounds, and
 * starts a 2500 ms animator for each one. Animator updates store the progress and invalidate the
 * view, onDraw draws every live particle, and the animation end removes the particle from the
 * shared list. startAutoExec and stopAutoExec run a Handler loop that spawns 15 bits on the first
 * tick and 3 on each later tick, 500 ms apart, while running is true.
 */
package com.miui.optimizecenter.main;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.LinearInterpolator;

import com.alterel.sdk.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

public class BitsView extends View {
    /**
     * Shared by startExec (adds), onDraw (iterates) and each particle's animation-end listener
     * (removes itself).
     */
    private List<BitSeries> bitSeriesList = new ArrayList<BitSeries>();
    private Bitmap[] bitBitmapArray;
    private Random random;
    private Handler handler;
    private boolean running = false;
    /**
     * Alpha for particles drawn while not running, i.e. after stopAutoExec. startAutoExec
     * overwrites it.
     */
    private int bitsAlpha = 80;

    public BitsView(Context context) {
        super(context);
        init(context);
    }

    public BitsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BitsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        random = new Random();
        bitBitmapArray = new Bitmap[4];
        bitBitmapArray[0] = ((BitmapDrawable) context.getResources()
                .getDrawable(R.drawable.bits_1)).getBitmap();
        bitBitmapArray[1] = ((BitmapDrawable) context.getResources()
                .getDrawable(R.drawable.bits_2)).getBitmap();
        bitBitmapArray[2] = ((BitmapDrawable) context.getResources()
                .getDrawable(R.drawable.bits_3)).getBitmap();
        bitBitmapArray[3] = ((BitmapDrawable) context.getResources()
                .getDrawable(R.drawable.bits_4)).getBitmap();
        // Message 1 is the first tick posted by startAutoExec and spawns 15 bits; message 0 is
        // every later tick and spawns 3. The running check stops a tick that is already queued
        // from spawning or rescheduling after stopAutoExec. Example: starting at t=0 gives 15 bits
        // at 500 ms, then 3 at 1000 ms, 1500 ms and so on.
        handler = new Handler() {
            public void handleMessage(Message msg) {
                if (running) {
                    if (msg.what == 0) {
                        startExec(3, false);
                    } else {
                        startExec(15, false);
                    }

                    // Always reposts code 0, so only the first tick uses the larger batch.
                    handler.sendEmptyMessageDelayed(0, 500);
                }
            }
        };
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (getVisibility() != View.VISIBLE)
            return;

        if (bitSeriesList == null)
            return;

        // Removal happens in the animator's end callback, not during this loop.
        Iterator<BitSeries> it = bitSeriesList.iterator();
        while (it.hasNext()) {
            BitSeries bitSeries = it.next();
            bitSeries.draw(canvas, running);
        }
    }

    private Bitmap getRandomBit() {
        if (bitBitmapArray != null) {
            return bitBitmapArray[random.nextInt(bitBitmapArray.length)];
        }

        return null;
    }

    /**
     * The alpha is updated even when already running. The running guard keeps a second call from
     * starting a second tick chain.
     */
    public void startAutoExec(int alpha) {
        bitsAlpha = alpha;

        if (running)
            return;

        running = true;
        handler.sendEmptyMessageDelayed(1, 500);
    }

    // 需要调用此方法停止handler消息机制
    public void stopAutoExec() {
        // Removes both message codes so no pending tick fires. Particles already in flight keep
        // animating and are drawn at bitsAlpha because running is now false.
        if (running) {
            running = false;
            handler.removeMessages(0);
            handler.removeMessages(1);
        }
    }

    /**
     * showNow skips the fade-in. Each particle gets bounds contracted by a random amount in [-25,
     * 24]; a negative value grows the bounds.
     */
    public void startExec(int count, boolean showNow) {
        for (int i = 0; i < count; i++) {
            int nextAngle = random.nextInt(360);
            BitSeries bitSeries = new BitSeries(getRandomBit(), nextAngle,
                    getShowBounds(random.nextInt(50) - 25), showNow);
            bitSeries.start(2500, new AccelerateInterpolator());
            bitSeriesList.add(bitSeries);
        }
    }

    // 获取bit的运动区域
    private RectF getShowBounds(int inwardContraction) {
        // Builds a square whose side is the smaller dimension, centred along the longer axis, then
        // shrinks each side by inwardContraction. Example: 1080x600 with contraction 10 gives temp
        // 240, so the square is 240..840 by 0..600, which becomes left 250, top 10, right 830,
        // bottom 590.
        RectF bounds = new RectF();
        int temp = Math.abs((getWidth() - getHeight()) / 2);

        if (getWidth() > getHeight()) {
            bounds.left = (0 + temp) + inwardContraction;
            bounds.top = (0 + 0) + inwardContraction;
            bounds.right = (getHeight() + temp) - inwardContraction;
            bounds.bottom = (getHeight() - 0) - inwardContraction;
        } else {
            bounds.left = (0 + 0) + inwardContraction;
            bounds.top = (0 + temp) + inwardContraction;
            bounds.right = (getWidth() - 0) - inwardContraction;
            bounds.bottom = (getWidth() + temp) - inwardContraction;
        }

        return bounds;
    }

    /**
     * One particle. Its animator writes mPercentComplete (0 to 1), and draw reads it to place,
     * spin and fade the bitmap.
     */
    class BitSeries {
        private Paint mPaint = new Paint();
        private Paint testPaint = new Paint();
        protected RectF mBoundsInset = new RectF();
        protected float mPercentComplete = 0.0f;
        protected int mAngleStart = 180;
        private RectF mSpinBounds = new RectF();
        /**
         * Number of full turns over the whole animation. Drawing stops at 0.55 progress, so only
         * about 1.1 turns are seen.
         */
        private int mCircuits = 2;
        private Bitmap bitmap;
        private RectF bounds;
        private Matrix matrix = new Matrix();
        private boolean showNow;

        BitSeries(Bitmap bitmap, int mAngleStart, RectF bounds, boolean showNow) {
            this.mAngleStart = mAngleStart;
            this.bitmap = bitmap;
            this.bounds = bounds;
            this.showNow = showNow;
            mPaint.setAntiAlias(true);
            testPaint.setAntiAlias(true);
        }

        public void draw(Canvas canvas, boolean hasAnimation) {
            drawMoveToCenter(canvas, bounds, mAngleStart, hasAnimation);
        }

        private void drawMoveToCenter(Canvas canvas, RectF bounds,
                float startAngle, boolean hasAnimation) {
            // The particle is invisible after 55% progress but stays in the list until its
            // animator ends.
            if (mPercentComplete > 0.55f)
                return;

            // The inset grows with progress towards leaving 20 px. Example: 600 px bounds give a
            // maximum shrink of 290; at 0.5 progress the inset is 145, leaving a width of 310 and
            // a radius of 155.
            float circleMaxShrinkW = bounds.width() / 2 - 10;
            float circleMaxShrinkH = bounds.height() / 2 - 10;

            float rotateAngle = mCircuits * 360f;
            rotateAngle = rotateAngle * mPercentComplete;
            // Example: start angle 90 at progress 0.25 gives 2*360*0.25 = 180, so the angle is
            // 270.
            rotateAngle = (startAngle + rotateAngle) % 360;

            mSpinBounds.set(bounds);
            mSpinBounds.inset(circleMaxShrinkW * mPercentComplete,
                    circleMaxShrinkH * mPercentComplete);

            // The radius comes from the width only; the height affects only the inset.
            PointF bitCorner = getPointOnCircle(mSpinBounds.centerX(),
                    mSpinBounds.centerY(),
                    (mSpinBounds.right - mSpinBounds.left) / 2, rotateAngle);

            // Before 0.05 progress a fading particle's alpha rises as progress/0.1*255, so 0.03
            // gives 76 and it peaks near 127 before jumping to 255.
            if (!hasAnimation) {
                mPaint.setAlpha(bitsAlpha);
            } else if (showNow || mPercentComplete > 0.05f) {
                mPaint.setAlpha(255);
            } else { // 所有转圈的bit0.1f时间渐现
                mPaint.setAlpha((int) ((mPercentComplete / 0.1f) * 255));
            }

            // The rotation is prepended, so the bitmap first spins about its own top-left corner
            // (420 degrees per full progress) and is then moved so its nominal centre sits on the
            // circle point.
            matrix.reset();
            matrix.postTranslate(bitCorner.x - bitmap.getWidth() / 2,
                    bitCorner.y - bitmap.getHeight() / 2);
            matrix.preRotate(mPercentComplete * 420);
            canvas.drawBitmap(bitmap, matrix, mPaint);
        }

        private PointF getPointOnCircle(float centerX, float centerY,
                float radius, float degree) {
            PointF point = new PointF();
            // Converts degrees to radians. 0 degrees points along +x, and because screen y grows
            // downward, increasing angles move clockwise.
            point.x = (float) (centerX + (radius * Math.cos(degree * Math.PI
                    / 180)));
            point.y = (float) (centerY + (radius * Math.sin(degree * Math.PI
                    / 180)));
            return point;
        }

        /**
         * A null interpolator falls back to linear.
         */
        public void start(long duration, TimeInterpolator interpolator) {
            ValueAnimator mValueAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
            mValueAnimator.setDuration(duration);
            if (interpolator != null) {
                mValueAnimator.setInterpolator(interpolator);
            } else {
                mValueAnimator.setInterpolator(new LinearInterpolator());
            }

            mValueAnimator
                    .addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator valueAnimator) {
                            mPercentComplete = Float
                                    .valueOf(valueAnimator.getAnimatedValue()
                                            .toString());
                            invalidate();
                        }
                    });

            mValueAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    super.onAnimationCancel(animation);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // ValueAnimator also calls onAnimationEnd after cancel, so a cancelled
                    // particle is removed as well.
                    bitSeriesList.remove(BitSeries.this);
                }
            });

            mValueAnimator.start();
        }
    }
}
