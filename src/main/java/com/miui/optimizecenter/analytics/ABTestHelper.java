/*
 * Keeps one in-process A/B test switch around the MiStat SDK. registerAndSetAbTestGroup registers
 * the app and pins a group under a control key, and sets a static flag only if both SDK calls
 * succeed. The two record methods pass count and value events to the SDK only while that flag is
 * on, and stopABTest turns it off again. groupMap is a fixed lookup from group tags to the white
 * or blue group name.
 */
package com.miui.optimizecenter.analytics;

import android.content.Context;
import android.util.Log;

import com.xiaomi.mistatistic.sdk.MiStatInterface;

import java.util.HashMap;

public class ABTestHelper {
    public static final String TAG = "ABTestHelper";

    //ab test的唯一id，这里写死
    public static final int TEST_ID = 69;

    //ab test中的实验组，白色组
    public static final String GROUP_WHITE = "white";

    //ab test中的实验组，蓝色组
    public static final String GROUP_BLUE = "blue";

    public static final String ALTEREL_EXPERIENCE_SHOW = "alterel_experience_show";
    public static final String ALTEREL_EXPERIENCE_CLICK = "alterel_experience_click";
    public static final String ALTEREL_OPEN_SHOW = "alterel_open_show";
    public static final String ALTEREL_OPEN_CLICK = "alterel_open_click";
    public static final String ALTEREL_ACTIVITY_CLICK = "alterel_activity_click";
    public static final String ALTEREL_DISLIKE_CLICK = "alterel_dislike_click";
    public static final String ALTEREL_DROPOUT_PEOPLE = "alterel_dropout_people";
    public static final String ALTEREL_SLIDEDOWN_PEOPLE = "alterel_slidedown_people";

    public static final String ALTEREL_RESULT_SHOW = "alterel_result_show";
    public static final String ALTEREL_AD_BUTTON_CLICKED = "alterel_ad_button_clicked";

    //广告显示
    public static final String ALTEREL_AD_BUTTON_SHOW = "alterel_ad_button_show";

    public static final String ALTEREL_AD_CLICKED = "alterel_ad_clicked";

    public static final String ALTEREL_INFORMATION_CLICK = "alterel_information_click";
    public static final String ALTEREL_FUCTION_CLICK = "alterel_fuction_click";

    //控制组的key
    public static final String CONTROL_KEY = "alterel_result_buttoncolour";

    /**
     * Filled once when the class loads: four tags map to blue and two map to white.
     */
    public static HashMap<String, String> groupMap = new HashMap<String, String>();

    static {
        groupMap.put("cma20", GROUP_WHITE);
        groupMap.put("cma21", GROUP_WHITE);
        groupMap.put("cma5", GROUP_BLUE);
        groupMap.put("cma6", GROUP_BLUE);
        groupMap.put("cma7", GROUP_BLUE);
        groupMap.put("cma8", GROUP_BLUE);

    }

    /**
     * Returns null for any tag not in groupMap, such as "cma9", so the caller gets no group rather
     * than a default.
     */
    public static String getGroupInfo(String groupTag) {
        return groupMap.get(groupTag);
    }

    /**
     * Set only after registration succeeds, and it gates both record methods, so events recorded
     * before registration or after stopABTest are dropped without any log.
     */
    private static boolean mIsStart = false;

    //指定分组并注册ab test
    public static void registerAndSetAbTestGroup(final Context context, int testId, String controlKey, String group) {
        // NoSuchMethodError is caught apart from other Throwables so that an SDK without these A/B
        // methods only logs. In either failure case mIsStart is not touched and keeps its prior
        // value.
        try {
            MiStatInterface.registerABTest(context.getApplicationContext());
            MiStatInterface.setABTestGroupManually(testId, controlKey, group);
            mIsStart = true;
        } catch (NoSuchMethodError e) {
            Log.e(TAG, "not support ab test : NoSuchMethodError");
        } catch (Throwable t) {
            Log.e(TAG, "not support ab test : unknow error " + t.toString());
        }

    }

    /**
     * Only clears the flag; the SDK registration and the chosen group are left as they are.
     */
    public static void stopABTest() {
        mIsStart = false;
    }

    //ab test发送事件的方法
    public static void recordABTestCountEvent(int testId, String event) {
        // Checked on each call, so events stop at once after stopABTest.
        if (mIsStart) {
            MiStatInterface.recordABTestCountEvent(testId, event);
        }
    }

    public static void recordABTestCalculateEvent(int testId, String event, long value) {
        if (mIsStart) {
            MiStatInterface.recordABTestCalculateEvent(testId, event, value);
        }
    }
}
