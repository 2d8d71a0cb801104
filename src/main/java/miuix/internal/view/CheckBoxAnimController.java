/*
 * Animates a check box drawable with ten springs acting on three layers (ring, inner, background)
 * and on the drawable's own scale and content alpha. startAnimations shrinks the box and fades
 * content, and cancels every opposing spring. endAnimations cancels those springs and then takes
 * one of two paths by the checked state: it fills the background and restores content, or it
 * empties the background and shrinks the stroke. Both methods touch springs only when enabled and
 * on the main thread; otherwise endAnimations just snaps the background alpha. Most springs
 * invalidate the drawable on each frame, and drawLayers then paints the layers, while
 * applyAlphaState sets fixed alphas with no animation.
 */
package miuix.internal.view;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.RequiresApi;

import miuix.animation.physics.DynamicAnimation;
import miuix.animation.physics.SpringAnimation;
import miuix.animation.property.FloatProperty;

// miuix: 动画控制器
@RequiresApi(api = 21)
public class CheckBoxAnimController {
    // miuix: 三个图层
    private CheckBoxLayer ringLayer;    // 圆环
    /**
     * Starts fully transparent; applyAlphaState raises it only to 25 of 255, and only for an
     * enabled, checked box.
     */
    private CheckBoxLayer innerLayer;   // 内部
    /**
     * Starts opaque at 255; endAnimations either springs it toward 1.0 or 0.0 or snaps it straight
     * to 255 or 0.
     */
    private CheckBoxLayer backgroundLayer;  // 背景

    // miuix: 十个弹簧动画
    private SpringAnimation innerAlphaInAnimator;
    private SpringAnimation innerAlphaOutAnimator;
    private SpringAnimation scaleInAnimator;
    private SpringAnimation scaleOutAnimator;
    private SpringAnimation outerAlphaInAnimator;
    private SpringAnimation outerAlphaOutAnimator;
    private SpringAnimation contentAlphaInAnimator;
    /**
     * Package-private, unlike the other springs, so that AnimationStarter can start it and
     * strokeScaleOutAnimator after the delay.
     */
    SpringAnimation contentAlphaOutAnimator;
    SpringAnimation strokeScaleOutAnimator;
    private SpringAnimation strokeScaleInAnimator;

    // miuix: 对应的 Drawable
    CheckBoxAnimatedStateListDrawable drawable;

    // miuix: 缩放监听器
    private DynamicAnimation.OnAnimationUpdateListener scaleListener = new ScaleListener(this);

    // miuix: 缩放属性
    private FloatProperty<CheckBoxAnimatedStateListDrawable> scaleProperty = new DrawableScaleProperty(this, "Scale");

    // miuix: 内容透明度属性
    private FloatProperty<CheckBoxAnimatedStateListDrawable> contentAlphaProperty = new ContentAlphaProperty(this, "ContentAlpha");

    /**
     * Last value passed to setScale; the constructor sets it to 1.0.
     */
    private float scale;
    // miuix: 属性变化时重绘
    private DynamicAnimation.OnAnimationUpdateListener updateListener = (animation, value, velocity) -> drawable.invalidateSelf();

    // miuix: 缩放浮点属性
    private FloatProperty<CheckBoxAnimController> scaleFloatProperty = new ScaleFloatProperty(this, "Scale");

    // miuix: 透明度属性
    private FloatProperty<CheckBoxLayer> alphaProperty = new LayerAlphaProperty(this, "Alpha");

    /**
     * Swaps the start velocities: when true, strokeScaleOutAnimator gets 5 and scaleOutAnimator
     * 10; when false, the other way round.
     */
    private boolean primary = false;
    /**
     * Ring alpha while enabled, whether checked or not.
     */
    private int checkedAlpha;
    /**
     * Ring alpha while disabled.
     */
    private int uncheckedAlpha;

    // miuix: 图层缩放
    public void setScale(final float scale) {
        // One scale goes to all three layers so they always resize together, and the value is
        // recorded for getScale.
        ringLayer.setScale(scale);
        innerLayer.setScale(scale);
        backgroundLayer.setScale(scale);
        this.scale = scale;
    }

    public float getScale() {
        return this.scale;
    }

