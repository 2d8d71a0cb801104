/*
 * Animates a popup opening out of, and collapsing back into, an anchor-side container by running
 * Folme springs on one shared PopupTransitionState object. f() waits for the next pre-draw, then
 * measures both views through updateLayout and computeLocations, builds the start and end
 * AnimStates, and drives the state from start to end. a() drives the state back to startState, so
 * updateLayout must have run before it. On every animation frame the listener copies the state
 * into views: the anchor container's bounds and corner radius; the scale, alpha and blur of the
 * content; and the position, scale, alpha and blur of an optional snapshot overlay. The running
 * flag is shared with HideTransitionListener and blocks re-measuring mid-animation, and registered
 * h_2 listeners are told when each phase begins, ends or is cancelled.
 */
package miuix.popupwidget.widget;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import blur.BlurUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import miuix.animation.Folme;
import miuix.animation.FolmeEase;
import miuix.animation.base.AnimConfig;
import miuix.animation.controller.AnimState;
import miuix.animation.listener.TransitionListener;
import miuix.animation.property.ValueProperty;
import miuix.view.t_2;

public class FolmePopupTransition implements f_2 {
    /**
     * Scratch buffer reused by every getLocationOnScreen and getLocationInWindow call in
     * computeLocations; each result is copied out before the next call overwrites it.
     */
    private final int[] location = new int[2];
    /**
     * Package-visible so HideTransitionListener can detach itself. Both configs are built once and
     * reused across runs, so any listener added to them must remove itself when its run ends.
     */
    final AnimConfig hideConfig;
    private final AnimConfig showConfig;
    /**
     * Observers of the show and hide phases; entries may repeat, and null entries are skipped when
     * notifying.
     */
    private final List<h_2> listeners = new ArrayList<>();
    final t_2 anchorView;
    /**
     * Built by buildStates from the measured geometry, and null until updateLayout has completed
     * once.
     */
    private AnimState endState;
    /**
     * When true, computeLocations measures in screen coordinates and converts the content's start
     * rect to window coordinates; the change is read only at the next updateLayout.
     */
    private boolean useScreenLocation = false;
    /**
     * Set in the constructor. When true, no snapshot overlay is created, and the hide listener
     * ends the run as soon as fraction reaches 0.
     */
    boolean skipSnapshot = false;
    /**
     * True from the start of a show or hide animation until its listener completes or cancels;
     * updateLayout does nothing while it is set.
     */
    boolean running = false;
    final t_2 popupView;
    final PopupTransitionState state = new PopupTransitionState();
    private AnimState startState;

