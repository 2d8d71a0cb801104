package com.alterel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.IBinder;
import android.provider.CallLog;

import com.alterel.filter.FilterManager;
import com.alterel.sdk.IAdDirCallback;
import com.alterel.sdk.IAppPrivacyCallback;
import com.alterel.sdk.IBigFileCallback;
import com.alterel.sdk.IBrowserPrivacyCallback;
import com.alterel.sdk.ICacheCallback;
import com.alterel.sdk.ICallPrivacyCallback;
import com.alterel.sdk.ICmSdkUpdateCallback;
import com.alterel.sdk.IHistoryPrivacyCallback;
import com.alterel.sdk.IKSCleaner;
import com.alterel.sdk.IPrivacyDataCallback;
import com.alterel.sdk.IQueryInfoCallback;
import com.alterel.sdk.IResidualCallback;
import com.alterel.sdk.ISMSPrivacyCallback;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CleanServiceTest {
    private static final String ACTION = "com.alterel.action.sdk.CleanService";
    private Context mContext;
    private File mStorage;
    private IKSCleaner mCleaner;

    @Before
    public void setUp() throws Exception {
        mContext = RuntimeEnvironment.getApplication();
        mStorage = Environment.getExternalStorageDirectory();
        ShadowPackageManager pm = shadowOf(mContext.getPackageManager());
        PackageInfo app = new PackageInfo();
        app.packageName = "com.example.app";
        app.applicationInfo = new android.content.pm.ApplicationInfo();
        app.applicationInfo.packageName = "com.example.app";
        app.applicationInfo.dataDir = new File(mContext.getDataDir().getParentFile(), "com.example.app").getPath();
        pm.installPackage(app);

        Intent intent = new Intent(ACTION).setPackage(mContext.getPackageName());
        List<ResolveInfo> services = mContext.getPackageManager().queryIntentServices(intent, 0);
        assertEquals(1, services.size());
        assertEquals(CleanService.class.getName(), services.get(0).serviceInfo.name);
        IBinder binder = Robolectric.buildService(CleanService.class, intent).create().get().onBind(intent);
        mCleaner = IKSCleaner.Stub.asInterface(binder);
        mCleaner.init("zh", "CN");
        // the filter rules outlive a test in the sandbox; each test starts from its own empty files
        FilterManager.getInstance().reload();
    }

    private File write(String path, int size) throws Exception {
        File file = new File(mStorage, path);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[size]);
        }
        return file;
    }

    @Test
    public void scansCachesResidualsAdFoldersBigFilesAndResidualPathsForTheBinder() throws Exception {
        File cache = write("Android/data/com.example.app/cache/img.tmp", 500);
        write("Android/data/com.example.gone/files/data.bin", 300);

        List<String> cachePackages = new ArrayList<>();
        boolean[] finished = new boolean[2];
        mCleaner.scanCacheForWhite(1, new ICacheCallback.Default() {
            @Override
            public void onFindCacheItem(String cacheType, String cachePath, String packageName, boolean isAdviseToDel, String suggestion, String des) {
                cachePackages.add(packageName + " " + cachePath);
            }

            @Override
            public void onCacheScanFinish() {
                finished[0] = true;
            }
        }, null);
        assertTrue(finished[0]);
        assertEquals(Arrays.asList("com.example.app " + cache.getParent()), cachePackages);
        assertFalse("flag 1 deletes the cache found", cache.exists());

        List<String> residuals = new ArrayList<>();
        mCleaner.scanResidual(0, new IResidualCallback.Default() {
            @Override
            public void onFindResidualItem(String residualPath, String name, boolean isAdviseToDel, String des) {
                residuals.add(name);
            }

            @Override
            public void onResidualScanFinish() {
                finished[1] = true;
            }
        });
        assertTrue(finished[1]);
        assertEquals(Arrays.asList("com.example.gone"), residuals);

        write("baidu/tempdata/ad.dat", 200);
        List<String> adDirs = new ArrayList<>();
        mCleaner.scanAdDir(new IAdDirCallback.Default() {
            @Override
            public void onFindAdDir(String name, String path) {
                adDirs.add(name + " " + path);
            }
        });
        assertEquals(Arrays.asList("Baidu ad cache " + new File(mStorage, "baidu/tempdata").getAbsolutePath()), adDirs);

        File big = write("Download/movie.bin", 11 * 1024 * 1024);
        List<String> bigFiles = new ArrayList<>();
        mCleaner.scanBigFile(new IBigFileCallback.Stub() {
            public void onStartScan(int count) {}
            public boolean onScanItem(String itemName, int itemIndex) { return false; }
            public void onFindBigFileItem(String title, String detail, boolean checked, String extra) {
                bigFiles.add(title + "|" + detail + "|" + checked + "|" + extra);
            }
            public void onScanFinish() {}
        });
        assertEquals(Arrays.asList(big.getAbsolutePath() + "|movie.bin|false|"), bigFiles);

        String[] paths = mCleaner.getResidualFilePaths("com.example.app");
        assertNotNull(paths);
        assertEquals(new File(mStorage, "Android/data/com.example.app").getAbsolutePath(), paths[0]);
        // of WeChat's folders only its logs may go without asking (its chats are the user's)
        File logs = write("tencent/MicroMsg/xlog/a.xlog", 10).getParentFile();
        write("tencent/MicroMsg/WeiXin/p.jpg", 10);
        assertEquals(Arrays.asList(logs.getAbsolutePath()), Arrays.asList(mCleaner.getCanDeleteResidualFilePaths("com.tencent.mm")));
    }

    @Test
    public void updateCheckAnswersAtOnceWithoutNetworkAccess() throws Exception {
        mCleaner.SetEnableNetworkAccess(false);
        int[] reason = {-1};
        mCleaner.StartUpdateCheck(new ICmSdkUpdateCallback.Default() {
            @Override
            public void FinishUpdateCheck(int r, long totalSize, String version) {
                reason[0] = r;
            }
        });
        assertEquals(3, reason[0]);
        assertEquals("5.9.6.1001", mCleaner.GetDataVersion());
    }

    @Test
    public void updateCheckAndDataFetchNewerRulesFromTheUpdateServer() throws Exception {
        server.StubServer.start();
        File logs = write("tencent/MicroMsg/xlog/a.xlog", 10).getParentFile();
        assertEquals(Arrays.asList(logs.getAbsolutePath()), Arrays.asList(mCleaner.getCanDeleteResidualFilePaths("com.tencent.mm")));
        mCleaner.SetEnableNetworkAccess(true);
        CountDownLatch checked = new CountDownLatch(1);
        CountDownLatch fetched = new CountDownLatch(1);
        Object[] check = new Object[2];
        int[] dataReason = {-1};
        mCleaner.StartUpdateCheck(new ICmSdkUpdateCallback.Default() {
            @Override
            public void FinishUpdateCheck(int r, long totalSize, String version) {
                check[0] = r;
                check[1] = version;
                checked.countDown();
            }

            @Override
            public void FinishUpdateData(int r) {
                dataReason[0] = r;
                fetched.countDown();
            }
        });
        assertTrue(checked.await(10, TimeUnit.SECONDS));
        assertEquals(0, check[0]);
        assertEquals("5.9.6.1002", check[1]);
        mCleaner.StartUpdateData();
        assertTrue(fetched.await(10, TimeUnit.SECONDS));
        assertEquals(0, dataReason[0]);
        assertEquals("5.9.6.1002", mCleaner.GetDataVersion());
        long[] size = {-1};
        CountDownLatch rechecked = new CountDownLatch(1);
        mCleaner.StartUpdateCheck(new ICmSdkUpdateCallback.Default() {
            @Override
            public void FinishUpdateCheck(int r, long totalSize, String version) {
                size[0] = totalSize;
                rechecked.countDown();
            }
        });
        assertTrue(rechecked.await(10, TimeUnit.SECONDS));
        assertEquals("nothing newer", 0, size[0]);
        // the served filter list drops the rule of WeChat's logs
        assertNull(mCleaner.getCanDeleteResidualFilePaths("com.tencent.mm"));
    }

    @Test
    public void queryDirInfoNamesTheAppOfEachFolder() throws Exception {
        CountDownLatch done = new CountDownLatch(1);
        List<String> names = new ArrayList<>();
        String dir = new File(mStorage, "tencent/MicroMsg/Download").getAbsolutePath();
        mCleaner.queryDirInfo(Arrays.asList(dir, "Unknown/folder"), new IQueryInfoCallback.Default() {
            @Override
            public void onQueryItemEnd(String path, String name) {
                names.add(name);
            }

            @Override
            public void onQueryFinish() {
                done.countDown();
            }
        });
        assertTrue(done.await(10, TimeUnit.SECONDS));
        assertEquals(Arrays.asList("WeChat", ""), names);
    }

    /**
     * A messages provider with two messages.
     */
    public static class SmsProvider extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor cursor = new MatrixCursor(new String[]{"_id", "thread_id", "address", "body", "date", "type"});
            cursor.addRow(new Object[]{1, 7, "10086", "code 1234", 1000L, 1});
            cursor.addRow(new Object[]{2, 8, "95588", "balance", 2000L, 1});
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

    @Test
    public void smsPrivacyScanReportsEachMessage() throws Exception {
        Robolectric.setupContentProvider(SmsProvider.class, "sms");
        CountDownLatch done = new CountDownLatch(1);
        List<String> addresses = new ArrayList<>();
        mCleaner.scanSMSPrivacyData(new ISMSPrivacyCallback.Default() {
            @Override
            public void onFindPrivacyItem(int type, int id, String address, String body, long date, String name, int smsType) {
                addresses.add(address);
            }

            @Override
            public void onPrivacyDataScanFinish() {
                done.countDown();
            }
        });
        assertTrue(done.await(10, TimeUnit.SECONDS));
        assertEquals(Arrays.asList("10086", "95588"), addresses);
    }

    /**
     * A call log with two calls; it answers the columns asked for.
     */
    public static class CallLogProvider extends SmsProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor cursor = new MatrixCursor(projection);
            for (String number : new String[]{"10010", "95588"}) {
                Object[] row = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    row[i] = CallLog.Calls.NUMBER.equals(projection[i]) ? number
                            : CallLog.Calls.DATE.equals(projection[i]) ? 1000L : null;
                }
                cursor.addRow(row);
            }
            return cursor;
        }
    }

    @Test
    public void callPrivacyScanReportsEachNumber() throws Exception {
        Robolectric.setupContentProvider(CallLogProvider.class, CallLog.AUTHORITY);
        CountDownLatch done = new CountDownLatch(1);
        List<String> numbers = new ArrayList<>();
        mCleaner.scanCallPrivacyData(new ICallPrivacyCallback.Default() {
            @Override
            public void onFindPrivacyItem(int type, String phoneNumber, String name, int scnt, String path, String cover) {
                numbers.add(phoneNumber);
            }

            @Override
            public void onPrivacyDataScanFinish() {
                done.countDown();
            }
        });
        assertTrue(done.await(10, TimeUnit.SECONDS));
        assertEquals(Arrays.asList("10010", "95588"), numbers);
    }

    @Test
    public void historyPrivacyScanReportsTheClipboardText() throws Exception {
        ((ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE))
                .setPrimaryClip(ClipData.newPlainText("note", "card 1234"));
        CountDownLatch done = new CountDownLatch(1);
        List<String> items = new ArrayList<>();
        mCleaner.scanHistoryPrivacyData(new IHistoryPrivacyCallback.Default() {
            @Override
            public void onFindPrivacyDataItem(int type, String title, String detail, int historyType, String path, String packageName) {
                items.add(title + " (" + historyType + ")");
            }

            @Override
            public void onPrivacyDataScanFinish() {
                done.countDown();
            }
        });
        assertTrue(done.await(10, TimeUnit.SECONDS));
        assertEquals(Arrays.asList("card 1234 (3)"), items);
    }

    @Test
    public void appPrivacyScanReportsAnInstalledAppWhoseDataAShippedRuleFinds() throws Exception {
        // WeChat, installed with a database in its data folder: the shipped privacy_new row names it.
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        wechat.applicationInfo = new android.content.pm.ApplicationInfo();
        wechat.applicationInfo.packageName = wechat.packageName;
        wechat.applicationInfo.dataDir = new File(mContext.getDataDir().getParentFile(), wechat.packageName).getPath();
        shadowOf(mContext.getPackageManager()).installPackage(wechat);
        File db = new File(wechat.applicationInfo.dataDir, "databases/chat.db");
        db.getParentFile().mkdirs();
        assertTrue(db.createNewFile());
        CountDownLatch done = new CountDownLatch(1);
        List<String> found = new ArrayList<>();
        mCleaner.scanAppPrivacyData(new IAppPrivacyCallback.Default() {
            @Override
            public void onFindPrivacyDataItem(int type, String title, String detail, boolean checked, String extra) {
                found.add(title + " " + detail);
            }

            @Override
            public void onPrivacyDataScanFinish() {
                done.countDown();
            }
        });
        assertTrue(done.await(10, TimeUnit.SECONDS));
        assertEquals(Arrays.asList("com.tencent.mm /databases"), found);
    }

    /**
     * The system browser's provider: two visited pages, no searches.
     */
    public static class BrowserProvider extends SmsProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor cursor = new MatrixCursor(new String[]{"url", "title", "date", "search"});
            if (uri.getPath().startsWith("/bookmarks")) {
                cursor.addRow(new Object[]{"https://a.example/", "A", 1000L, null});
                cursor.addRow(new Object[]{"https://b.example/", "B", 2000L, null});
            }
            return cursor;
        }
    }

    @Test
    public void browserPrivacyScanReportsTheSystemBrowsersHistory() throws Exception {
        PackageInfo browser = new PackageInfo();
        browser.packageName = "com.android.browser";
        browser.applicationInfo = new android.content.pm.ApplicationInfo();
        browser.applicationInfo.packageName = browser.packageName;
        browser.applicationInfo.flags = android.content.pm.ApplicationInfo.FLAG_SYSTEM;
        shadowOf(mContext.getPackageManager()).installPackage(browser);
        Robolectric.setupContentProvider(BrowserProvider.class, "browser");
        CountDownLatch done = new CountDownLatch(1);
        List<String> items = new ArrayList<>();
        mCleaner.scanBrowserPrivacyData(new IBrowserPrivacyCallback.Default() {
            @Override
            public void onFindPrivacyDataItem(int type, String browser, String text, int id, String path) {
                items.add(text + " " + id + " " + path);
            }

            @Override
            public void onPrivacyDataScanFinish() {
                done.countDown();
            }
        });
        assertTrue(done.await(10, TimeUnit.SECONDS));
        // one item for the history, holding its two rows
        assertEquals(Arrays.asList("Pages visited in the browser 2 com.android.browser"), items);
    }

    @Test
    public void privacyScanOfAllKindsReportsEachKindThenFinishes() throws Exception {
        Robolectric.setupContentProvider(SmsProvider.class, "sms");
        ((ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE))
                .setPrimaryClip(ClipData.newPlainText("note", "card 1234"));
        CountDownLatch done = new CountDownLatch(1);
        List<String> found = Collections.synchronizedList(new ArrayList<>());
        mCleaner.scanPrivacyData(new IPrivacyDataCallback.Default() {
            @Override
            public void onFindSMSPrivacyItem(int type, String displayname, String number, int flag, int thread_id, String body, String address) {
                found.add(number);
            }

            @Override
            public void onFindHistoryPrivacyItem(int type, String title, String url, int visits, String visits_time, String browser) {
                found.add(title);
            }

            @Override
            public void onPrivacyDataScanFinish() {
                done.countDown();
            }
        });
        assertTrue(done.await(10, TimeUnit.SECONDS));
        assertEquals(new HashSet<>(Arrays.asList("10086", "95588", "card 1234")), new HashSet<>(found));
    }
}
