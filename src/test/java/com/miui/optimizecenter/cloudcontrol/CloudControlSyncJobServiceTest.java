package com.miui.optimizecenter.cloudcontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;

import com.miui.optimizecenter.timed.TestJobs;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.util.ReflectionHelpers;

import com.miui.optimizecenter.analytics.GameStatManager;

import app.clean.ProviderType;
import clean.settings.AlteRelSettings;
import clean.settings.WhiteListStore;

@RunWith(RobolectricTestRunner.class)
public class CloudControlSyncJobServiceTest {

    /** The system settings app's cloud provider, holding one JSON entry per module. */
    public static class CloudSettingsProvider extends ContentProvider {
        static final Bundle MODULES = new Bundle();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[] {"id"});
            String json = MODULES.getString(projection[0]);
            if (json != null) {
                Bundle extras = new Bundle();
                extras.putParcelableArrayList("productData",
                        new ArrayList<>(Arrays.asList(new MiuiSettings.SettingsCloudData.CloudData(json))));
                cursor.setExtras(extras);
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    @After
    public void freshStores() {
        TestJobs.resetStores();
        ReflectionHelpers.setStaticField(WhiteListStore.class, "instance", null);
        ReflectionHelpers.setStaticField(GameStatManager.class, "sInstance", null);
    }

    @Test
    public void syncReadsTheCloudSettingsIntoTheStores() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        CloudSettingsProvider.MODULES.putString("AlteRelWhiteList",
                "{\"scanPathWhiteList\":\"[\\\"/sdcard/keep\\\"]\",\"scanPkgWhiteList\":\"[\\\"com.example.keep\\\"]\"}");
        CloudSettingsProvider.MODULES.putString("AlteRelEngineSettings",
                "{\"useEngin\":\"tm\",\"enginList\":\"[{\\\"name\\\":\\\"tm\\\",\\\"status\\\":1}]\"}");
        Robolectric.setupContentProvider(CloudSettingsProvider.class, "com.android.settings.cloud.CloudSettings");

        CloudControlSyncJobService service = Robolectric.buildService(CloudControlSyncJobService.class).create().get();
        assertTrue(service.onStartJob(TestJobs.params(100002)));
        TestJobs.awaitFinished(service);

        WhiteListStore whiteList = WhiteListStore.getInstance(context);
        // the store writes on the shared executor, behind whatever else runs there
        TestJobs.await(() -> Arrays.asList("/sdcard/keep").equals(whiteList.getScanPathWhiteList()));
        assertEquals(Arrays.asList("com.example.keep"), whiteList.getScanPkgWhiteList());
        TestJobs.await(() -> AlteRelSettings.getInstance(context).getDefaultScanEngine() == ProviderType.BY_TENCENT);
    }

    @Test
    public void defaultEngineSwitchIsKeptWithoutAnEngineList() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        AlteRelSettings.getInstance(context).newEditor().setDefaultScanEngine(ProviderType.BY_MI).commit();
        CloudSettingsProvider.MODULES.clear();
        CloudSettingsProvider.MODULES.putString("AlteRelEngineSettings", "{\"useEngin\":\"tm\"}");
        Robolectric.setupContentProvider(CloudSettingsProvider.class, "com.android.settings.cloud.CloudSettings");

        CloudControlSyncJobService service = Robolectric.buildService(CloudControlSyncJobService.class).create().get();
        assertTrue(service.onStartJob(TestJobs.params(100002)));
        TestJobs.awaitFinished(service);

        TestJobs.await(() -> AlteRelSettings.getInstance(context).getDefaultScanEngine() == ProviderType.BY_TENCENT);
    }
}