    /**
     * Mutable target that Folme animates. The ValueProperty constants write the progress values
     * here and derive the drawing values from them, and the apply methods copy those derived
     * values onto views.
     */
    static class PopupTransitionState {
        /**
         * 控制插值比例
         * fraction 用于表示动画进度
         * 1f -> 容器完全展开
         * 0f -> 回到锚点尺寸
         */
        private static final ValueProperty FRACTION = new ValueProperty("fraction") {
            public float getFraction(PopupTransitionState state) {
                return state.fraction;
            }

            public void setFraction(PopupTransitionState state, float value) {
                state.fraction = value;
                // Linear blend from the popup size at 0 to the anchor size at 1. With popupWidth
                // 100 and anchorWidth 300, a value of 0.5 gives currentWidth 200, scaleX 200/300 ≈
                // 0.67 and iconScale 200/100 = 2. The corner radius is blended the same way and
                // truncated to int.
                state.currentWidth = state.popupWidth + (state.anchorWidth - state.popupWidth) * value;
                state.currentHeight = state.popupHeight + (state.anchorHeight - state.popupHeight) * value;
                state.cornerRadius = (int) (state.popupCornerRadius + (state.anchorCornerRadius - state.popupCornerRadius) * value);
                // scaleY copies scaleX, so content scales uniformly by width alone; both divisions
                // need a nonzero anchorWidth and popupWidth, which the show path checks before
                // starting.
                state.scaleX = (float) state.currentWidth / state.anchorWidth;
                state.scaleY = state.scaleX;
                state.iconScale = (float) state.currentWidth / state.popupWidth;
            }

            @Override
            public float getValue(Object target) {
                return getFraction((PopupTransitionState) target);
            }

            @Override
            public void setValue(Object target, float value) {
                setFraction((PopupTransitionState) target, value);
            }
        };
        /**
         * iconProgress 用于插值
         * 1f -> 锚点icon完全消失
         * 0f -> 锚点icon完全可见
         */
        private static final ValueProperty ICON_MATERIAL = new ValueProperty("icon_material") {
            public float getIconProgress(PopupTransitionState state) {
                return state.iconProgress;
            }

            public void setIconProgress(PopupTransitionState state, float iconProgress) {
                state.iconProgress = iconProgress;
                // The icon fades and blurs as progress rises: at 0.5, alpha is 0.5 and the blur
                // radius is 25; at 1, alpha is 0 and the blur radius is 50.
                state.iconAlpha = -1f * iconProgress + 1f;
                state.iconBlurRadius = (int) (50 * iconProgress + 0f);
            }

            @Override
            public float getValue(Object target) {
                return getIconProgress((PopupTransitionState) target);
            }

            @Override
            public void setValue(Object target, float value) {
                setIconProgress((PopupTransitionState) target, value);
            }
        };
        /**
         * contentProgress 用于插值
         * 1f -> 弹窗内容完全可见
         * 0f -> 弹窗内容完全不可见
         */
        private static final ValueProperty CONTENT_MATERIAL = new ValueProperty("content_material") {
            public float getContentProgress(PopupTransitionState state) {
                return state.contentProgress;
            }

            public void setContentProgress(PopupTransitionState state, float contentProgress) {
                state.contentProgress = contentProgress;
                // Mirror of the icon curve: at 0.3, content alpha is 0.3 and the blur radius is
                // (int) 35.0 = 35; at 1, the blur radius is 0.
                state.contentAlpha = 1f * contentProgress + 0f;
                state.contentBlurRadius = (int) (-50 * contentProgress + 50f);
            }

            @Override
            public float getValue(Object target) {
                return getContentProgress((PopupTransitionState) target);
            }

            @Override
            public void setValue(Object target, float value) {
                setContentProgress((PopupTransitionState) target, value);
            }
        };
        /**
         * 容器中心 X 坐标的动画属性。
         */
        private static final ValueProperty CONTAINER_CENTER_X = new ValueProperty("container_center_x", 1f) {
            public float getCenterX(PopupTransitionState state) {
                return state.centerX;
            }

            public void setCenterX(PopupTransitionState state, float centerX) {
                // The centre is animated as its own property, separate from the size, so the
                // configs can give it a spring different from the fraction's.
                state.centerX = centerX;
            }

            @Override
            public float getValue(Object target) {
                return getCenterX((PopupTransitionState) target);
            }

            @Override
            public void setValue(Object target, float value) {
                setCenterX((PopupTransitionState) target, value);
            }
        };
        /**
         * 容器中心 Y 坐标的动画属性。
         */
        private static final ValueProperty CONTAINER_CENTER_Y = new ValueProperty("container_center_y", 1f) {
            public float getCenterY(PopupTransitionState state) {
                return state.centerY;
            }

            public void setCenterY(PopupTransitionState state, float centerY) {
                state.centerY = centerY;
            }

            @Override
            public float getValue(Object target) {
                return getCenterY((PopupTransitionState) target);
            }

            @Override
            public void setValue(Object target, float value) {
                setCenterY((PopupTransitionState) target, value);
            }
        };