    /**
     * Only the ring layer receives the three extra values. The starting alphas (ring checkedAlpha,
     * inner 0, background 255) match applyAlphaState's enabled and checked case, except for the
     * inner layer.
     */
    public CheckBoxAnimController(final CheckBoxAnimatedStateListDrawable drawable, final boolean primary, final int ringResource, final int innerResource, final int backgroundResource, final int checkedAlpha, final int uncheckedAlpha, final int firstRingExtra, final int secondRingExtra, final int thirdRingExtra) {
        this.scale = 1.0f;

        this.checkedAlpha = checkedAlpha;
        this.uncheckedAlpha = uncheckedAlpha;
        this.primary = primary;
        this.ringLayer = new CheckBoxLayer(ringResource, checkedAlpha, uncheckedAlpha, firstRingExtra, secondRingExtra, thirdRingExtra);
        this.ringLayer.setAlpha(this.checkedAlpha);
        this.innerLayer = new CheckBoxLayer(innerResource, checkedAlpha, uncheckedAlpha);
        this.innerLayer.setAlpha(0);
        this.backgroundLayer = new CheckBoxLayer(backgroundResource, checkedAlpha, uncheckedAlpha);
        this.backgroundLayer.setAlpha(255);
        // Must be assigned before initAnimators runs, because four springs take this.drawable as
        // their target and would otherwise bind to null.
        this.drawable = drawable;

        // 初始化10个弹簧动画
        this.initAnimators();
    }

    /**
     * Each spring's third constructor argument is its target. Damping 0.99 settles with almost no
     * overshoot, while 0.6 and 0.7 let the release springs bounce. Alpha springs work in fractions
     * of full opacity (1.0, 0.5, 0.1, 0.0), and 0.00390625 is 1/256, so they stop once a step
     * falls below 1/256 of full opacity.
     */
    private void initAnimators() {
        this.scaleInAnimator = new SpringAnimation(this, this.scaleFloatProperty, 0.6f);
        this.scaleInAnimator.getSpring().setStiffness(986.96f);
        this.scaleInAnimator.getSpring().setDampingRatio(0.99f);
        this.scaleInAnimator.getSpring().setFinalPosition(0.6f);
        this.scaleInAnimator.setMinimumVisibleChange(0.002f);
        this.scaleInAnimator.addUpdateListener(this.scaleListener);
        // Returns the scale to 1.0 with damping 0.6, so the release overshoots and wobbles back.
        // endAnimations sets its start velocity just before each start.
        this.scaleOutAnimator = new SpringAnimation(this, this.scaleFloatProperty, 1.0f);
        this.scaleOutAnimator.getSpring().setStiffness(986.96f);
        this.scaleOutAnimator.getSpring().setDampingRatio(0.6f);
        this.scaleOutAnimator.setMinimumVisibleChange(0.002f);
        this.scaleOutAnimator.addUpdateListener(new ScaleOutListener(this));
        this.contentAlphaInAnimator = new SpringAnimation(this.drawable, this.contentAlphaProperty, 0.5f);
        this.contentAlphaInAnimator.getSpring().setStiffness(986.96f);
        this.contentAlphaInAnimator.getSpring().setDampingRatio(0.99f);
        this.contentAlphaInAnimator.setMinimumVisibleChange(0.00390625f);
        this.contentAlphaInAnimator.addUpdateListener(this.updateListener);
        this.innerAlphaInAnimator = new SpringAnimation(this.innerLayer, this.alphaProperty, 0.1f);
        this.innerAlphaInAnimator.getSpring().setStiffness(986.96f);
        this.innerAlphaInAnimator.getSpring().setDampingRatio(0.99f);
        this.innerAlphaInAnimator.setMinimumVisibleChange(0.00390625f);
        this.innerAlphaInAnimator.addUpdateListener(this.updateListener);
        this.innerAlphaOutAnimator = new SpringAnimation(this.innerLayer, this.alphaProperty, 0.0f);
        this.innerAlphaOutAnimator.getSpring().setStiffness(986.96f);
        this.innerAlphaOutAnimator.getSpring().setDampingRatio(0.99f);
        this.innerAlphaOutAnimator.setMinimumVisibleChange(0.00390625f);
        this.innerAlphaOutAnimator.addUpdateListener(this.updateListener);
        this.outerAlphaInAnimator = new SpringAnimation(this.backgroundLayer, this.alphaProperty, 1.0f);
        this.outerAlphaInAnimator.getSpring().setStiffness(986.96f);
        this.outerAlphaInAnimator.getSpring().setDampingRatio(0.7f);
        this.outerAlphaInAnimator.setMinimumVisibleChange(0.00390625f);
        this.outerAlphaInAnimator.addUpdateListener(this.updateListener);
        // A softer spring (stiffness 438.64, damping 0.6) that brings content alpha back to 1.0;
        // AnimationStarter starts it after a delay rather than endAnimations directly.
        this.contentAlphaOutAnimator = new SpringAnimation(this.drawable, this.contentAlphaProperty, 1.0f);
        this.contentAlphaOutAnimator.getSpring().setStiffness(438.64f);
        this.contentAlphaOutAnimator.getSpring().setDampingRatio(0.6f);
        this.contentAlphaOutAnimator.setMinimumVisibleChange(0.00390625f);
        this.contentAlphaOutAnimator.addUpdateListener(this.updateListener);
        this.outerAlphaOutAnimator = new SpringAnimation(this.backgroundLayer, this.alphaProperty, 0.0f);
        this.outerAlphaOutAnimator.getSpring().setStiffness(986.96f);
        this.outerAlphaOutAnimator.getSpring().setDampingRatio(0.99f);
        this.outerAlphaOutAnimator.setMinimumVisibleChange(0.00390625f);
        this.outerAlphaOutAnimator.addUpdateListener(this.updateListener);
        // Its start velocity is set only here; endAnimations changes scaleOutAnimator's velocity
        // but never this one's.
        this.strokeScaleOutAnimator = new SpringAnimation(this.drawable, this.scaleProperty, 1.0f);
        this.strokeScaleOutAnimator.getSpring().setStiffness(438.64f);
        this.strokeScaleOutAnimator.getSpring().setDampingRatio(0.6f);
        this.strokeScaleOutAnimator.setMinimumVisibleChange(0.002f);
        this.strokeScaleOutAnimator.addUpdateListener(this.updateListener);
        if (this.primary) {
            this.strokeScaleOutAnimator.setStartVelocity(5.0f);
        }
        else {
            this.strokeScaleOutAnimator.setStartVelocity(10.0f);
        }
        // Shrinks the drawable's scale to 0.3 when endAnimations runs with checked false. It
        // shares scaleListener with scaleInAnimator instead of using updateListener.
        this.strokeScaleInAnimator = new SpringAnimation(this.drawable, this.scaleProperty, 0.3f);
        this.strokeScaleInAnimator.getSpring().setStiffness(986.96f);
        this.strokeScaleInAnimator.getSpring().setDampingRatio(0.99f);
        this.strokeScaleInAnimator.setMinimumVisibleChange(0.002f);
        this.strokeScaleInAnimator.addUpdateListener(this.scaleListener);
    }

