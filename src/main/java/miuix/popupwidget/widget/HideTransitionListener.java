/*
 * Carries one hide run started by FolmePopupTransition.a(). On each frame it applies the owner's
 * shared state to the views, and when the run ends it undoes the per-run setup and clears the
 * owner's running flag. It is added to the owner's reused hideConfig and removes itself on
 * completion or cancel.
 */
package miuix.popupwidget.widget;

import android.view.View;
import android.view.ViewGroup;

import java.util.Collection;

import miuix.animation.Folme;
import miuix.animation.listener.TransitionListener;

class HideTransitionListener extends TransitionListener {
    final View anchorContainer;
    final View anchorContent;
    final View popupContent;
    final miuix.view.p_2 snapshot;
    final FolmePopupTransition owner;

    HideTransitionListener(FolmePopupTransition owner, View anchorContent, miuix.view.p_2 snapshot
            , View popupContent, View anchorContainer) {
        this.owner = owner;
        this.anchorContent = anchorContent;
        this.snapshot = snapshot;
        this.popupContent = popupContent;
        this.anchorContainer = anchorContainer;
    }

    @Override
    public void onBegin(Object toTag) {
        owner.notifyHideStart();
    }

    @Override
    public void onCancel(Object toTag) {
        // Re-enables layout on the anchor content and detaches from the shared hideConfig so that
        // later hides do not call this instance.
        if (anchorContent instanceof ViewGroup) {
            ((ViewGroup) anchorContent).suppressLayout(false);
        }
        owner.hideConfig.removeListeners(this);
        owner.running = false;
    }

    @Override
    public void onComplete(Object toTag) {
        // 恢复锚点视图的布局限制
        if (anchorContent instanceof ViewGroup) {
            ((ViewGroup) anchorContent).suppressLayout(false);
        }
        // 恢复内容容器的可见性
        popupContent.setVisibility(View.VISIBLE);
        // 移除动画监听器
        owner.hideConfig.removeListeners(this);
        owner.popupView.m();
        // 标记动画结束
        owner.running = false;
        // 清理截图
        if (snapshot != null) {
            snapshot.c();
        }
        // 隐藏容器
        anchorContainer.setAlpha(0f);
        // Posted, so hide-end listeners run after this Folme callback has returned.
        anchorContainer.post(() -> owner.notifyHideEnd());
    }

    @Override
    public void onUpdate(Object toTag, Collection updateList) {
        owner.state.applyPopupBounds(owner.anchorView);
        owner.state.applyContentView(anchorContent);
        owner.state.applySnapshot(snapshot);
        owner.state.applyContainerAlpha(owner.popupView, owner.anchorView);
        // 没有截图，直接结束动画
        if (owner.skipSnapshot && owner.state.fraction <= 0f) {
            // Without a snapshot, reaching fraction 0 ends the whole run at once, and the other
            // properties, such as the delayed icon progress, jump to their targets.
            Folme.use(owner.state).end();
        }
    }
}
