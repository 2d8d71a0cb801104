package com.miui.dfc.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Environment;
import android.os.Looper;

import com.miui.dfc.DFCActivityTest;
import com.miui.dfc.DFCDupFilesManager;
import com.miui.dfc.DFCManager;

import app.dfc.DfcRuleHelper;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicBoolean;

import miui.dfc.IDfcService;
import miui.dfc.IGetDuplicateFilesCallback;

@RunWith(RobolectricTestRunner.class)
public class DFCJobServiceTest {
    @Test
    public void backgroundScanCachesTheDuplicateGroupsOnACoolChargedPhone() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File dcim = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        File download = new File(Environment.getExternalStorageDirectory(), "Download");
        dcim.mkdirs();
        download.mkdirs();
        byte[] photo = new byte[3000];
        photo[7] = 1;
        Files.write(new File(dcim, "a.jpg").toPath(), photo);
        Files.write(new File(download, "a copy.jpg").toPath(), photo);
        Files.write(new File(download, "other.jpg").toPath(), new byte[3000]);
        charging(context);

        // The app schedules the job in its background start-up work.
        JobScheduler scheduler = context.getSystemService(JobScheduler.class);
        JobInfo job = null;
        for (int i = 0; i < 100 && job == null; i++) {
            Thread.sleep(50);
            job = scheduler.getPendingJob(200001);
        }
        assertTrue(job.isRequireDeviceIdle());
        assertEquals(6 * 60 * 60 * 1000L, job.getIntervalMillis());

        DFCJobService service = Robolectric.setupService(DFCJobService.class);
        // The job keeps running while the scan goes on, and is finished when the scan ends.
        assertTrue(service.onStartJob(null));
        DFCDupFilesManager manager = DFCDupFilesManager.getInstance();
        for (int i = 0; i < 200 && (manager.getTotalGroupCount() == 0 || !Shadows.shadowOf(service).getIsJobFinished()); i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        assertEquals(1, manager.getTotalGroupCount());
        assertEquals(3000, manager.getTotalSize());
        assertEquals(2, manager.getTotalFileCount());
        assertTrue(Shadows.shadowOf(service).getIsJobFinished());
    }

    @Test
    public void screenOnStopsTheBackgroundScan() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File download = new File(Environment.getExternalStorageDirectory(), "Download");
        download.mkdirs();
        byte[] video = new byte[64 * 1024 * 1024];
        Files.write(new File(download, "a.mp4").toPath(), video);
        Files.write(new File(download, "b.mp4").toPath(), video);
        charging(context);
        DFCDupFilesManager.getInstance().reset();

        Robolectric.setupService(DFCJobService.class).onStartJob(null);
        Intent screenOn = new Intent(Intent.ACTION_SCREEN_ON);
        for (int i = 0; i < 300 && Shadows.shadowOf((android.app.Application) context).getReceiversForIntent(screenOn).isEmpty(); i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        context.sendBroadcast(screenOn);
        for (int i = 0; i < 100; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        assertEquals("true", android.os.SystemProperties.get("sys.dfcservice.stop_scan"));
        assertTrue(Shadows.shadowOf((android.app.Application) context).getReceiversForIntent(screenOn).isEmpty());
        assertEquals(0, DFCDupFilesManager.getInstance().getTotalGroupCount());
    }

    @Test
    public void cloudRulesLeadingWithAnUnknownTypeStillFindTheDuplicates() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        DFCActivityTest.duplicatePhotos();
        charging(context);
        // Rules as the cloud sends them: an entry of a type this version does not know comes first.
        JSONArray defaults;
        try (InputStream in = context.getAssets().open("dfc_default_config.json")) {
            defaults = new JSONArray(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        JSONArray rules = new JSONArray().put(new JSONObject(defaults.getJSONObject(0).toString()).put("type", 99));
        for (int i = 0; i < defaults.length(); i++) {
            rules.put(defaults.getJSONObject(i));
        }
        DfcRuleHelper helper = DfcRuleHelper.Companion.getSharedInstance();
        helper.getNormalRules();
        helper.updateRules(rules.toString());
        DFCDupFilesManager manager = DFCDupFilesManager.getInstance();
        manager.reset();

        Robolectric.setupService(DFCJobService.class).onStartJob(null);
        for (int i = 0; i < 200 && manager.getTotalGroupCount() == 0; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        assertEquals(1, manager.getTotalGroupCount());
    }

    @Test
    public void resultsThatTakeASecondRoundStillFindTheDuplicates() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        DFCActivityTest.duplicatePhotos();
        charging(context);
        // The service answers the first request with empty counts and no end mark, and the counts
        // on the next request.
        Field field = DFCManager.class.getDeclaredField("dfcService");
        field.setAccessible(true);
        IDfcService device = (IDfcService) field.get(DFCManager.getInstance());
        AtomicBoolean firstRound = new AtomicBoolean(true);
        field.set(DFCManager.getInstance(), Proxy.newProxyInstance(IDfcService.class.getClassLoader(),
                new Class<?>[] {IDfcService.class}, (proxy, method, args) -> {
                    if (method.getName().equals("getDuplicateFiles") && firstRound.getAndSet(false)) {
                        JSONObject answer = new JSONObject().put("isEnd", 0);
                        JSONArray rules = new JSONArray((String) args[0]);
                        for (int i = 0; i < rules.length(); i++) {
                            answer.put(rules.getJSONObject(i).getString("sid"),
                                    new JSONObject().put("fileCount", 0).put("gCount", 0).put("size", 0));
                        }
                        ((IGetDuplicateFilesCallback) args[1]).onFinish(answer.toString());
                        return null;
                    }
                    return method.invoke(device, args);
                }));
        DFCDupFilesManager manager = DFCDupFilesManager.getInstance();
        manager.reset();
        try {
            Robolectric.setupService(DFCJobService.class).onStartJob(null);
            for (int i = 0; i < 100 && (firstRound.get() || manager.getTotalGroupCount() == 0); i++) {
                Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(50);
            }
        } finally {
            field.set(DFCManager.getInstance(), device);
        }
        assertEquals(1, manager.getTotalGroupCount());
    }

    /** The device charging at 90%, as the job asks before it scans. */
    private static void charging(Context context) {
        context.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING)
                .putExtra(BatteryManager.EXTRA_LEVEL, 90).putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, 300));
    }
}