        /**
         * currentWidth: 动画进行时实时计算的容器宽度。
         */
        private float currentWidth;
        /**
         * currentHeight: 动画进行时实时计算的容器高度。
         */
        private float currentHeight;
        /**
         * startCenterX: 动画起点的中心 X 坐标。
         */
        private float startCenterX;
        /**
         * startCenterY: 动画起点的中心 Y 坐标。
         */
        private float startCenterY;
        /**
         * anchorCenterX: 锚点视图的中心 X 坐标。
         */
        private float anchorCenterX;
        /**
         * anchorCenterY: 锚点视图的中心 Y 坐标。
         */
        private float anchorCenterY;
        /**
         * centerX: 动画进行时实时计算的容器中心 X 坐标。
         */
        private float centerX;
        /**
         * centerY: 动画进行时实时计算的容器中心 Y 坐标。
         */
        private float centerY;
        /**
         * scaleX / scaleY 用于控制内容的缩放，
         * 按当前容器宽度与 anchorWidth 的比例等比缩放。
         */
        private float scaleX;
        private float scaleY;
        private int cornerRadius;
        private int left;
        private int top;
        private int right;
        private int bottom;
        /**
         * iconProgress 用于控制锚点图标的动画进度：
         * 1f -> 锚点图标完全消失
         * 0f -> 锚点图标完全显示
         */
        private float iconProgress;
        /**
         * contentProgress 用于控制弹窗内容的动画进度：
         * 1f -> 弹窗内容完全可见
         * 0f -> 弹窗内容完全不可见
         */
        private float contentProgress;
        /**
         * iconAlpha 用于控制icon（锚点控件）的透明度
         */
        private float iconAlpha;
        /**
         * contentAlpha 用于控制content（弹窗视图）的透明度。
         */
        private float contentAlpha;
        /**
         * iconBlurRadius、
         * contentBlurRadius 用于控制锚点图标和弹窗内容的模糊效果。
         */
        private int iconBlurRadius;
        private int contentBlurRadius;
        /**
         * 截图的缩放比例：当前容器宽度与 popupWidth 之比。
         */
        private float iconScale;
        float fraction;
        /**
         * anchorWidth / anchorHeight/ popupWidth / popupHeight 用于存储锚点和弹窗的尺寸信息。
         */
        private int anchorWidth;
        private int anchorHeight;
        private int popupWidth;
        private int popupHeight;
        /**
         * anchorCornerRadius / popupCornerRadius 用于存储锚点和弹窗的圆角信息。
         */
        private int anchorCornerRadius;
        private int popupCornerRadius;
        /**
         * 用于 applySnapshot 方法使用，
         * 缓存起点位置
         */
        private int startLeft;
        private int startTop;
        private int startRight;
        private int startBottom;
        private final float initialFraction;
        private final float initialScaleX;
        private final float initialScaleY;
        private final float initialAlpha;
        private final int initialBlurRadius;
        private final int initialOffsetX;
        private final int initialOffsetY;
        private final int finalBlurRadius;

        PopupTransitionState() {
            // Only initialFraction and initialAlpha are read by buildStates; they make the
            // collapsed end of startState fraction 0, with both icon and content progress at 0.
            this.initialFraction = 0f;
            this.initialScaleX = 1f;
            this.initialScaleY = 1f;
            this.initialAlpha = 0f;
            this.initialBlurRadius = 50;
            this.initialOffsetX = 0;
            this.initialOffsetY = 0;
            this.finalBlurRadius = 50;
        }

        public void applyContainerAlpha(t_2 popupView, t_2 anchorView) {
            View anchorContainer = anchorView.getContainerView();
            // When popupView.p() is false, the anchor container's alpha follows iconProgress;
            // otherwise the container stays fully opaque.
            if (!popupView.p()) {
                anchorContainer.setAlpha(iconProgress);
            } else {
                anchorContainer.setAlpha(1);
            }
        }

