/*
 * A preference row that expands and collapses an embedded widget container. Bind looks up the
 * row's views, measures the container's natural height and applies the detail message and expanded
 * flag read from styled attributes. Clicks on the top view go to ExpandClickListener.
 * toggleExpanded flips the flag, targets the "start" or "end" animation state, swaps the state
 * icon and line visibility, and notifies the expand listener. setExpanded makes the same icon and
 * line changes for a given value and selects the matching state, but leaves the flag unchanged.
 * The view fields are null until the first bind.
 */
package miuix.preference;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.preference.Preference;

import miuix.stretchablewidget.WidgetContainer;

public class StretchableWidgetPreference extends Preference {
    /**
     * Comes from detail_message and is null when that attribute is not set.
     */
    private String detailMessage;
    /**
     * Starts from expand_state, which defaults to false. Within this class, toggleExpanded is the
     * only method that changes it.
     */
    private boolean expanded;
    private ImageView stateImage;
    private TextView detailText;
    private View buttonLine;
    private View topLine;
    private miuix.stretchablewidget.b_2 expandListener;
    private RelativeLayout topView;
    private WidgetContainer widgetContainer;
    private TextView titleText;

    /**
     * Holds the container height measured at bind, and stays 0 before the first bind.
     * animateExpand pairs it with the "start" state.
     */
    private int widgetHeight = 0;

    public StretchableWidgetPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(
                attrs, R.styleable.StretchableWidgetPreference, defStyleAttr, 0);
        detailMessage = a.getString(R.styleable.StretchableWidgetPreference_detail_message);
        expanded = a.getBoolean(R.styleable.StretchableWidgetPreference_expand_state, false);
        a.recycle();
    }

    public StretchableWidgetPreference(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.stretchableWidgetPreferenceStyle);
    }

    /**
     * The flag flips first, so the branches describe the new state. For example, false becomes
     * true and takes the "start" branch.
     */
    final void toggleExpanded() {
        expanded = !expanded;
        if (expanded) {
            // Both branches build the same ease config and differ only in the target state name,
            // the icon, and the line visibility.
            miuix.animation.a.a_2 easeStyle = new miuix.animation.a.c_2();
            easeStyle.a(-2, new float[]{1.0F, 0.2F});
            miuix.animation.a.c_2 ease = (miuix.animation.a.c_2) easeStyle;
            miuix.animation.j state = miuix.animation.d_2.c(widgetContainer);
            miuix.animation.a.a_2[] configs = new miuix.animation.a.a_2[1];
            miuix.animation.a.a_2 config = new miuix.animation.a.a_2();
            config.a(0.0F);
            configs[0] = config.a(miuix.animation.g.A.n, ease);
            state.a("start", configs);
            stateImage.setBackgroundResource(miuix.stretchablewidget.R.drawable.miuix_stretchable_widget_state_expand);
            buttonLine.setVisibility(View.VISIBLE);
            topLine.setVisibility(View.VISIBLE);
        } else {
            miuix.animation.a.a_2 easeStyle = new miuix.animation.a.c_2();
            easeStyle.a(-2, new float[]{1.0F, 0.2F});
            miuix.animation.a.c_2 ease = (miuix.animation.a.c_2) easeStyle;
            miuix.animation.j state = miuix.animation.d_2.c(widgetContainer);
            miuix.animation.a.a_2[] configs = new miuix.animation.a.a_2[1];
            miuix.animation.a.a_2 config = new miuix.animation.a.a_2();
            config.a(0.0F);
            configs[0] = config.a(miuix.animation.g.A.n, ease);
            state.a("end", configs);
            stateImage.setBackgroundResource(miuix.stretchablewidget.R.drawable.miuix_stretchable_widget_state_collapse);
            buttonLine.setVisibility(View.GONE);
            topLine.setVisibility(View.GONE);
        }
        // Copied to a local before the null check. A null listener simply means no notification is
        // sent.
        miuix.stretchablewidget.b_2 listener = this.expandListener;
        if (listener != null) {
            listener.a(expanded);
        }
    }

    /**
     * Defines "start" with widgetHeight and 1.0f, and "end" with 0 and 0.0f, each time it runs.
     * The expand argument only chooses which of the two is selected.
     */
    private void animateExpand(boolean expand) {
        miuix.animation.j state = miuix.animation.d_2.c(widgetContainer);
        state.a("start");
        state.a("widgetHeight", widgetHeight);
        state.a(miuix.animation.g.A.n, 1.0f);
        state.a("end");
        state.a("widgetHeight", 0);
        state.a(miuix.animation.g.A.n, 0.0f);
        miuix.animation.j initState = miuix.animation.d_2.c(widgetContainer);
        initState.b(expand ? "start" : "end");
    }

    /**
     * Requires a bound row, because detailText is null before the first bind.
     */
    public void setDetailText(String text) {
        detailText.setText(text);
    }

    /**
     * Unlike toggleExpanded, this changes neither the expanded field nor the expand listener.
     */
    public void setExpanded(boolean newExpanded) {
        if (newExpanded) {
            stateImage.setBackgroundResource(R.drawable.miuix_stretchable_widget_state_expand);
            buttonLine.setVisibility(View.VISIBLE);
            topLine.setVisibility(View.VISIBLE);
        } else {
            stateImage.setBackgroundResource(R.drawable.miuix_stretchable_widget_state_collapse);
            buttonLine.setVisibility(View.GONE);
            topLine.setVisibility(View.GONE);
        }
        animateExpand(newExpanded);
    }

    @Override
    public void a(androidx.preference.C holder) {
        super.a(holder);
        View view = holder.itemView;
        topView = (RelativeLayout) view.findViewById(R.id.top_view);
        widgetContainer = (WidgetContainer) view.findViewById(android.R.id.widget_frame);
        // Unspecified width and height specs let the container report its natural size, whatever
        // limits the parent sets.
        widgetContainer.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        widgetHeight = widgetContainer.getMeasuredHeight();
        titleText = (TextView) view.findViewById(R.id.title);
        detailText = (TextView) view.findViewById(R.id.detail_msg_text);
        stateImage = (ImageView) view.findViewById(R.id.state_image);
        // Starts as collapsed. setExpanded below replaces it when expanded is true.
        stateImage.setBackgroundResource(R.drawable.miuix_stretchable_widget_state_collapse);
        buttonLine = view.findViewById(R.id.button_line);
        topLine = view.findViewById(R.id.top_line);
        // Runs after detailText is found, because setDetailText writes into it.
        setDetailText(detailMessage);
        // Needs stateImage, both lines, widgetContainer and widgetHeight, so it comes after every
        // lookup and the measurement.
        setExpanded(expanded);
        topView.setOnClickListener(new ExpandClickListener(this));
    }
}
