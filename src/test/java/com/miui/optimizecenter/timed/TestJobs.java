package com.miui.optimizecenter.timed;

import android.Manifest;
import android.app.Application;
import android.app.job.JobParameters;
import android.app.job.JobService;

import java.lang.reflect.Constructor;
import java.util.concurrent.CyclicBarrier;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.Assert;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowJobService;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

/** What the scheduler hands a job service when it runs a job, and waiting for the job's end. */
public final class TestJobs {
    private TestJobs() {
    }

    /** The parameters of one run of job {@code jobId} (no extras, no network). */
    public static JobParameters params(int jobId) throws Exception {
        Constructor<?> widest = null;
        for (Constructor<?> c : JobParameters.class.getDeclaredConstructors()) {
            if (widest == null || c.getParameterCount() > widest.getParameterCount()) {
                widest = c;
            }
        }
        Class<?>[] types = widest.getParameterTypes();
        Object[] args = new Object[types.length];
        for (int i = 0; i < types.length; i++) {
            if (types[i] == int.class) {
                args[i] = 0;
            } else if (types[i] == boolean.class) {
                args[i] = false;
            } else if (types[i] == long.class) {
                args[i] = 0L;
            }
        }
        widest.setAccessible(true);
        JobParameters params = (JobParameters) widest.newInstance(args);
        ReflectionHelpers.setField(params, "jobId", jobId);
        return params;
    }

    /**
     * Drops the settings stores, the scan manager and the clean SDK's managers that the jobs keep for the process, so each
     * test's application builds its own (the sandbox keeps static fields from test to test).
     * First waits for the background work already handed out, so that no late step of an earlier
     * application builds a store again from its own context.
     */
    public static void resetStores() {
        awaitBackgroundTasks();
        for (Class<?> c : new Class<?>[] {app.settings2.CleanSettings.class,
                com.miui.optimizecenter.settings2.CleanSettings.class,
                com.miui.optimizecenter.appcleaner.AppCleanCnSettings.class,
                clean.settings.AlteRelSettings.class,
                com.miui.optimizecenter.videoclean.VideoCleanSettings.class,
                scan.ScanManager.class}) {
            ReflectionHelpers.setStaticField(c, "instance", null);
        }
        // the clean SDK's managers (its storage roots are the test's)
        ((java.util.Map<?, ?>) ReflectionHelpers.getStaticField(pelmelix.fg.creator.ManagerCreatorF.class, "sManagers")).clear();
    }

    /**
     * Waits, at most 20 s, until each of the shared TaskExecutor's threads has ended the work
     * it was handed so far, such as the application's start-up step that sleeps 2 s and then reads
     * the settings store.
     */
    private static void awaitBackgroundTasks() {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) app.clean2.TaskExecutor.getExecutor();
        int threads = pool.getMaximumPoolSize();
        CyclicBarrier allFree = new CyclicBarrier(threads + 1);
        for (int i = 0; i < threads; i++) {
            pool.execute(() -> {
                try {
                    allFree.await();
                } catch (Exception broken) {
                    // the waiting test gave up
                }
            });
        }
        try {
            allFree.await(20, TimeUnit.SECONDS);
        } catch (Exception stillBusy) {
            // a thread still busy after 20 s: go on as before
        }
    }

    /** Storage access as the user grants it in the system settings. */
    public static void grantStorage() {
        Application app = RuntimeEnvironment.getApplication();
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.MANAGE_EXTERNAL_STORAGE);
    }

    /** Runs the main looper (its clock going on with the wall clock) until {@code done} holds, at most about 20 s. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
        Assert.assertTrue(done.getAsBoolean());
    }

    /** Waits until the job service has called jobFinished. */
    public static void awaitFinished(JobService service) throws InterruptedException {
        ShadowJobService shadow = Shadows.shadowOf(service);
        await(shadow::getIsJobFinished);
    }
}