        public void applySnapshot(miuix.view.p_2 snapshot) {
            if (snapshot == null) return;
            // 计算移动偏移量
            int moveX = Math.round(centerX - startCenterX);
            int moveY = Math.round(centerY - startCenterY);
            int endLeft = startLeft + moveX;
            int endTop = startTop + moveY;
            int endRight = startRight + moveX;
            int endBottom = startBottom + moveY;
            // endWidth equals startRight - startLeft because the same offset is added to both
            // edges, so the pivot is the centre of the start-size rect and iconScale grows the
            // snapshot about its middle.
            int endWidth = endRight - endLeft;
            int endHeight = endBottom - endTop;
            int moveToX = endLeft - snapshot.getLeft();
            int moveToY = endTop - snapshot.getTop();
            snapshot.setTranslationX(moveToX);
            snapshot.setTranslationY(moveToY);
            // 设置icon渐暗
            snapshot.setAlpha(iconAlpha);
            // 设置icon的scale动画
            snapshot.setScaleX(iconScale);
            snapshot.setScaleY(iconScale);
            snapshot.setPivotX(endWidth / 2f);
            snapshot.setPivotY(endHeight / 2f);
            BlurUtils.applyBlurRadius(snapshot, iconBlurRadius, null);
        }

        public void applyPopupBounds(t_2 anchorView) {
            // Bounds are rebuilt around the animated centre, and right and bottom come from the
            // rounded left and top plus the size: centerX 150 and width 101 give left round(99.5)
            // = 100 and right round(201) = 201.
            left = Math.round(centerX - currentWidth / 2f);
            top = Math.round(centerY - currentHeight / 2f);
            right = Math.round(left + currentWidth);
            bottom = Math.round(top + currentHeight);
            View anchorContainer = anchorView.getContainerView();
            // Sets the container's bounds directly, without requesting a layout pass.
            anchorContainer.setLeftTopRightBottom(left, top, right, bottom);
            anchorView.setCornerRadius(cornerRadius);
        }

        public void applyContentView(View content) {
            // The pivot is at the top-left corner, so the content stays anchored at its top-left
            // position while it scales.
            content.setPivotX(0f);
            content.setPivotY(0f);
            content.setScaleX(scaleX);
            content.setScaleY(scaleY);
            content.setAlpha(contentAlpha);
            BlurUtils.applyBlurRadius(content, contentBlurRadius, null);
        }
    }

    public FolmePopupTransition(t_2 popupView, t_2 anchorView) {
        this.popupView = popupView;
        this.anchorView = anchorView;
        this.skipSnapshot = popupView.k() || anchorView.k();

        // Both configs use springs for fraction and centre, with their own centre springs, and
        // linear 80 curves for the icon and content fades. The extra 50L argument (a delay in
        // Folme's setSpecial) goes to the content when showing and to the icon when hiding, so the
        // two fades are staggered in opposite order.
        showConfig = new AnimConfig()
                .setEase(FolmeEase.spring(0.8f, 0.4f))
                .setSpecial(PopupTransitionState.CONTAINER_CENTER_X, FolmeEase.spring(0.8f, 0.25f))
                .setSpecial(PopupTransitionState.CONTAINER_CENTER_Y, FolmeEase.spring(0.8f, 0.25f))
                .setSpecial(PopupTransitionState.ICON_MATERIAL, FolmeEase.linear(80))
                .setSpecial(PopupTransitionState.CONTENT_MATERIAL, FolmeEase.linear(80), 50L);

        hideConfig = new AnimConfig()
                .setEase(FolmeEase.spring(0.8f, 0.28f))
                .setSpecial(PopupTransitionState.CONTAINER_CENTER_X, FolmeEase.spring(0.8f, 0.4f))
                .setSpecial(PopupTransitionState.CONTAINER_CENTER_Y, FolmeEase.spring(0.8f, 0.4f))
                .setSpecial(PopupTransitionState.ICON_MATERIAL, FolmeEase.linear(80), 50L)
                .setSpecial(PopupTransitionState.CONTENT_MATERIAL, FolmeEase.linear(80));
    }

