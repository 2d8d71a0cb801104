/*
 * Persisted state that splits the user's frequent apps into up to three tiers and picks which
 * tier's packages go to the FBO upload. getInstance loads the state from the JSON in
 * CleanSettings, or builds a new one. upLoadPackageList is the entry point: it may rebuild the
 * tiers, asks getPackageList for the current packages, records when that list changes and triggers
 * the upload. getPackageList drops finished and uninstalled packages and moves to the next tier in
 * groupSort only after that tier's cooldown has passed. Gson serializes the whole object through
 * saveToLocal. isOver30Day is transient and is recomputed on every load.
 */
package com.miui.fbo;

import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Keep;
import androidx.annotation.RequiresApi;
import androidx.annotation.WorkerThread;

import com.miui.optimizecenter.Application;

import java.util.ArrayList;
import java.util.List;

import app.settings2.CleanSettings;
import app.settings2.PreferenceStore;

import app.util2.PackageUtils;
import app.util2.GsonUtils;

import app.fbo.FboManagerUtils;

import cleaner.recall.CleanerSettings;

import fbosupport.AppFrequencyCollector;

@Keep
public class FboPackageBean {
    private static final int MAX_JSON_LENGTH = 32768;
    private static final int SIZE_1 = 10;
    private static final int SIZE_2 = 20;
    private static final int SIZE_3 = 30;
    private static final String TAG = "FboManagerUtils";
    /**
     * Order in which the tiers are visited. Positions 0 to 6 map to tiers 0,0,1,0,0,1,2, so tier 0
     * comes up four times per cycle.
     */
    private static final int[] groupSort = {0, 0, 1, 0, 0, 1, 2};
    /**
     * Cooldown per tier in milliseconds: 7, 14 and 28 days. A tier can be entered again only after
     * this much time has passed since it last started.
     */
    private static final long FREE_LEVEL_TIME[] = {604800000, 1209600000, 2419200000L};
    //groupSort 中的当前下标
    private int groupIndex;
    private List<String> level1 = new ArrayList<>();
    private List<String> level2 = new ArrayList<>();
    private List<String> level3 = new ArrayList<>();
    private List<String> curPackages = new ArrayList<>();//当前需要上传的名单

    private transient boolean isOver30Day;
    /**
     * Indexed by tier, not by groupIndex. The entries start at 0, so the first visit to each tier
     * is always ready.
     */
    private long[] startLevelTime = new long[3];//每个级别开始的时间

    private FboPackageBean() {

    }

    private List<String> getFinishList() {
        // Packages already finished for the current group. getNextLevelList clears this list
        // whenever the group advances.
        ArrayList<String> finishLists = PreferenceStore.getStringList("KEY_FBO_RESULT_PKG_LIST", new ArrayList<String>());
        Log.i(TAG, "isFinishList = " + GsonUtils.getGson().toJson(finishLists));
        return finishLists;
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP_MR1)
    public static FboPackageBean getInstance() {
        String json = CleanSettings.getInstance(Application.getInstance()).getFboData();
        Log.d(TAG, "本地缓存的数据： " + json);
        FboPackageBean fboPackageBean = (FboPackageBean) GsonUtils.fromJson2(json, FboPackageBean.class);
        if (null == fboPackageBean) {
            fboPackageBean = new FboPackageBean();
        }

        // An empty level1 covers a missing cache, a failed parse and an earlier empty collection,
        // and each of these triggers a fresh collection.
        if (fboPackageBean.level1.size() == 0) {
            fboPackageBean.setDataList();
        }
        fboPackageBean.isOver30Day = isLastFinishOver30Days();
        return fboPackageBean;
    }

    private List<String> getLevelList(int num) {
        // Any value other than 0 or 1 selects level3.
        switch (num) {
            case 0:
                return level1;
            case 1:
                return level2;
            default:
                return level3;
        }
    }

    private List<String> getNextLevelList() {
        boolean isReady = isNextReady();
        Log.i(TAG, "groupIndex = " + groupIndex + ",isNextReady = " + isReady);
        if (isReady) {
            // Wraps around, so position 6 moves to 0. That stamps the start time of tier 0 and
            // returns level1.
            groupIndex = (groupIndex + 1) % groupSort.length;
            startLevelTime[groupSort[groupIndex]] = System.currentTimeMillis();
            // Clears the finished list so that results from the previous group do not remove
            // packages from the new one.
            PreferenceStore.putStringList("KEY_FBO_RESULT_PKG_LIST", new ArrayList<>());
            return getLevelList(groupSort[groupIndex]);
        }
        return null;
    }

    private static boolean isLastFinishOver30Days() {
        long lastFinishTime = CleanerSettings.getInstance(Application.getInstance()).getFboUploadTime(-1);
        //没有记录时间时返回false
        if (lastFinishTime == -1) {
            return false;
        }
        // 2592000000 ms is 30 days.
        long oneMonthAgo = System.currentTimeMillis() - 2592000000L;
        if (lastFinishTime < oneMonthAgo) {
            return true;
        }
        return false;
    }

