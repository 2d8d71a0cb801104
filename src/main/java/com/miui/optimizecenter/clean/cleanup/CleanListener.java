package com.miui.optimizecenter.clean.cleanup;

import com.miui.optimizecenter.model.CleanModel;

import java.util.List;

/**
 * description: 清理监听
 */
public interface CleanListener{

    /**
     * 开始清理
     */
    public void onCleanStart();

    /**
     * Item清理
     */
    public void onItemCleaned(CleanModel model);

    /**
     * 批处理进度更新
     * @param completed 已完成
     * @param total 总任务数
     */
    public void onCleanProgressUpdata(int completed, int total);

    /**
     * 清理全部完成
     */
    public void onCleanFinished(List<CleanModel> items);
}