    final void notifyHideEnd() {
        // Iterates over a copy, so a listener may add or remove listeners inside its callback
        // without a ConcurrentModificationException; every notify method below follows the same
        // pattern.
        for (h_2 listener : new ArrayList<>(listeners)) {
            if (listener != null) listener.e();
        }
    }

    final void notifyHideStart() {
        for (h_2 listener : new ArrayList<>(listeners)) {
            if (listener != null) listener.c();
        }
    }

    private void buildStates() {
        // startState is the collapsed look: fraction 0 (popup size), the centre at the popup's
        // measured start centre, and both progress values at 0. endState is fraction 1 (anchor
        // size) at the anchor centre, with both progress values at 1.
        startState = new AnimState()
                .add(PopupTransitionState.FRACTION, state.initialFraction)
                .add(PopupTransitionState.CONTAINER_CENTER_X, state.startCenterX)
                .add(PopupTransitionState.CONTAINER_CENTER_Y, state.startCenterY)
                .add(PopupTransitionState.CONTENT_MATERIAL, state.initialAlpha)
                .add(PopupTransitionState.ICON_MATERIAL, state.initialAlpha);

        endState = new AnimState()
                .add(PopupTransitionState.FRACTION, 1f)
                .add(PopupTransitionState.CONTAINER_CENTER_X, state.anchorCenterX)
                .add(PopupTransitionState.CONTAINER_CENTER_Y, state.anchorCenterY)
                .add(PopupTransitionState.CONTENT_MATERIAL, 1f)
                .add(PopupTransitionState.ICON_MATERIAL, 1f);
    }

    /**
     * Returns {globalX, globalY, anchorX, anchorY} for the popup container and the anchor
     * container in one coordinate space; as a side effect, it stores the content's start rect in
     * state for applySnapshot.
     */
    private int[] computeLocations(View global,
                                   View content,
                                   View anchorContainer) {
        int globalX;
        int globalY;
        int anchorX;
        int anchorY;
        if (useScreenLocation) {
            global.getLocationOnScreen(location);
            globalX = location[0];
            globalY = location[1];
            content.getLocationOnScreen(location);
            int startXInScreen = location[0];
            int startYInScreen = location[1];
            anchorContainer.getLocationOnScreen(location);
            anchorX = location[0];
            anchorY = location[1];
            anchorContainer.getLocationInWindow(location);
            int anchorXInWindow = location[0];
            int anchorYInWindow = location[1];
            // The anchor's screen position minus its window position gives the window's offset on
            // screen, and subtracting that offset moves the content into window coordinates: an
            // anchor at screen y 100 and window y 40 gives deltaY 60, so content at screen y 300
            // gets startTop 240.
            int deltaX = anchorX - anchorXInWindow;
            int deltaY = anchorY - anchorYInWindow;
            state.startLeft = startXInScreen - deltaX;
            state.startTop = startYInScreen - deltaY;
            state.startRight = state.startLeft + content.getWidth();
            state.startBottom = state.startTop + content.getHeight();
        } else {
            global.getLocationInWindow(location);
            globalX = location[0];
            globalY = location[1];
            content.getLocationInWindow(location);
            state.startLeft = location[0];
            state.startTop = location[1];
            state.startRight = state.startLeft + content.getWidth();
            state.startBottom = state.startTop + content.getHeight();
            anchorContainer.getLocationInWindow(location);
            anchorX = location[0];
            anchorY = location[1];
        }
        return new int[]{globalX, globalY, anchorX, anchorY};
    }

    private void notifyShowStart() {
        for (h_2 listener : new ArrayList<>(listeners)) {
            if (listener != null) listener.a();
        }
    }

    private void notifyShowCancel() {
        for (h_2 listener : new ArrayList<>(listeners)) {
            if (listener != null) listener.b();
        }
    }

    private void notifyShowEnd() {
        for (h_2 listener : new ArrayList<>(listeners)) {
            if (listener != null) listener.d();
        }
    }

