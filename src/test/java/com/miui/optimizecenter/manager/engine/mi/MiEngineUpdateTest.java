package com.miui.optimizecenter.manager.engine.mi;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import app.settings2.CleanSettings;

import com.galrator.v2.rule.dao.RuleDbOpenHelper;
import com.miui.optimizecenter.engineupdate.EngineUpdateManager;
import com.miui.optimizecenter.engineupdate.EngineUpdateTask;
import com.miui.optimizecenter.manager.engine.AbsEngine;
import com.miui.optimizecenter.manager.engine.EngineDesc;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MiEngineUpdateTest {

    @Test
    public void ruleUpdateStoresTheRuleServersNewRules() throws Exception {
        server.StubServer.start();
        Context context = RuntimeEnvironment.getApplication();
        // The user has agreed to the terms and to network use.
        CleanSettings.getInstance(context).createEditor().setFirstUseAlteRel(false).commit();
        CleanSettings.setConnectionAllowed(true);
        List<int[]> results = new ArrayList<>();
        EngineUpdateManager.getInstance(context).startUpdate(new EngineUpdateTask.EngineUpdateCallback() {
            public void onEngineUpdateFinished(AbsEngine engine, int index, int value) {
                results.add(new int[]{index, value});
            }

            public void onUpdateFinished() {
            }
        }, EngineDesc.MI);
        long end = System.currentTimeMillis() + 20000;
        while (results.isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
        // MiEngine's answer for a successful update
        assertEquals(1, results.size());
        assertEquals(0, results.get(0)[0]);
        assertEquals(0, results.get(0)[1]);
        // the rules of the four answers are in the rule database, with their versions
        SQLiteDatabase db = RuleDbOpenHelper.getInstance().getReadableDatabase();
        assertEquals("101", rows(db, "SELECT r_id FROM apk_rules"));
        assertEquals("201 com.tencent.mm", rows(db, "SELECT r_id, pkg FROM cache_rules"));
        assertEquals("301 _cleaner_engine_common", rows(db, "SELECT r_id, pkg FROM junk_rules"));
        assertEquals("401 com.example.gone", rows(db, "SELECT r_id, pkg FROM residual_rules"));
        assertEquals("_cleaner_engine_apk 4 2,_cleaner_engine_common 2 2,_cleaner_engine_residual 8 2,com.tencent.mm 1 2",
                rows(db, "SELECT pkg, t1, v FROM pkg_version WHERE v > 0 ORDER BY pkg"));
    }

    private static String rows(SQLiteDatabase db, String sql) {
        List<String> rows = new ArrayList<>();
        try (Cursor cursor = db.rawQuery(sql, null)) {
            while (cursor.moveToNext()) {
                List<String> values = new ArrayList<>();
                for (int i = 0; i < cursor.getColumnCount(); i++) {
                    values.add(cursor.getString(i));
                }
                rows.add(String.join(" ", values));
            }
        }
        return String.join(",", rows);
    }
}