    /**
     * Sets alphas instantly. Enabled and checked gives background 255 and inner 25, enabled and
     * unchecked clears both, and disabled clears both and switches the ring to uncheckedAlpha.
     */
    protected void applyAlphaState(final boolean checked, final boolean enabled) {
        if (enabled) {
            if (checked) {
                this.backgroundLayer.setAlpha(255);
                this.innerLayer.setAlpha(25);
            }
            else {
                this.backgroundLayer.setAlpha(0);
                this.innerLayer.setAlpha(0);
            }
            this.ringLayer.setAlpha(this.checkedAlpha);
        }
        else {
            this.backgroundLayer.setAlpha(0);
            this.innerLayer.setAlpha(0);
            this.ringLayer.setAlpha(this.uncheckedAlpha);
        }
    }

    /**
     * Later draws cover earlier ones, so the background is painted over the inner layer and the
     * ring.
     */
    public void drawLayers(final Canvas canvas) {
        this.ringLayer.draw(canvas);
        this.innerLayer.draw(canvas);
        this.backgroundLayer.draw(canvas);
    }

    /**
     * Gives all three layers the same box so they line up when drawn and scaled together.
     */
    public void setLayerBounds(final int left, final int top, final int right, final int bottom) {
        this.ringLayer.setBounds(left, top, right, bottom);
        this.innerLayer.setBounds(left, top, right, bottom);
        this.backgroundLayer.setBounds(left, top, right, bottom);
    }

    public void setLayerBoundsRect(final Rect rect) {
        this.ringLayer.setBounds(rect);
        this.innerLayer.setBounds(rect);
        this.backgroundLayer.setBounds(rect);
    }

