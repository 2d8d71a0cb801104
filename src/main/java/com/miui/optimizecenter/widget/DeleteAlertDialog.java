/*
 * A bottom-anchored delete confirmation dialog that, once confirmed, slides its buttons away, runs
 * frame animations on an icon and can reveal an ad card above it. Callers set the texts, callback,
 * layout mode and ad loader first, because show() reads them when it binds the freshly inflated
 * content. The OK click marks the dialog as processing, starts slideOutContent and reports the
 * checkbox state to ConfirmCallback. Later phases (loading frames, ad inflation, reveal
 * animations, finish frames) share the bound views, the cached icon layout params and animatorSet
 * through package-visible fields. Every dismissal ends in releaseAnimations.
 */
package com.miui.optimizecenter.widget;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miui.alterel.R;
import com.miui.optimizecenter.ads.BaseSingleAdLoader;
import com.miui.optimizecenter.animation.FrameAnimator;
import com.miui.optimizecenter.config.SecurityDebugConfig;
import com.miui.optimizecenter.information.card.AdInfo;
import com.miui.optimizecenter.information.card.SimpleCard;
import com.miui.optimizecenter.information.ui.SimpleViewHolder;

import miuix.appcompat.app.AlertDialog;

/**
 * <p>
 * 此对话框必须是底部对话框，因为动画是从底部上移的
 * </p>
 */
