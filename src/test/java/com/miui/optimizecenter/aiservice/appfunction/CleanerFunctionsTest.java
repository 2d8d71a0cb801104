package com.miui.optimizecenter.aiservice.appfunction;

import static com.miui.optimizecenter.service.CleanerToolServiceTest.appWithCache;
import static com.miui.optimizecenter.service.CleanerToolServiceTest.offMain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import androidx.appfunctions.AppFunctionData;
import androidx.appfunctions.service.PlatformAppFunctionService;

import com.miui.optimizecenter.aiservice.CleanerCore;
import com.miui.optimizecenter.common.appcache.AppCacheManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

import scan.ScanManager;

/** The app functions as the system runs them: the function service bound, functions called by id. */
@RunWith(RobolectricTestRunner.class)
public class CleanerFunctionsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void dropTheSingletons() {
        AppCacheManager.Companion.setInstance(null);
        ReflectionHelpers.setStaticField(ScanManager.class, "instance", null);
        ReflectionHelpers.setStaticField(CleanerCore.class, "sInstance", null);
    }

    private static AppFunctionData run(PlatformAppFunctionService.FunctionBinder binder, String id) throws Exception {
        return offMain(() -> binder.executeAppFunction(id));
    }

    @Test
    public void scanJunkListsTheCacheAndCleanCacheJunkDeletesIt() throws Exception {
        File cache = appWithCache(app);
        Intent intent = new Intent().setClassName(app, PlatformAppFunctionService.class.getName());
        PlatformAppFunctionService.FunctionBinder binder = (PlatformAppFunctionService.FunctionBinder)
                Robolectric.buildService(PlatformAppFunctionService.class, intent).create().get().onBind(intent);

        AppFunctionData scan = run(binder, CleanerFunctionsIds.SCAN_JUNK_ID);
        assertTrue(scan.getStringOrNull("message"), scan.getBooleanOrNull("success"));
        assertEquals("cache", scan.getAppFunctionDataList("categories").get(0).getStringOrNull("key"));

        AppFunctionData clean = run(binder, CleanerFunctionsIds.CLEAN_CACHE_JUNK_ID);
        assertTrue(clean.getStringOrNull("message"), clean.getBooleanOrNull("success"));
        assertFalse(cache.exists());
    }
}
