/*
 * Custom view that plays a rocket launch with clouds over a solid background colour. startRocket
 * switches to the running state. Each onDraw then draws the clouds and the rocket, and
 * updateAnimation advances them by the elapsed milliseconds and calls invalidate, so frames keep
 * coming until the total time has passed and the state goes back to idle. Finished clouds are
 * recycled through a pool, and each cloud's size and position come from two parallel factor tables
 * read at factorIndex.
 */
package com.miui.optimizecenter.onekeyclean.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import com.miui.alterel.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class SpeedRocketView extends View {

    /**
     * Only STATE_RUNNING makes updateAnimation advance time and request another frame.
     */
    private int state = STATE_IDLE;

    private static final int STATE_IDLE = 0;
    private static final int STATE_RUNNING = 1;

    private int viewWidth, viewHeight;

    // 云朵生成间隔, ms
    private static final int CREATE_CLOUD_INTERVAL = 5 * 1000 / 35;

    // 开始时运行的时间, ms
    private long animationTime;
    // 云朵生成时需要的计时器
    private long cloudSpawnTimer = 0;
    // 正在飘动的云列表
    private List<RocketParticle> activeClouds = new ArrayList<RocketParticle>();
    // 已经飘完的云的回收池
    private LinkedList<RocketParticle> cloudPool = new LinkedList<RocketParticle>();
    // 发射的云朵计数
    private int launchCount = 0;

    // 记录上次绘制时间, ms
    private long lastDrawTime =0;

    /**
     * Multiplied by viewWidth to give a cloud's x centre, at the same index as scaleFactors;
     * factorIndex wraps at FACTOR_NUMBER_ONE, so indices 0 to 4 are read.
     */
    private static float[] verticalFactors = {
            0.76f, 0.13f, 0.70f, 0.94f, 0f, 0.66f, 0.06f,
            1.06f, 0.33f, 0.93f, 0.06f, 1.06f, 0f, 0.93f
    };

    /**
     * A scale of 0.6 with a 200-pixel cloudMaxWidth gives a cloud 120 pixels wide.
     */
    private static float[] scaleFactors = {
            1.0f, 0.6f, 0.4f, 0.4f, 1.0f, 0.6f, 0.4f,
            0.3f, 0.8f, 0.5f, 0.6f, 0.7f, 0.7f, 0.3f
    };
    private static final int FACTOR_NUMBER_ONE = 5;

    // 云朵当前所在倍率下标
    private int factorIndex = 0;

    private RocketAnimator rocket;

    private Bitmap cloudBitmap;

    private int cloudMaxWidth;

    private int cloudMaxHeight;

    private int rocketShakeTime;

    public SpeedRocketView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SpeedRocketView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        loadResources();
    }

    private void loadResources() {
        Resources resources = getResources();
        cloudMaxWidth = (int) resources.getDimension(R.dimen.onekey_clean_bg_cloud_max_width);
        cloudMaxHeight = (int) resources.getDimension(R.dimen.onekey_clean_bg_cloud_max_height);
        rocketShakeTime = 3000;
        cloudBitmap = BitmapFactory.decodeResource(resources, R.drawable.onekey_clean_cloud);
        rocket = new RocketAnimator(resources);
        rocket.setDuration(rocketShakeTime);
    }


    public void startRocket() {
        if (state == STATE_RUNNING) return;

        state = STATE_RUNNING;
        animationTime = 0;
        cloudSpawnTimer = 0;
        launchCount = 0;
        spawnInterval = CREATE_CLOUD_INTERVAL;
        invalidate();
    }

    public int getRocketShakeTime() {
        return rocketShakeTime;
    }

    public int getTotalTime() {
        // Same total that updateAnimation uses to end a run: 3000 + 850 + 300 = 4150 ms with the
        // default shake time.
        return rocketShakeTime + 850 + 300;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        canvas.drawColor(getResources().getColor(R.color.memory_clean_main_bg));

        long currentTime = SystemClock.uptimeMillis();
        // The first frame after a start or idle reset counts as 1 ms, because lastDrawTime is 0
        // then and subtracting it would give the whole uptime.
        long dt = lastDrawTime == 0 ? 1 : currentTime - lastDrawTime;
        lastDrawTime = currentTime;

        for (RocketParticle cloud : activeClouds) {
            cloud.draw(canvas);
        }

        if (rocket != null) {
            rocket.draw2(canvas);
        }

        updateAnimation(dt);
    }

    private void updateAnimation(long dt) {
        if (state != STATE_RUNNING) {
            // Leaving without invalidate ends the frame loop, and the cleared lastDrawTime gives
            // the next run a 1 ms first step.
            lastDrawTime = 0;
            return;
        }

        animationTime += dt;

        cloudSpawnTimer += dt;

        // 生成云
        int totalAnimationTime = rocketShakeTime + 850 + 300;

        // At most one cloud is added per frame, and spawning stops 400 ms before the end, at 3750
        // ms of a 4150 ms run; a timer of 150 against a 142 ms interval keeps 8 ms.
        if (cloudSpawnTimer > spawnInterval
                && animationTime < totalAnimationTime - 300 - 100) {
            // Keeps the time left over past the current spawn interval.
            cloudSpawnTimer = cloudSpawnTimer % spawnInterval;

            RocketParticle cloud = obtainCloud();
            activeClouds.add(cloud);
            launchCount++;
        }

        Iterator<RocketParticle> it = activeClouds.iterator();
        while (it.hasNext()) {
            RocketParticle cloud = it.next();
            cloud.advance(dt);
            // Finished clouds go back to the pool, where obtainCloud reuses them instead of
            // allocating new drawables.
            if (!cloud.isRunning()) {
                it.remove();
                // 还原
                cloudPool.add(cloud);
            }
        }

        // The invalidate below still runs once after going idle, and the next frame's
        // updateAnimation then stops the loop.
        if (animationTime > totalAnimationTime) {
            activeClouds.clear();
            cloudPool.clear();
            state = STATE_IDLE;
        }

        if (rocket != null && rocket.hasSize()) {
            rocket.advance(dt);
        }

        invalidate();
    }

    /**
     * Starts at CREATE_CLOUD_INTERVAL, which integer division makes 5000 / 35 = 142 ms, and drops
     * to 71 ms from the sixth cloud.
     */
    private int spawnInterval = 142;

    private RocketParticle obtainCloud() {
        RocketParticle cloud = null;
        if (!cloudPool.isEmpty()) {
            cloud = cloudPool.pop();
        }

        if (cloud == null) {
            cloud = new RocketParticle(new BitmapDrawable(getResources(), cloudBitmap));
        }

        cloud.reset();
        float scale = scaleFactors[factorIndex];
        int targetWidth = (int) (cloudMaxWidth * scale);
        int targetHeight = (int) (cloudMaxHeight * scale);
        // viewWidth 1080 with factor 0.76 gives x = 820 after truncation.
        int centerX = (int) (viewWidth * verticalFactors[factorIndex]);
        int startY = viewHeight + cloudMaxHeight;
        // launchCount is incremented only after this method returns, so this branch runs while the
        // sixth cloud is being built: the spawn gap halves and every cloud still flying gets a 50
        // ms duration.
        if (launchCount == 5) {
            spawnInterval = 71;
            Iterator<RocketParticle> it = activeClouds.iterator();
            while (it.hasNext()) {
                RocketParticle activeCloud = it.next();
                activeCloud.setDuration(50);
            }
        }
        // startY - cloudMaxHeight equals viewHeight; the first five clouds get 400 ms and later
        // ones get 50 ms.
        cloud.setup(targetWidth, targetHeight, centerX, 0, startY - cloudMaxHeight,
                launchCount < FACTOR_NUMBER_ONE ? 400 : 50);

        factorIndex++;
        // startRocket does not reset factorIndex, so a new run continues the cycle where the last
        // one stopped.
        if (factorIndex >= FACTOR_NUMBER_ONE) factorIndex = 0;

        return cloud;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        viewWidth = right - left;
        viewHeight = bottom - top;

        rocket.setSize(viewWidth, viewHeight);
        rocket.advance(0);
    }

    public void setIsLoadAd(boolean isLoadAd) {
        rocket.setAdMode(isLoadAd);
    }

    public void setRocketActionListener(RocketAnimator.RocketListener listener) {
        if (rocket != null) {
            rocket.setListener(listener);
        }
    }

    /**
     * Changes both the total run time and the rocket's own duration.
     */
    public void setRocketShakeTime(int rocketShakeTime) {
        this.rocketShakeTime = rocketShakeTime;
        rocket.setDuration(rocketShakeTime);
    }
}
