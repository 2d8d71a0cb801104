/*
 * Frees memory in one of two ways, chosen by CleanDispatchRunnable on a light executor thread. The
 * first is a one-key-clean kill request sent by reflection to miui.process.ProcessManager,
 * carrying the recent task ids. The second is MemoryCleanTask on the heavy executor, which
 * collects eligible running packages and passes them to MemoryCleaner. MemoryCleanTask initializes
 * MemoryCheckManager's check state and schedules ReleaseMemoryRunnable on the main thread to
 * release it five seconds later. The context field holds the application context, not the
 * caller's.
 */
package com.miui.optimizecenter.memoryclean;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import app.process.PreloadPolicy;
import com.miui.optimizecenter.TaskExecutor;
import com.miui.optimizecenter.clean.cleanup.MemoryCleaner;
import com.miui.optimizecenter.util.PackageUtils;
import com.miui.optimizecenter.util.ReflectUtils;
import com.miui.optimizecenter.util.UserIdUtil;
import com.miui.optimizecenter.manager.engine.mi.scanner.MemoryCheckManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class MemoryCleanUtil {
    private MemoryCleanTask cleanTask;
    Context context;

    public class MemoryCleanTask implements Runnable {
        final MemoryCleanUtil cleanUtil = MemoryCleanUtil.this;

        /**
         * Builds a de-duplicated list from the running processes. It skips whitelisted packages,
         * system apps, preload-protected packages, packages whose lock state for their user is 1,
         * and processes that belong to other users.
         */
        public void run() {
            List<String> cleanPackages = new ArrayList<>();
            MemoryCheckManager memoryCheckManager = MemoryCheckManager.getInstance(context);
            memoryCheckManager.initMemoryCheck();
            Set<String> whitePackageList = memoryCheckManager.getWhiteListApp().keySet();
            ActivityManager am = (ActivityManager) context.getSystemService("activity");
            if (am != null) {
                List<ActivityManager.RunningAppProcessInfo> processList = am.getRunningAppProcesses();
                int currentUserId = UserIdUtil.getCurrentUserId();
                for (ActivityManager.RunningAppProcessInfo process : processList) {
                    // Only the first package of a process is considered. A process with no package
                    // list gives a null name.
                    String pkgName = process.pkgList != null ? process.pkgList[0] : null;
                    if (whitePackageList.contains(pkgName)) {
                        continue;
                    }

                    int pkgUserId = UserIdUtil.getUserId(process.uid);
                    boolean isSystemApp = PackageUtils.isSystemApp(context, pkgName);
                    // processes of user 999 count as the owner's when the current user is 0
                    if (!isSystemApp && (pkgUserId == currentUserId || (pkgUserId == 999 && currentUserId == 0))
                            && !PreloadPolicy.isPreloadProtected(context, pkgName) && !cleanPackages.contains(pkgName)
                            && memoryCheckManager.getAppLockState(pkgName, pkgUserId) != 1) {
                        cleanPackages.add(pkgName);
                    }
                }
            }

            // MemoryCleaner is not called when nothing qualified, for example when the activity
            // service returned null.
            if (cleanPackages.size() > 0) {
                MemoryCleaner memoryCleaner = MemoryCleaner.getInstance(context);
                memoryCleaner.cleanPackages(cleanPackages);
            }

            // Posted even when nothing was cleaned, so each initMemoryCheck above is paired with a
            // releaseMemoryCheck 5000 ms later.
            new Handler(Looper.getMainLooper()).postDelayed(new ReleaseMemoryRunnable(this), 5000);
        }
    }

    /**
     * The task is built once per util, so repeated submitCleanTask calls run the same Runnable
     * instance.
     */
    public MemoryCleanUtil(Context context) {
        cleanTask = new MemoryCleanTask();
        this.context = context.getApplicationContext();
    }

    void submitCleanTask() {
        TaskExecutor.getInstance().executeHeavy(cleanTask);
    }

    void cleanByProcessManager() {
        Log.i("MemoryCleanUtil", "cleanByProcessManager");
        // Collects up to 1001 recent tasks. Their ids go to ProcessConfig so those tasks are
        // removed as part of the kill.
        List<ActivityManager.RecentTaskInfo> recent = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getRecentTasks(
                1001, ActivityManager.RECENT_IGNORE_UNAVAILABLE);
        List<Integer> taskIdList = new ArrayList<>();
        if (recent != null) {
            for (ActivityManager.RecentTaskInfo task : recent) {
                taskIdList.add(task.id);
            }
        }

        // ProcessConfig and ProcessManager are reached only through reflection. Any failure is
        // printed and swallowed, and no fallback clean runs.
        try {
            Class<?> processConfigClass = Class.forName("miui.process.ProcessConfig");
            int scene = ReflectUtils.getStaticField(processConfigClass, "POLICY_ONE_KEY_CLEAN", Integer.TYPE);
            Object processConfig = processConfigClass.getConstructor(Integer.TYPE).newInstance(scene);
            ReflectUtils.invokeDeclaredMethod(processConfig, "setRemovingTaskIdList", new Class[]{List.class}, taskIdList);
            ReflectUtils.invokeDeclaredMethod(processConfig, "setRemoveTaskNeeded", new Class[]{boolean.class}, true);
            ReflectUtils.invokeStaticMethod(Class.forName("miui.process.ProcessManager"), "kill", new Class[]{processConfigClass}, new Object[]{processConfig});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns at once; the choice between the two clean paths is made on the executor thread.
     */
    public void cleanInBackground() {
        TaskExecutor.getInstance().executeLight(new CleanDispatchRunnable(this));
    }
}