    public void showContent() {
        View content = popupView.getContentView();
        if (content != null) {
            content.setVisibility(View.VISIBLE);
        }
        popupView.m();
    }

    public void setScreenLocation(boolean useScreenLocation) {
        this.useScreenLocation = useScreenLocation;
    }

    public void updateLayout() {
        // Re-measuring mid-animation would move the start and end targets under a running Folme
        // animation, so it is skipped while running is true.
        if (running) return;
        View anchorContainer = anchorView.getContainerView();
        View content = popupView.getContentView();
        View global = popupView.getContainerView();
        // If any view is missing, state and both AnimStates are left untouched.
        if (anchorContainer == null || global == null || content == null) return;
        int popupWidth = global.getWidth();
        int popupHeight = global.getHeight();
        int anchorWidth = anchorContainer.getWidth();
        int anchorHeight = anchorContainer.getHeight();
        int[] loc = computeLocations(global, content, anchorContainer);
        // moveX and moveY hold the popup container's coordinates, and popupX and popupY hold the
        // anchor container's.
        int moveX = loc[0];
        int moveY = loc[1];
        int popupX = loc[2];
        int popupY = loc[3];
        int anchorLeft = anchorContainer.getLeft();
        int anchorTop = anchorContainer.getTop();
        int anchorRight = anchorContainer.getRight();
        int anchorBottom = anchorContainer.getBottom();
        // Maps the popup container into the coordinate space of anchorContainer.getLeft(): with
        // anchorLeft 40, the anchor at x 240 and the popup container at x 500, startLeft = 40 -
        // (240 - 500) = 300.
        int startLeft = anchorLeft - (popupX - moveX);
        int startTop = anchorTop - (popupY - moveY);
        int startRight = startLeft + popupWidth;
        int startBottom = startTop + popupHeight;
        float startCenterX = (startLeft + startRight) / 2f;
        float startCenterY = (startTop + startBottom) / 2f;
        float anchorCenterX = (anchorLeft + anchorRight) / 2f;
        float anchorCenterY = (anchorTop + anchorBottom) / 2f;
        int popupCornerRadius = (int) popupView.getCornerRadius();
        int anchorCornerRadius = (int) anchorView.getCornerRadius();
        state.popupWidth = popupWidth;
        state.popupHeight = popupHeight;
        state.anchorWidth = anchorWidth;
        state.anchorHeight = anchorHeight;
        state.startCenterX = startCenterX;
        state.startCenterY = startCenterY;
        state.anchorCenterX = anchorCenterX;
        state.anchorCenterY = anchorCenterY;
        state.popupCornerRadius = popupCornerRadius;
        state.anchorCornerRadius = anchorCornerRadius;
        // The current values are reset to the anchor's rect and radius, which is the fraction-1
        // geometry.
        state.currentWidth = anchorWidth;
        state.currentHeight = anchorHeight;
        state.centerX = anchorCenterX;
        state.centerY = anchorCenterY;
        state.left = anchorLeft;
        state.top = anchorTop;
        state.right = anchorRight;
        state.bottom = anchorBottom;
        state.cornerRadius = anchorCornerRadius;
        buildStates();
    }

    @Override
    public void a() {
        View anchorContainer = anchorView.getContainerView();
        View anchorContent = anchorView.getContentView();
        View global = popupView.getContainerView();
        View content = popupView.getContentView();
        // If any view is missing, nothing animates, but listeners still get the hide-end callback.
        if (anchorContainer == null || anchorContent == null || global == null || content == null) {
            notifyHideEnd();
            return;
        }
        running = true;
        popupView.s();
        View shadowElevation = anchorView.getElevationView();
        if (shadowElevation != null) {
            popupView.n(shadowElevation);
        }
        miuix.view.p_2 mask = null;
        // The snapshot is made from the popup content and attached under the anchor container's
        // root view, and the real content is hidden; HideTransitionListener makes the content
        // visible again on completion.
        if (!skipSnapshot) {
            mask = miuix.view.p_2.a(content, (ViewGroup) anchorContainer.getRootView());
            content.setVisibility(View.INVISIBLE);
        }
        hideConfig.addListeners(new HideTransitionListener(this, anchorContent, mask, content, anchorContainer));
        // Layout of the anchor content is suppressed for the run so that its children's layout
        // requests cannot re-lay it out while bounds are set by hand; the hide listener re-enables
        // it.
        if (anchorContent instanceof ViewGroup) {
            ((ViewGroup) anchorContent).suppressLayout(true);
        }
        // Animates from the state's current values back to startState.
        Folme.use(state).to(startState, hideConfig);
    }

