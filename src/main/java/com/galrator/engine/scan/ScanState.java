package com.galrator.engine.scan;

public enum ScanState {
//    空闲
    STATE_IDLE,
//    扫描中
    STATE_SCANNING,
//    扫描完成
    STATE_FINISHED,
//    扫描被取消
    STATE_CANCELED;
}
