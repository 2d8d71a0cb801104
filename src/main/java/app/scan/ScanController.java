package app.scan;

import android.view.View;

/**
 * 扫描动画控制器的公共接口。
 * <p>
 * 具体实现可以是 ExoPlayer 视频扫描动画或波形扫描动画。
 * <p>
 * 不需要生命周期管理的实现可通过 {@link Defaults} 将 {@link #resume()}/{@link #pause()} 作为空操作。
 */
public interface ScanController {

    /**
     * 恢复时调用。
     */
    void resume();

    /**
     * 暂停时调用。
     */
    void pause();

    /** 将根视图中的 UI 组件注册到控制器内部以便内部操作组件。 */
    void bindRootView(View rootView);

    /** 恢复播放（如需要）。 */
    void resumePlayer();

    /** 获取剩余动画时长（毫秒）。 */
    long getProgress();

    /** 暂停播放（如需要）。 */
    void pausePlayer();

    /**
     * 将转换动画应用到给定视图。
     */
    void animateTransition(long duration, View rootView);

    /** 清理开始时调用。 */
    void onCleanStart();

    /** 扫描完成时调用。 */
    void onScanFinished();

    /** 扫描开始时调用。 */
    void onScanStart();

    /**
     * 释放播放器和资源。
     */
    void release();

    /**
     * resume()/pause() 的空实现，供波形扫描动画等控制器使用。
     */
    abstract class Defaults {
        /**
         * Static no-ops, so controllers with no lifecycle work can forward resume() and pause() in
         * one line. Defaults is abstract and is never instantiated.
         */
        public static void resume(ScanController ctrl) {
        }

        public static void pause(ScanController ctrl) {
        }
    }
}
