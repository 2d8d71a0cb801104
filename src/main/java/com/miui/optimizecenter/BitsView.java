/*
 * Custom view that animates small bitmap particles spiralling inward from the edge of a centred
 * square. Each BitSeries owns a 0-to-1 ValueAnimator that updates its progress and invalidates the
 * view, and removes the series from bitSeriesList when it ends. onDraw draws every live series.
 * startAutoExec starts a Handler loop that spawns 15 series after 500 ms, then 3 more every 500 ms
 * until stopAutoExec. The running flag also chooses the alpha rule used when drawing.
 */
package com.miui.optimizecenter;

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
import java.util.List;
import java.util.Random;

public class BitsView extends View {
    private Bitmap[] bitBitmapArray;
    private List<BitSeries> bitSeriesList = new ArrayList();
    /**
     * Alpha for particles drawn while not running; replaced by each startAutoExec call.
     */
    private int bitsAlpha = 80;
    private Handler handler;
    private Random random;
    private boolean running = false;

    /**
     * One particle: its bitmap, starting angle, orbit bounds and animation progress.
     */
    class BitSeries {
        private Bitmap bitmap;
        private RectF bounds;
        protected int mAngleStart = 180;
        /**
         * Full turns of the orbit over progress 0 to 1.
         */
        private int mCircuits = 2;
        private Paint mPaint = new Paint();
        protected RectF mBoundsInset = new RectF();
        protected float mPercentComplete = 0.0f;
        private RectF mSpinBounds = new RectF();
        private Matrix matrix = new Matrix();
        private boolean showNow;
        private Paint testPaint = new Paint();

        BitSeries(Bitmap bitmap, int angle, RectF bounds, boolean showNow) {
            this.mAngleStart = angle;
            this.bitmap = bitmap;
            this.bounds = bounds;
            this.showNow = showNow;
            this.mPaint.setAntiAlias(true);
            this.testPaint.setAntiAlias(true);
        }

        /**
         * The second argument receives the view's running flag.
         */
        public void draw(Canvas canvas, boolean smoothStop) {
            drawMoveToCenter(canvas, this.bounds, (float) this.mAngleStart, smoothStop);
        }

        private void drawMoveToCenter(Canvas canvas, RectF mBounds, float currentAngle, boolean smoothStop) {
            // Drawn only while progress is at most 0.55; after that nothing is drawn until the
            // animator ends and removes the series. With the 2500 ms accelerating animator
            // (progress = t squared), 0.55 is reached at about 0.742 x 2500 = 1854 ms.
            if (!(this.mPercentComplete > 0.55f)) {
                // The bounds shrink toward their centre by up to width/2 - 10 per side at full
                // progress. At 0.55, a 300 px square is inset by 0.55 x 140 = 77 px per side,
                // which leaves 146 px.
                float insetX = (mBounds.width() / 2.0f) - 10.0f;
                float insetY = (mBounds.height() / 2.0f) - 10.0f;
                // The angle advances mCircuits x 360 degrees over the whole progress; at 0.55 that
                // is 396 degrees, a little over one turn.
                float mCurrentGlobalAngle = (((((float) this.mCircuits) * 360.0f) * this.mPercentComplete) + currentAngle) % 360.0f;
                this.mSpinBounds.set(mBounds);
                this.mSpinBounds.inset(this.mPercentComplete * insetX, this.mPercentComplete * insetY);
                // The radius uses only the width, so the orbit is a circle even when the bounds
                // are not square.
                PointF circlePosition = getPointOnCircle(this.mSpinBounds.centerX(), this.mSpinBounds.centerY(), (this.mSpinBounds.right - this.mSpinBounds.left) / 2.0f, mCurrentGlobalAngle);
                // smoothStop carries the running flag. A stopped view draws with bitsAlpha. A
                // running view draws at 255, except that non-showNow particles at progress up to
                // 0.05 fade in as 255 x progress / 0.1, about 127 at that point.
                if (!smoothStop) {
                    this.mPaint.setAlpha(BitsView.this.bitsAlpha);
                } else if (this.showNow || this.mPercentComplete > 0.05f) {
                    this.mPaint.setAlpha(255);
                } else {
                    this.mPaint.setAlpha((int) (255.0f * (this.mPercentComplete / 0.1f)));
                }
                // postTranslate followed by preRotate makes the rotation apply first, about the
                // bitmap's top-left corner. The bitmap is then moved so its centre sits on the
                // orbit point. It turns 420 degrees over the full progress.
                this.matrix.reset();
                this.matrix.postTranslate(circlePosition.x - ((float) (this.bitmap.getWidth() / 2)), circlePosition.y - ((float) (this.bitmap.getHeight() / 2)));
                this.matrix.preRotate(this.mPercentComplete * 420.0f);
                canvas.drawBitmap(this.bitmap, this.matrix, this.mPaint);
            }
        }

        /**
         * Polar to Cartesian: angle 0 lies right of the centre and, with y growing downward, 90
         * lies below it.
         */
        private PointF getPointOnCircle(float cx, float cy, float radius, float angleInDegrees) {
            PointF resultPoint = new PointF();
            resultPoint.x = (float) (((double) cx) + (((double) radius) * Math.cos((((double) angleInDegrees) * 3.141592653589793d) / 180.0d)));
            resultPoint.y = (float) (((double) cy) + (((double) radius) * Math.sin((((double) angleInDegrees) * 3.141592653589793d) / 180.0d)));
            return resultPoint;
        }

