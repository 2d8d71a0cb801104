package com.miui.optimizecenter.cleaner.engine;

import android.content.Context;

import com.miui.optimizecenter.TaskExecutor;
import com.miui.optimizecenter.clean.cleanup.CleanListener;
import com.miui.optimizecenter.model.CleanModel;
import com.miui.optimizecenter.model.InstalledAppModel;
import com.miui.optimizecenter.util.ManageAppUtil;
import com.miui.optimizecenter.util.UserIdUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Cleans the items of the app-specific clean screen in the background, by the page tag each item
 * carries in its extra content: "app_unload" uninstalls the package, "app_reset" clears the
 * package's user data, anything else ("app_data") deletes the item's files.
 */
public class CleanExecutor {
    private static CleanExecutor instance;
    private final Context context;
    private volatile int running;

    private CleanExecutor(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized CleanExecutor getInstance(Context context) {
        if (instance == null) {
            instance = new CleanExecutor(context);
        }
        return instance;
    }

    public boolean isRunning() {
        return running > 0;
    }

    public void clean(List<CleanModel> nodes, CleanListener listener) {
        Map<String, List<CleanModel>> byTag = new LinkedHashMap<>();
        for (CleanModel node : nodes) {
            List<CleanModel> list = byTag.get(node.getExtraContent());
            if (list == null) {
                list = new ArrayList<>();
                byTag.put(node.getExtraContent(), list);
            }
            list.add(node);
        }
        running++;
        TaskExecutor.getInstance().executeHeavy(() -> {
            for (Map.Entry<String, List<CleanModel>> entry : byTag.entrySet()) {
                for (CleanModel node : entry.getValue()) {
                    cleanNode(entry.getKey(), node);
                    listener.onItemCleaned(node);
                }
                listener.onCleanFinished(entry.getValue());
            }
            running--;
        });
    }

    private void cleanNode(String tag, CleanModel node) {
        if ("app_reset".equals(tag)) {
            ManageAppUtil.clearAppUserData(node.getPackageName(), UserIdUtil.getCurrentUserId(), null);
        } else if ("app_unload".equals(tag) && !(node instanceof InstalledAppModel)) {
            InstalledAppModel app = new InstalledAppModel();
            app.setPackageName(node.getPackageName());
            app.clear(context);
        } else {
            node.clear(context);
        }
    }
}