    /**
     * @noinspection Convert2Lambda
     */
    @Override
    public void f() {
        View anchorContainer = this.anchorView.getContainerView();
        View anchorContent = this.anchorView.getContentView();
        View popupContainer = this.popupView.getContainerView();
        View popupContent = this.popupView.getContentView();
        // Unlike a(), this returns without notifying any listener when a view is missing.
        if (anchorContainer == null || anchorContent == null || popupContainer == null || popupContent == null)
            return;
        this.popupView.l();
        miuix.view.p_2 mask = null;
        if (!skipSnapshot) {
            mask = miuix.view.p_2.a(popupContent, (ViewGroup) anchorContainer.getRootView());
            popupContent.setVisibility(View.INVISIBLE);
        }
        miuix.view.p_2 finalMask = mask;
        // Measurement waits for the next pre-draw, after layout has sized and placed the views;
        // the listener removes itself so that it runs only once.
        anchorContainer.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                anchorContainer.getViewTreeObserver().removeOnPreDrawListener(this);
                popupView.s();
                // updateLayout refreshes state and builds both AnimStates. If any size is 0, no
                // animation starts, running stays false and no show callback is sent.
                updateLayout();
                // 任一尺寸为 0 时跳过动画
                if (state.popupWidth == 0 || state.anchorWidth == 0
                        || state.popupHeight == 0 || state.anchorHeight == 0)
                    return false;
                running = true;
                showConfig.addListeners(new TransitionListener() {
                    @Override
                    public void onBegin(Object toTag) {
                        notifyShowStart();
                    }

                    @Override
                    public void onCancel(Object toTag) {
                        // showConfig is reused by every show, so this listener detaches itself and
                        // releases the snapshot, both on cancel and on completion.
                        showConfig.removeListeners(this);
                        if (finalMask != null) {
                            finalMask.c();
                        }
                        running = false;
                        notifyShowCancel();
                    }

                    @Override
                    public void onComplete(Object toTag) {
                        showConfig.removeListeners(this);
                        if (finalMask != null) {
                            finalMask.c();
                        }
                        running = false;
                        notifyShowEnd();
                    }

                    @Override
                    public void onUpdate(Object toTag, Collection updateList) {
                        // Per-frame order: the container bounds, then the anchor content's scale,
                        // alpha and blur, then the snapshot, and last the container alpha.
                        state.applyPopupBounds(anchorView);
                        state.applyContentView(anchorContent);
                        state.applySnapshot(finalMask);
                        state.applyContainerAlpha(popupView, anchorView);
                    }
                });
                // setTo snaps the state to startState before animating to endState, so the first
                // frame shows the popup-size geometry rather than the anchor geometry that
                // updateLayout left in state.
                Folme.use(state).setTo(startState).to(endState, showConfig);
                // Returning false cancels this frame's draw.
                return false;
            }
        });
    }

    @Override
    public void b(h_2 listener) {
        // An ArrayList accepts the same listener twice, in which case it is notified twice; h
        // removes a single occurrence.
        listeners.add(listener);
    }

    @Override
    public void h(h_2 listener) {
        listeners.remove(listener);
    }

    @Override
    public void c(int styleResId) {
    }
}