        /**
         * A null interpolator means linear. Progress is read from the animated value through its
         * string form.
         */
        public void start(long duration, TimeInterpolator value) {
            ValueAnimator mValueAnimator = ValueAnimator.ofFloat(new float[]{0.0f, 1.0f});
            mValueAnimator.setDuration(duration);
            if (value != null) {
                mValueAnimator.setInterpolator(value);
            } else {
                mValueAnimator.setInterpolator(new LinearInterpolator());
            }
            mValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                public void onAnimationUpdate(ValueAnimator animation) {
                    BitSeries.this.mPercentComplete = Float.valueOf(animation.getAnimatedValue().toString()).floatValue();
                    BitsView.this.invalidate();
                }
            });
            mValueAnimator.addListener(new AnimatorListenerAdapter() {
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                }

                public void onAnimationCancel(Animator animation) {
                    super.onAnimationCancel(animation);
                }

                // The only place a series leaves the list.
                public void onAnimationEnd(Animator animation) {
                    BitsView.this.bitSeriesList.remove(BitSeries.this);
                }
            });
            mValueAnimator.start();
        }
    }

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

    /**
     * Loads four bitmaps; each drawable must be a BitmapDrawable or the cast fails.
     */
    private void init(Context context) {
        this.random = new Random();
        this.bitBitmapArray = new Bitmap[4];
        this.bitBitmapArray[0] = ((BitmapDrawable) context.getResources().getDrawable(R.drawable.bits_1)).getBitmap();
        this.bitBitmapArray[1] = ((BitmapDrawable) context.getResources().getDrawable(R.drawable.bits_2)).getBitmap();
        this.bitBitmapArray[2] = ((BitmapDrawable) context.getResources().getDrawable(R.drawable.bits_3)).getBitmap();
        this.bitBitmapArray[3] = ((BitmapDrawable) context.getResources().getDrawable(R.drawable.bits_4)).getBitmap();
        // While running, message 0 spawns 3 series and any other message spawns 15. Each handled
        // message queues message 0 after 500 ms, so the loop feeds itself until stopped.
        this.handler = new Handler() {
            public void handleMessage(Message msg) {
                if (BitsView.this.running) {
                    if (msg.what == 0) {
                        BitsView.this.startExec(3, Boolean.valueOf(false));
                    } else {
                        BitsView.this.startExec(15, Boolean.valueOf(false));
                    }
                    BitsView.this.handler.sendEmptyMessageDelayed(0, 500);
                }
            }
        };
    }

    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Visibility 0 is VISIBLE.
        if (getVisibility() == 0 && this.bitSeriesList != null) {
            for (BitSeries component : this.bitSeriesList) {
                component.draw(canvas, this.running);
            }
        }
    }

    private Bitmap getRandomBit() {
        if (this.bitBitmapArray != null) {
            return this.bitBitmapArray[this.random.nextInt(this.bitBitmapArray.length)];
        }
        return null;
    }

    /**
     * A repeated call while running only updates the alpha. The first call starts the loop with a
     * 15-series burst after 500 ms.
     */
    public void startAutoExec(int bitsAlpha) {
        this.bitsAlpha = bitsAlpha;
        if (!this.running) {
            this.running = true;
            this.handler.sendEmptyMessageDelayed(1, 500);
        }
    }

    /**
     * Only queued messages are removed; series already spawned keep animating and are drawn with
     * bitsAlpha.
     */
    public void stopAutoExec() {
        if (this.running) {
            this.running = false;
            this.handler.removeMessages(0);
            this.handler.removeMessages(1);
        }
    }

    /**
     * Each series gets a random start angle from 0 to 359, a random bitmap, bounds contracted by a
     * random -25 to 24 px and a 2500 ms accelerating animation. It is added to the list after its
     * animator starts.
     */
    public void startExec(int setTotal, boolean showNow) {
        for (int i = 0; i < setTotal; i++) {
            int angle = this.random.nextInt(360);
            BitSeries component = new BitSeries(getRandomBit(), angle, getShowBounds(this.random.nextInt(50) - 25), showNow);
            component.start(2500, new AccelerateInterpolator());
            this.bitSeriesList.add(component);
        }
    }

    /**
     * Centred square with side min(width, height), moved inward by the contraction on every side;
     * negative values enlarge it. Example: 400 x 300 with contraction 10 gives temp 50 and bounds
     * (60, 10, 340, 290), a 280 px square.
     */
    private RectF getShowBounds(int inwardContraction) {
        RectF bounds = new RectF();
        int temp = Math.abs((getWidth() - getHeight()) / 2);
        if (getWidth() > getHeight()) {
            bounds.left = (float) (temp + inwardContraction);
            bounds.top = (float) (0 + inwardContraction);
            bounds.right = (float) ((getHeight() + temp) - inwardContraction);
            bounds.bottom = (float) (getHeight() - inwardContraction);
        } else {
            bounds.left = (float) (0 + inwardContraction);
            bounds.top = (float) (temp + inwardContraction);
            bounds.right = (float) (getWidth() - inwardContraction);
            bounds.bottom = (float) ((getWidth() + temp) - inwardContraction);
        }
        return bounds;
    }
}