    private boolean isNextReady() {
        //判断下一组是否准备好。要是准备好，就要换新的一组。
        int nextLevel = groupSort[(groupIndex + 1) % groupSort.length];
        // For example, at groupIndex 1 the next position is 2, which is tier 1, so 14 days must
        // have passed since startLevelTime[1]. A null or too-short array, as can come from older
        // JSON, counts as ready.
        return (startLevelTime == null || startLevelTime.length <= nextLevel) || (System.currentTimeMillis() - startLevelTime[nextLevel]) >= FREE_LEVEL_TIME[nextLevel];
    }

    @WorkerThread
    public List<String> getPackageList() {
        if (level1.size() == 0) {
            return null;
        }
        List<String> finishList = getFinishList();

        for (String finishPkg : finishList) {
            // Works on the live list, which is persisted only when the next save happens.
            curPackages.remove(finishPkg);
        }
        PackageUtils.filterInstalledPackages(curPackages);
        if (curPackages.size() == 0) {
            // A null result means the next tier is still cooling down, so nothing is uploaded. A
            // tier that was never filled, such as level2 when there are 10 or fewer apps, yields
            // an empty list.
            List<String> curList = getNextLevelList();
            if (null == curList) {
                return null;
            }
            curPackages.addAll(curList);
            saveToLocal();
        }
        if (curPackages.size() > 0) {
            PackageUtils.filterInstalledPackages(curPackages);
        }
        // Returns the curPackages field itself, not a copy.
        return curPackages;
    }

    public void saveToLocal() {
        String json = GsonUtils.getGson().toJson(this);
        // State over 32768 characters is not persisted, and the in-memory changes are kept only
        // for this instance.
        if (json.length() > MAX_JSON_LENGTH) {
            Log.e(TAG, "Large JSON The JSON string is too large: " + json.length());
            return;
        }
        CleanSettings.getInstance(Application.getInstance()).setFboData(json);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP_MR1)
    public void setDataList() {
        List<String> frequentApps = new AppFrequencyCollector().getFrequentApps();
        Log.d(TAG, "获取本地应用频次列表：" + GsonUtils.getGson().toJson(frequentApps));
        level1.clear();
        level2.clear();
        level3.clear();
        curPackages.clear();
        // Resets the position in groupSort but not startLevelTime, so the tier cooldowns carry
        // over.
        groupIndex = 0;
        if (frequentApps != null && !frequentApps.isEmpty()) {

            // More than 30 apps fills tiers of 10, 10 and 10 and drops the rest. With 25 apps,
            // level3 gets indices 20 to 24. With 15 apps, level2 gets indices 10 to 14. With 10 or
            // fewer, only level1 is filled.
            if (frequentApps.size() > SIZE_3) {
                level3.addAll(frequentApps.subList(SIZE_2, SIZE_3));
                level2.addAll(frequentApps.subList(SIZE_1, SIZE_2));
                level1.addAll(frequentApps.subList(0, SIZE_1));
                curPackages.addAll(level1);
                saveToLocal();
            } else if (frequentApps.size() > SIZE_2) {
                level3.addAll(frequentApps.subList(SIZE_2, frequentApps.size()));
                level2.addAll(frequentApps.subList(SIZE_1, SIZE_2));
                level1.addAll(frequentApps.subList(0, SIZE_1));
                curPackages.addAll(level1);
                saveToLocal();
            } else if (frequentApps.size() > SIZE_1) {
                level2.addAll(frequentApps.subList(SIZE_1, frequentApps.size()));
                level1.addAll(frequentApps.subList(0, SIZE_1));
                curPackages.addAll(level1);
                saveToLocal();
            } else {
                level1.addAll(frequentApps);
                curPackages.addAll(level1);
                saveToLocal();
            }
        } else {
            saveToLocal();
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP_MR1)
    @WorkerThread
    public void upLoadPackageList() {
        boolean fboIsSupport = FboManagerUtils.isFboCloudSupported();
        Log.d(TAG, "fboIsSupport = " + fboIsSupport);
        if (!fboIsSupport) {
            return;
        }
        if (level1.size() == 0) {
            Log.d(TAG, "没有可以整理的列表");
            return;
        }
        // After 30 days without a change, the tiers are rebuilt unless the state is already the
        // freshly built one, with group 0 and curPackages the same size as level1.
        if (isOver30Day && (!(groupIndex == 0 && curPackages.size() == level1.size()))) {
            setDataList();
        }

        List<String> pkgList = getPackageList();
        if (pkgList == null) {
            Log.d(TAG, "pkgList = null");
            return;
        }
        // The JSON of the list is the value compared and uploaded. The time is updated only when
        // this value differs, so isOver30Day measures time since the list last changed.
        String hash = GsonUtils.toJson2(pkgList);
        if (!TextUtils.equals(hash, CleanerSettings.getInstance(Application.getInstance()).getFboUploadList())) {
            //列表有变化，记录当前时间
            CleanerSettings.getInstance(Application.getInstance()).setFboUploadTime(System.currentTimeMillis());
            CleanerSettings.getInstance(Application.getInstance()).setFboUploadList(hash);
        }
        // The flag is true only for group 0 when the last change was over 30 days ago.
        FboManagerUtils.triggerFboUpload(hash, groupIndex == 0 && isOver30Day);
        Log.i(TAG, "groupIndex = " + groupIndex);
        // Once the last position in groupSort is exhausted, the tiers are rebuilt from a new
        // frequency list, which starts again at group 0.
        if (groupIndex == groupSort.length - 1 && curPackages.size() == 0) {
            setDataList();
        }
    }
}
