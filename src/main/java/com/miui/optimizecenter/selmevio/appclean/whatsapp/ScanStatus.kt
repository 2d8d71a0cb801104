package com.miui.optimizecenter.selmevio.appclean.whatsapp

/**
 * 扫描页面状态机
 * 初始 --> 扫描中 --> 扫描结束 --> 清理中 --> 完成
 */
enum class ScanStatus {
    /**
     * WaScanGroupModel starts every group in this state.
     */
    INIT,
    SCANNING,
    SCAN_FINISH,
    CLEANING,
    DONE;
}
