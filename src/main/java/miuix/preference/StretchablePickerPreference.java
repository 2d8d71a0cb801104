/*
 * An expandable preference holding a DateTimePicker, with an optional lunar section. At bind it
 * shows or hides the lunar layout based on show_lunar, applies the minute interval to the picker
 * and records the picker's time. It then binds the base expandable row before wiring the lunar
 * switch and time-change listeners. The detail text is either a date formatted from the time or a
 * lunar string, chosen by useLunarCalendar, and both formatters use the stored context.
 */
package miuix.preference;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import miuix.pickerwidget.widget.DateTimePicker;
import miuix.slidingwidget.widget.SlidingButton;

public class StretchablePickerPreference extends StretchableWidgetPreference {
    /**
     * False until changed. updateTime uses it to choose between the lunar text and the plain date
     * text.
     */
    boolean useLunarCalendar;
    /**
     * Declared before timeInMillis, whose initializer reads it, and also shared with
     * formatLunarTime.
     */
    f.l.a.a_2 calendar = new f.l.a.a_2();
    private CharSequence lunarText;
    /**
     * Replaced with the picker's time on every bind.
     */
    long timeInMillis = calendar.b();
    private int minuteInterval;
    private Context context;
    private boolean showLunar;
    private DateTimePicker.b_2 lunarFormatter;
    TimeAdjuster timeAdjuster;

    public StretchablePickerPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        lunarFormatter = new DateTimePicker.b_2(context);
        // Read with defStyleAttr and no default style resource, and recycled right after the one
        // read.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.StretchablePickerPreference, defStyleAttr, 0);
        // Defaults to false, which makes bind hide the lunar layout.
        showLunar = a.getBoolean(R.styleable.StretchablePickerPreference_show_lunar, false);
        a.recycle();
    }

    private CharSequence getLunarText() {
        return lunarText;
    }

    private int getMinuteInterval() {
        return minuteInterval;
    }

    private String formatDate(long time) {
        return f.l.a.e_2.a(context, time, 908);
    }

    private void showDate(long time) {
        String text = formatDate(time);
        setDetailText(text);
    }

    @Override
    public void a(androidx.preference.C holder) {
        View view = holder.itemView;
        RelativeLayout lunarLayout = (RelativeLayout) view.findViewById(R.id.lunar_layout);
        DateTimePicker p = (DateTimePicker) view.findViewById(R.id.datetime_picker);
        SlidingButton b = (SlidingButton) view.findViewById(R.id.lunar_button);
        TextView v = (TextView) view.findViewById(R.id.lunar_text);
        // When the lunar section is shown, the stored text is applied only if it is non-empty, so
        // an empty value leaves the TextView's current text.
        if (showLunar) {
            if (v != null) {
                CharSequence text = getLunarText();
                if (!TextUtils.isEmpty(text)) {
                    v.setText(text);
                }
            }
        } else {
            // Requires the bound layout to contain R.id.lunar_layout whenever show_lunar is false.
            lunarLayout.setVisibility(View.GONE);
        }
        p.setMinuteInterval(getMinuteInterval());
        timeInMillis = p.getTimeInMillis();
        // The base bind assigns the detail TextView that setDetailText writes into, so updateTime
        // must come after it.
        super.a(holder);
        bindLunarSwitch(b, p);
        // Fills the detail text with the picker's current time right away, before any change
        // event.
        updateTime(useLunarCalendar, p.getTimeInMillis());
        bindTimeChange(p);
    }

    public StretchablePickerPreference(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.stretchablePickerPreferenceStyle);
    }

    private void bindTimeChange(DateTimePicker p) {
        p.setOnTimeChangedListener(new PickerTimeChangedListener(this));
    }

    private void bindLunarSwitch(SlidingButton b, DateTimePicker p) {
        b.setOnPerformCheckedChangeListener(new LunarSwitchListener(this, p));
    }

    /**
     * Example: with useLunarCalendar true the lunar string is shown, and with false the formatted
     * date is shown.
     */
    private void updateTime(boolean useLunarCalendar, long timeInMillis) {
        if (useLunarCalendar) {
            showTime(timeInMillis);
        } else {
            showDate(timeInMillis);
        }
    }

    public void showTime(long timeInMillis) {
        setDetailText(formatLunarTime(timeInMillis, context));
    }

    /**
     * The lunar part is built from the shared calendar's fields, not from timeMillis. Only the
     * text after the space is formatted from timeMillis.
     */
    private String formatLunarTime(long timeMillis, Context context) {
        String time = lunarFormatter.a(
                calendar.b(1), calendar.b(5), calendar.b(9)) + " " +
                f.l.a.e_2.a(context, timeMillis, 12);
        return time;
    }

    /**
     * A callback that takes a time in milliseconds and returns one. The timeAdjuster field holds
     * an instance of it.
     */
    public interface TimeAdjuster {
        long adjustTime(long timeInMillis);
    }
}