    /**
     * Does nothing when disabled or off the main thread. Otherwise it starts the shrink, the
     * content fade and, for an unchecked box only, the inner fade-in, each guarded so a running
     * spring is not restarted. It then cancels every opposing spring, including both background
     * alpha springs, which leaves those values wherever they stopped.
     */
    protected void startAnimations(final boolean checked, final boolean enabled) {
        if (enabled && Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!this.scaleInAnimator.isRunning()) {
                this.scaleInAnimator.start();
            }

            if (!this.contentAlphaInAnimator.isRunning()) {
                this.contentAlphaInAnimator.start();
            }

            // The inner fade-in targets 0.1, and 0.1 × 255 = 25.5, close to the 25 that
            // applyAlphaState gives a checked box's inner layer, so only an unchecked box fades it
            // in here.
            if (!checked && !this.innerAlphaInAnimator.isRunning()) {
                this.innerAlphaInAnimator.start();
            }

            if (this.innerAlphaOutAnimator.isRunning()) {
                this.innerAlphaOutAnimator.cancel();
            }
            if (this.scaleOutAnimator.isRunning()) {
                this.scaleOutAnimator.cancel();
            }
            if (this.contentAlphaOutAnimator.isRunning()) {
                this.contentAlphaOutAnimator.cancel();
            }
            if (this.strokeScaleOutAnimator.isRunning()) {
                this.strokeScaleOutAnimator.cancel();
            }
            if (this.strokeScaleInAnimator.isRunning()) {
                this.strokeScaleInAnimator.cancel();
            }
            if (this.outerAlphaOutAnimator.isRunning()) {
                this.outerAlphaOutAnimator.cancel();
            }
            if (this.outerAlphaInAnimator.isRunning()) {
                this.outerAlphaInAnimator.cancel();
            }
        }
    }

    /**
     * When disabled or off the main thread, no spring runs and the background alpha jumps to a
     * final value: checked gives (int)(255 × 1.0) = 255, unchecked gives (int)(255 × 0.0) = 0.
     * Otherwise the shrink-in springs are cancelled and the inner layer fades out before the
     * branch on checked.
     */
    protected void endAnimations(final boolean checked, final boolean enabled) {
        if (enabled && Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (this.scaleInAnimator.isRunning()) {
                this.scaleInAnimator.cancel();
            }
            if (this.contentAlphaInAnimator.isRunning()) {
                this.contentAlphaInAnimator.cancel();
            }
            if (this.innerAlphaInAnimator.isRunning()) {
                this.innerAlphaInAnimator.cancel();
            }
            if (!this.innerAlphaOutAnimator.isRunning()) {
                this.innerAlphaOutAnimator.start();
            }
            // Checked path: cancel the background fade-out so the two background springs do not
            // fight, then fill the background to full.
            if (checked) {
                if (this.outerAlphaOutAnimator.isRunning()) {
                    this.outerAlphaOutAnimator.cancel();
                }
                if (!this.outerAlphaInAnimator.isRunning()) {
                    this.outerAlphaInAnimator.start();
                }
                // new Handler() binds to the current thread's looper, which the guard above makes
                // the main looper, so the delayed springs start on that thread 50 ms later.
                new Handler().postDelayed(new AnimationStarter(this), 50L);
                // Must come before the start call below, because the velocity has to be in place
                // when the spring begins.
                if (this.primary) {
                    this.scaleOutAnimator.setStartVelocity(10.0f);
                }
                else {
                    this.scaleOutAnimator.setStartVelocity(5.0f);
                }
            }
            else {
                // Unchecked path: empty the background and shrink the stroke to 0.3 instead of
                // restoring it.
                if (this.outerAlphaInAnimator.isRunning()) {
                    this.outerAlphaInAnimator.cancel();
                }
                if (!this.outerAlphaOutAnimator.isRunning()) {
                    this.outerAlphaOutAnimator.start();
                }
                if (!this.strokeScaleInAnimator.isRunning()) {
                    this.strokeScaleInAnimator.start();
                }
            }
            // Started on both paths once the guard passes, with no isRunning check, unlike the
            // other springs.
            this.scaleOutAnimator.start();
        }
        else if (checked) {
            this.backgroundLayer.setAlpha((int)(255.0f * this.outerAlphaInAnimator.getSpring().getFinalPosition()));
        }
        else {
            this.backgroundLayer.setAlpha((int)(255.0f * this.outerAlphaOutAnimator.getSpring().getFinalPosition()));
        }
    }
}
