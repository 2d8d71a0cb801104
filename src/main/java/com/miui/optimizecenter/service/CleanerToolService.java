/*
 * Exposes a single annotated tool, "manage_cleaner", that an assistant can call to scan for junk
 * files or to clean them. The action string chooses the branch. "scan" runs CleanerCore's scan and
 * returns its totals as a JSON string. "clean" passes the category string unchanged to
 * CleanerCore.clean and returns that call's message. Any other action yields an error result that
 * lists the supported values.
 */
package com.miui.optimizecenter.service;

import android.util.Log;

import com.aios.apptoolsdk.Param;
import com.aios.apptoolsdk.Tool;
import com.miui.optimizecenter.aiservice.CleanerCore;

import tool.BaseToolService;
import tool.ToolResult;

public class CleanerToolService extends BaseToolService {

    @Tool(name = "manage_cleaner", description = "查询垃圾文件、扫描手机垃圾、清理手机垃圾的专用工具。当用户想要查询垃圾文件、查看垃圾大小、扫描缓存、清理垃圾，必须使用此工具，不要使用 search_files 或 list_files。不包含内存清理。")
    public ToolResult manageCleaner(
            @Param(name = "action", description = "操作类型: scan 查询并扫描手机中的垃圾文件(应用缓存、卸载残留、垃圾文件、安装包、大文件、微信垃圾、QQ垃圾等)并返回垃圾总大小及分类详情 / clean 清理已扫描出的垃圾(需先执行scan)", required = true) String action,
            @Param(name = "category", description = "清理分类(clean时必填，必须严格按用户意图选择，不要默认 all): cache 应用缓存 / junk 系统垃圾文件(不含微信/QQ) / apk 安装包 / residual 卸载残留 / largefile 大文件(打开管理页让用户手选) / wechat 微信专清 / qq QQ专清 / all 全部清理(只有用户明确说'全部'/'一键清理'/'所有垃圾'才用)。强制规则：用户说'清理QQ垃圾'必须传qq，'清理微信垃圾'必须传wechat，'清理大文件'必须传largefile，不要用junk兜底，不要把'清理X垃圾'当作all", required = true) String category
    ) {
        Log.i("CleanerToolService", ">>> AppTool manage_cleaner called, action=" + action + ", category=" + category);
        // Java's switch on a String throws NullPointerException if action is null, before any case
        // is tried.
        switch (action) {
            case "scan": {
                CleanerCore.CleanResult r = CleanerCore.get().scan(this);
                // A failed scan returns its message as an error and does not build any JSON.
                if (!r.success) {
                    Log.w("CleanerToolService", "<<< AppTool scan fail: " + r.message);
                    return ToolResult.error(r.message);
                }
                String json = toJson(r);
                Log.i("CleanerToolService", "<<< AppTool scan ok: " + json);
                return ToolResult.success(json);
            }
            case "clean": {
                // The category is not checked here; whether a value is valid depends entirely on
                // CleanerCore.clean.
                CleanerCore.CleanResult r = CleanerCore.get().clean(this, category);
                Log.i("CleanerToolService", "<<< AppTool clean category=" + category + ", success=" + r.success + ", msg=" + r.message);
                return r.success ? ToolResult.success(r.message) : ToolResult.error(r.message);
            }
            default:
                Log.w("CleanerToolService", "<<< AppTool unknown action=" + action);
                return ToolResult.error("未知操作: " + action + "，支持 scan / clean");
        }
    }

    /**
     * Builds the JSON by hand with string appends. For example, a title of "1.2 GB" and one cache
     * item produce {"total":"1.2 GB","categories":[{"key":"cache","name":…,"size":…}]}, and an
     * empty item list gives "categories":[].
     */
    private static String toJson(CleanerCore.CleanResult r) {
        StringBuilder sb = new StringBuilder();
        sb.append("{\"total\":\"").append(r.title).append("\",\"categories\":[");
        for (int i = 0; i < r.items.size(); i++) {
            // The items list is cast element by element, so every entry must be a ScanItem or a
            // ClassCastException is thrown.
            CleanerCore.ScanItem item = (CleanerCore.ScanItem) r.items.get(i);
            // A comma goes before every entry except the first, so the array has no trailing
            // comma.
            if (i > 0) sb.append(",");
            sb.append("{\"key\":\"").append(item.key).append("\",");
            sb.append("\"name\":\"").append(item.label).append("\",");
            sb.append("\"size\":\"").append(item.sizeText).append("\"}");
        }
        sb.append("]}");
        return sb.toString();
    }

}
