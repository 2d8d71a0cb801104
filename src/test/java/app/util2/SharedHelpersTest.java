package app.util2;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.useless.adapter.ScanResultAdapter;
import app.util.TextHighlighter;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Age buckets and dates of the file lists, and the highlighted word of a notification text. */
@RunWith(RobolectricTestRunner.class)
public class SharedHelpersTest {
    private static final long DAY = 86400000L;

    @Test
    public void filesFallIntoWeekMonthAndOlderBucketsAndShowTheirDate() {
        long now = System.currentTimeMillis();
        assertEquals(7, DateFormatUtils.getDaysAgoBucket(now - 6 * DAY));
        assertEquals(30, DateFormatUtils.getDaysAgoBucket(now - 7 * DAY - 1000));
        assertEquals(30, DateFormatUtils.getDaysAgoBucket(now - 29 * DAY));
        assertEquals(31, DateFormatUtils.getDaysAgoBucket(now - 30 * DAY - 1000));
        assertEquals(31, DateFormatUtils.getDaysAgoBucket(now + 2 * DAY));

        Context context = RuntimeEnvironment.getApplication();
        Calendar old = Calendar.getInstance();
        old.set(2001, Calendar.MARCH, 4, 12, 0, 0);
        assertEquals("2001-03-04", DateFormatUtils.formatDate(context, old.getTimeInMillis()));
        Calendar thisYear = Calendar.getInstance();
        thisYear.set(Calendar.MONTH, Calendar.JANUARY);
        thisYear.set(Calendar.DAY_OF_MONTH, 2);
        assertEquals("01-02", DateFormatUtils.formatDate(context, thisYear.getTimeInMillis()));
    }

    @Test
    public void prewarmedRowsWaitInThePoolUnderTheListsViewTypes() {
        RecyclerView list = new RecyclerView(RuntimeEnvironment.getApplication());
        list.setLayoutManager(new LinearLayoutManager(RuntimeEnvironment.getApplication()));
        list.setAdapter(new ScanResultAdapter());
        ItemLayoutPrewarmer.prewarm(list);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, list.getRecycledViewPool().getRecycledViewCount(12));
        assertEquals(1, list.getRecycledViewPool().getRecycledViewCount(13));
    }

    @Test
    public void highlightColoursTheFirstMatchOnly() {
        SpannableString text = TextHighlighter.highlightText("Clean cache now", "cache", 0xFFFF0000);
        ForegroundColorSpan[] spans = text.getSpans(0, text.length(), ForegroundColorSpan.class);
        assertEquals(1, spans.length);
        assertEquals(6, text.getSpanStart(spans[0]));
        assertEquals(11, text.getSpanEnd(spans[0]));
        assertEquals(0, TextHighlighter.highlightText("Clean", "cache", 0xFFFF0000)
                .getSpans(0, 5, ForegroundColorSpan.class).length);
    }
}