public class DeleteAlertDialog
        implements View.OnClickListener, DialogInterface.OnDismissListener, AdInfo.FeedbackRemoveListener {
    /**
     * setLayoutMode maps any value other than CUSTOM_LAYOUT to DEFAULT_LAYOUT. In CUSTOM_LAYOUT
     * the ad view is inflated into and added to customPanel; otherwise it goes to adPanel.
     */
    public static final int CUSTOM_LAYOUT = 1;
    public static final int DEFAULT_LAYOUT = 2;
    ViewGroup btnPanel;
    /**
     * When true, bindViews shows the choice panel and the title follows the checkbox.
     * animateAdWithConfirm also uses the photo translation offset.
     */
    boolean useConfirm;
    View adView;
    boolean finished;
    ImageView closeView;
    FrameAnimator loadingAnimation;
    RoundRelativeLayout wrapperPanel;
    ViewGroup contentPanel;
    AlertDialog dialog;
    private TextView titleView;
    private ImageView animationView;
    private FrameLayout.LayoutParams animImageParams;
    private LayoutInflater inflater;
    int layoutMode = DEFAULT_LAYOUT;
    private ConfirmCallback callback;
    private Context appContext;
    private ViewGroup customPanel;
    private ViewGroup adPanel;
    /**
     * Remembered checkbox state, reapplied by bindViews so a value set before show() survives
     * inflation.
     */
    private boolean confirmChecked;
    private ViewGroup choicePanel;
    private CheckBox confirmCheckBox;
    private FrameAnimator finishAnimation;
    private ObjectAnimator translateAnimator;
    private BaseSingleAdLoader adLoader;
    private AdInfo currentAd;
    /**
     * Set when ad feedback removed the card, so that releaseAnimations skips refreshing it.
     */
    private boolean adRemoved = false;
    private String checkedTitle;
    private String uncheckedTitle;
    /**
     * True from the first OK click onward; it blocks a second OK and any cancel while the slide
     * and frame animations run.
     */
    private boolean processing;
    private String confirmMessage;
    private AnimatorSet animatorSet;
    private String okText;
    private String cancelText;
    /**
     * Registered on the ad view's tree observer in inflateAdView.
     */
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener = new PanelLayoutListener(this);

    /**
     * Resources and ad binding use the application context, while the dialog builder and inflater
     * use the given context and its theme.
     */
    public DeleteAlertDialog(Context context) {
        appContext = context.getApplicationContext();
        dialog = new AlertDialog.Builder(context).create();
        // A tap outside never dismisses the dialog. The back key still can, until OK sets the
        // dialog non-cancelable.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnDismissListener(this);
        inflater = LayoutInflater.from(context);
        processing = false;
        useConfirm = false;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The close button dismisses without notifying the callback.
            case R.id.dialog_close:
                dismiss();
                break;
            case R.id.btn_cancel:
                // 防止走动画时中途取消其他操作
                if (!processing) {
                    if (callback != null) {
                        callback.onCancel();
                    }
                    dismiss();
                }
                break;
            case R.id.btn_ok:
                // 防止走动画时中途取消其他操作
                if (!processing) {
                    // 处理中使checkbox不响应点击
                    if (confirmCheckBox != null) {
                        confirmCheckBox.setEnabled(false);
                    }
                    processing = true;
                    // 点击确定以后切换title为删除文本
                    titleView.setText(R.string.hints_quick_cleanning);
                    // 处理过程中不可取消
                    dialog.setCancelable(false);
                    // 动画之前将控件快速下滑
                    slideOutContent();
                    // The callback runs right after the slide animator starts, so onConfirm work
                    // overlaps the animation; it receives the current checkbox state.
                    if (callback != null) {
                        callback.onConfirm(confirmCheckBox.isChecked());
                    }
                }
                break;
        }
    }

    /**
     * Close, cancel, ad feedback and external dismiss() calls all pass through here.
     */
    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        releaseAnimations();
    }

    /**
     * Dismisses the dialog and flags the ad as removed, so its card is not refreshed on release.
     */
    @Override
    public void onFeedbackRemoveAd(AdInfo adInfo) {
        if (dialog != null) {
            dialog.dismiss();
        }
        adRemoved = true;
    }

    /**
     * The frame animators are released but their references are kept; both property animators are
     * cancelled and cleared, so a later start creates new ones.
     */
    private void releaseAnimations() {
        if (SecurityDebugConfig.debugEnabled) {
            Log.i("DeleteAlertDialog", "onDestroy: Dialog Dismiss");
        }
        if (loadingAnimation != null) {
            loadingAnimation.release();
        }
        if (finishAnimation != null) {
            finishAnimation.release();
        }
        if (translateAnimator != null) {
            translateAnimator.cancel();
            translateAnimator = null;
        }
        if (animatorSet != null) {
            animatorSet.cancel();
            animatorSet = null;
        }
        // 广告未被反馈移除时才刷新卡片
        if (!adRemoved) {
            // Only SimpleCard ads are refreshed; other AdInfo types are left as they are.
            if (currentAd != null && currentAd instanceof SimpleCard) {
                ((SimpleCard) currentAd).refresh();
            }
        }
    }

    final void showDeleteDone() {
        // 删除完成以后
        titleView.setText(R.string.whatsapp_delete_done);
    }

    /**
     * Pins the window to the bottom at full width and content height, with a transparent, unpadded
     * decor view. The slide-up animations assume this bottom placement.
     */
    private void applyWindowStyle() {
        // 当前dialog已经改成使用show来延迟弹出，所以需要避免此时操作为空
        if (dialog == null) return;
        Window window = dialog.getWindow();
        Context context = dialog.getContext();
        if (window == null || context == null) return;
        Resources resources = context.getResources();
        float padding = resources.getDimension(R.dimen.deep_clean_dialog_padding);
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // show() calls this after setContentView, because replacing the content requires the
        // window attributes to be applied again.
        window.setAttributes(params);
        View decorView = window.getDecorView();
        if (decorView != null) {
            decorView.setBackground(new ColorDrawable(Color.TRANSPARENT));
            decorView.setPadding(0, 0, 0, 0);
        }
    }

    /**
     * Returns true only when a loader exists, it yields a pending ad and the ad layout inflates;
     * otherwise nothing is added.
     */
    final boolean inflateAdView() {
        if (adLoader == null) {
            return false;
        }
        currentAd = adLoader.consumePendingAd();
        if (currentAd == null) {
            return false;
        }
        // only if there has Ad, can we show the ad panel
        adPanel.setVisibility(View.VISIBLE);
        if (layoutMode == CUSTOM_LAYOUT) {
            // Inflating against the parent without attaching gives adView matching layout params;
            // it is attached later, after binding.
            adView = inflater.inflate(currentAd.getLayoutId(), customPanel, false);
        } else {
            adView = inflater.inflate(currentAd.getLayoutId(), adPanel, false);
        }
        if (adView == null) {
            return false;
        }
        // The loader is released only once an ad view exists, so the early false returns leave the
        // loader untouched.
        adLoader.release();
        // The dialog becomes cancelable again once an ad is present, undoing the lock set by the
        // OK click.
        dialog.setCancelable(true);
        currentAd.setFeedbackRemoveListener(this);
        SimpleViewHolder viewHolder = new SimpleViewHolder(adView);
        adView.setTag(viewHolder);
        adView.setBackgroundResource(R.color.listitem_bg_normal);
        // 这里使用和列表卡片一样的绑定方式
        currentAd.bindView(0, adView, appContext);

        // The icon is switched to a single static drawable while the ad is placed.
        animationView.setImageResource(R.drawable.delete_file_animation_45);
        if (layoutMode == CUSTOM_LAYOUT) {
            customPanel.addView(adView);
        } else {
            adPanel.addView(adView);
        }
        // layoutListener is notified after each layout pass on the ad view, once the ad has a
        // measured size.
        adView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        return true;
    }

    /**
     * Rebuilds the non-looping finish frame sequence from the resource array, with
     * DeleteDialogDismisser as its listener.
     */
    final void playFinishAnimation() {
        if (finishAnimation != null) {
            // 再次初始化前必须进行回收
            finishAnimation.release();
        }
        finishAnimation = new FrameAnimator(animationView, getTypedIds(
                appContext.getResources(), R.array.dialog_delete_finish_res
        ), 32, false);
        finishAnimation.setListener(new DeleteDialogDismisser(this));
        // The icon rise takes the middle third of the frame run. For example, a 960 ms run gives
        // delayMs 320, so the icon moves from 320 ms to 640 ms.
        int delayMs = finishAnimation.getDuration() / 3;
        // The dimension is negated, so the icon moves upward.
        float shiftY = -appContext.getResources().getDimension(R.dimen.delete_dialog_custom_translation_y);
        ObjectAnimator shifter = ObjectAnimator.ofFloat(animationView, "translationY", 0, shiftY);
        shifter.setDuration(delayMs);
        // 先放完前三分之一的帧动画再上移
        shifter.setStartDelay(delayMs);
        shifter.start();
    }

    /**
     * Any earlier slide is cancelled first so that two animators never drive contentPanel's
     * translationY at once.
     */
    private void slideOutContent() {
        if (translateAnimator != null) {
            translateAnimator.cancel();
        }
        // The content drops by exactly the button panel's height. For example, a 144 px btnPanel
        // leaves contentPanel 144 px lower, pushing the buttons below the bottom-anchored window
        // edge.
        int dy = btnPanel.getHeight();
        translateAnimator = ObjectAnimator.ofFloat(contentPanel, "translationY", 0, dy);
        translateAnimator.setDuration(300);
        translateAnimator.addListener(new CollapseAnimationListener(this));
        translateAnimator.start();
    }

    /**
     * 设置确认以后的删除标题
     *
     * @param text 显示的文字，一般是要删除的文件大小
     */
    public void setCheckedTitle(String text) {
        checkedTitle = text;
    }

    /**
     * 设置未确认时的删除标题
     *
     * @param text 复选框未选中时显示的标题
     */
    public void setUncheckedTitle(String text) {
        uncheckedTitle = text;
    }

    /**
     * 设置确认复选框的文字
     *
     * @param text 确认模式下复选框显示的文字
     */
    public void setConfirmMessage(String text) {
        confirmMessage = text;
    }

    /**
     * Rebuilds the looping loading frame sequence; ActionDialogCallback is notified as the loading
     * phase ends.
     */
    public void playLoadingAnimation() {
        if (loadingAnimation != null) {
            // 再次初始化前必须进行回收
            loadingAnimation.release();
        }
        loadingAnimation = new FrameAnimator(animationView, getTypedIds(
                appContext.getResources(), R.array.dialog_delete_loading_res
        ), 32, true);
        // 加载完毕后进行消失动画前的回调
        loadingAnimation.setListener(new ActionDialogCallback(this));
    }

    /**
     * 设置dialog确定按钮文字
     *
     * @param text 确定按钮显示的文字
     */
    public void setOkText(String text) {
        okText = text;
    }

    /**
     * Returns false only when no dialog exists. The empty dialog is shown first so its window
     * animation starts before the content is inflated.
     */
    public boolean show() {
        if (dialog == null) return false;
        // 先出现一个空从而可以让Dialog动画提前出现
        dialog.show();
        // The layout is inflated with a null root, because setContentView supplies the parent.
        View contentView = inflater.inflate(R.layout.op_dialog_delete_file_alert_view, null);
        // 然后再设置delete alert内容
        dialog.setContentView(contentView);
        bindViews(contentView);
        // contentView重新解析以后需要重新为window设置style属性
        applyWindowStyle();
        return true;
    }

    /**
     * 设置回调
     *
     * @param callback 为null使用无回调窗口
     */
    public void setCallback(ConfirmCallback callback) {
        this.callback = callback;
    }

    public void dismiss() {
        if (dialog == null) return;
        dialog.dismiss();
    }

    public void setAdLoader(BaseSingleAdLoader adLoader) {
        this.adLoader = adLoader;
    }

    /**
     * ObjectAnimator drives the "animImageView..." properties through matching setter methods on
     * this dialog, so these names must match those setters.
     */
    void animateAdIn(View revealView) {
        if (animatorSet != null) {
            animatorSet.cancel();
        }
        Resources resources = appContext.getResources();
        // 缩放到原尺寸的0.67
        double ratio = 0.67;
        // For example, a 300×240 px icon shrinks to 201×160 px, since (int) truncates 300 × 0.67 =
        // 201.0 and 240 × 0.67 = 160.8.
        int topAnimHeight = (int) (animImageParams.height * ratio);
        int topAnimWidth = (int) (animImageParams.width * ratio);
        // 设置广告的底部边距
        if (adView != null) {
            // The cast expects adView to carry FrameLayout params from its parent.
            FrameLayout.LayoutParams adLayoutParams = (FrameLayout.LayoutParams) adView.getLayoutParams();
            adLayoutParams.bottomMargin = (int) resources.getDimension(R.dimen.delete_dialog_ad_margin_bottom);
            adView.setLayoutParams(adLayoutParams);
        }
        // 修改成dialog在被禁用后保持的位置
        int dialogDy = -(int) resources.getDimension(R.dimen.delete_dialog_dialog_translation_y);
        // The wrapper starts pushed down by revealView's height and rises to dialogDy, which is
        // negative and so sits above its resting position.
        int wrapperDy = revealView.getHeight();
        // 此偏移量应该是和布局样式对应的
        int deltaY = -(int) resources.getDimension(R.dimen.delete_dialog_dialog_anim_margin);
        float iconShiftY = -resources.getDimension(R.dimen.delete_dialog_custom_translation_ad_y);
        animatorSet = new AnimatorSet();
        animatorSet.playTogether(
                // 图标高度降低至指定值
                ObjectAnimator.ofInt(this, "animImageViewHeight", animImageParams.height, topAnimHeight),
                ObjectAnimator.ofInt(this, "animImageViewWidth", animImageParams.width, topAnimWidth),
                // 调整位移，顶部距离为0
                ObjectAnimator.ofInt(this, "animImageViewMarginTop", animImageParams.topMargin, 0),
                // 将原按钮的空位留出，紧接下面的ObjectAnimator完成动画
                ObjectAnimator.ofInt(this, "animImageViewMarginBottom", animImageParams.bottomMargin, deltaY),
                ObjectAnimator.ofFloat(animationView, "translationY", 0, iconShiftY),
                ObjectAnimator.ofFloat(wrapperPanel, "translationY", wrapperDy, dialogDy),
                // 关闭按钮逐渐显示
                ObjectAnimator.ofFloat(closeView, "alpha", .5f, 1f)
        );
        // All seven property animations share this 300 ms duration and the accelerate curve.
        animatorSet.setDuration(300);
        animatorSet.setInterpolator(new AccelerateInterpolator());
        animatorSet.start();
    }

    public void setFinished() {
        this.finished = true;
    }

    public void setCancelText(String text) {
        cancelText = text;
    }

    /**
     * 此属性set时需要重新绑定控件
     *
     * @param layoutMode CUSTOM_LAYOUT，其他值均按DEFAULT_LAYOUT处理
     */
    public void setLayoutMode(int layoutMode) {
        // Only sets the mode; views already bound are not rebuilt.
        if (layoutMode == CUSTOM_LAYOUT) {
            this.layoutMode = layoutMode;
        } else {
            this.layoutMode = DEFAULT_LAYOUT;
        }
    }

    /**
     * Requires adView to exist, which means inflateAdView must have returned true, because its
     * layout params are read without a null check.
     */
    void animateAdWithConfirm(View revealView) {
        if (animatorSet != null) {
            animatorSet.cancel();
        }
        Resources resources = appContext.getResources();
        // 修改顶部的边距
        int fromTop = (int) resources.getDimension(R.dimen.delete_dialog_image_margin_top_start);
        int toTop = (int) resources.getDimension(R.dimen.delete_dialog_image_margin_top_end);
        // 修改底部的边距
        int fromBottom = (int) resources.getDimension(R.dimen.delete_dialog_image_margin_bottom_start);
        int toBottom = (int) resources.getDimension(R.dimen.delete_dialog_image_margin_bottom_end);
        // 位移动画的起始高度
        int dy = revealView.getHeight();
        // 包裹面板的宽度
        int minWidth = wrapperPanel.getWidth();
        // 广告宽度不足时拉伸到包裹面板的宽度
        if (adView.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams adLayoutParams = (RelativeLayout.LayoutParams) adView.getLayoutParams();
            // The ad is only ever widened to the wrapper's width, never narrowed.
            if (adLayoutParams.width < minWidth) {
                adLayoutParams.width = minWidth;
            }
            adView.setLayoutParams(adLayoutParams);
        }
        // 相册删除动画和清理垃圾动画的基准点不同
        int moveEnd = useConfirm ? R.dimen.delete_dialog_dialog_translation_y_photo : R.dimen.delete_dialog_dialog_translation_y;
        int ePos = -(int) resources.getDimension(moveEnd);
        animatorSet = new AnimatorSet();
        animatorSet.playTogether(
                // 关闭按钮逐渐显示
                ObjectAnimator.ofFloat(closeView, "alpha", .5f, 1f),
                ObjectAnimator.ofFloat(adPanel, "translationY", dy, ePos),
                ObjectAnimator.ofFloat(wrapperPanel, "translationY", dy, ePos),
                ObjectAnimator.ofInt(this, "animImageViewMarginTop", fromTop, -toTop),
                ObjectAnimator.ofInt(this, "animImageViewMarginBottom", fromBottom, toBottom)
        );
        animatorSet.setDuration(300);
        animatorSet.setInterpolator(new AccelerateInterpolator());
        animatorSet.start();
    }

    /**
     * 绑定对话框中的控件并设置文字
     */
    private void bindViews(View contentView) {
        // Every lookup assumes the delete alert layout contains all these ids; any view a later
        // method uses is null until this has run.
        if (contentView == null) return;
        btnPanel = contentView.findViewById(R.id.btn_panel);
        Button okButton = contentView.findViewById(R.id.btn_ok);
        Button cancelButton = contentView.findViewById(R.id.btn_cancel);
        okButton.setText(okText);
        okButton.setOnClickListener(this);
        cancelButton.setText(cancelText);
        cancelButton.setOnClickListener(this);
        customPanel = contentView.findViewById(R.id.custom_panel);
        adPanel = contentView.findViewById(R.id.ad_panel);
        adPanel.setVisibility(View.VISIBLE);
        wrapperPanel = contentView.findViewById(R.id.wrapper_panel);
        // 底部不使用圆角
        wrapperPanel.setRoundBottom(false);
        contentPanel = contentView.findViewById(R.id.content_panel);
        titleView = contentView.findViewById(R.id.tv_title);
        animationView = contentView.findViewById(R.id.animation_view);
        closeView = contentView.findViewById(R.id.dialog_close);
        choicePanel = contentView.findViewById(R.id.choice_panel);
        confirmCheckBox = contentView.findViewById(R.id.confirm_message);
        choicePanel.setVisibility(useConfirm ? View.VISIBLE : View.GONE);
        if (useConfirm) {
            confirmCheckBox.setText(confirmMessage);
            // Re-applying the saved state also sets the title from checkedTitle or uncheckedTitle.
            confirmCheckBox.setOnCheckedChangeListener(new SwitchCheckListener(this));
            setConfirmChecked(confirmChecked);
        }
        closeView.setOnClickListener(this);
        // 缓存一份实用
        animImageParams = (FrameLayout.LayoutParams) animationView.getLayoutParams();
        // Without confirm mode, the title is always checkedTitle.
        if (!useConfirm) titleView.setText(checkedTitle);
    }

    /**
     * Must run after bindViews, because it writes to confirmCheckBox and titleView directly.
     */
    void setConfirmChecked(boolean checked) {
        confirmChecked = checked;
        confirmCheckBox.setChecked(confirmChecked);
        titleView.setText(confirmChecked ? checkedTitle : uncheckedTitle);
    }

    /**
     * Copies the resource ids out of a typed array; an entry that is not a resource becomes 0. The
     * array is recycled before returning, as TypedArray requires.
     */
    private int[] getTypedIds(Resources resources, int arrayId) {
        TypedArray array = resources.obtainTypedArray(arrayId);
        int[] resIds = new int[array.length()];
        for (int i = 0; i < resIds.length; ++i) {
            resIds[i] = array.getResourceId(i, 0);
        }
        array.recycle();
        return resIds;
    }


    /**
     * onCancel fires only from the cancel button, not from close, back or feedback dismissal.
     * onConfirm fires once, on the first OK click.
     */
    public interface ConfirmCallback {
        void onCancel();

        /**
         * changeMode is the checkbox state at the moment OK is clicked.
         */
        void onConfirm(boolean changeMode);
    }

}
