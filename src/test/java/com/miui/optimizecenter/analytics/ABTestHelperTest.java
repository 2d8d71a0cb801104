package com.miui.optimizecenter.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.xiaomi.mistatistic.sdk.MiStatInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ABTestHelperTest {
    /** The result page's A/B test 69: its group comes from the layout id, events count only while registered. */
    @Test
    public void recordsTheResultPageTestOnlyWhileRegistered() {
        assertEquals("blue", ABTestHelper.getGroupInfo("cma5"));
        assertNull(ABTestHelper.getGroupInfo("unknown"));
        int before = MiStatInterface.getEvents().size();
        ABTestHelper.recordABTestCountEvent(69, "alterel_result_show");
        assertEquals(before, MiStatInterface.getEvents().size());

        ABTestHelper.registerAndSetAbTestGroup(RuntimeEnvironment.getApplication(), 69,
                "alterel_result_buttoncolour", ABTestHelper.getGroupInfo("cma20"));
        ABTestHelper.recordABTestCountEvent(69, "alterel_result_show");
        assertEquals("abtest_69/alterel_result_show",
                MiStatInterface.getEvents().get(MiStatInterface.getEvents().size() - 1));

        ABTestHelper.stopABTest();
        int stopped = MiStatInterface.getEvents().size();
        ABTestHelper.recordABTestCalculateEvent(69, "alterel_dropout_people", 1);
        assertEquals(stopped, MiStatInterface.getEvents().size());
    }
}
