/*
 * A FrameLayout that passes each configuration change to one optional listener after its own
 * handling.
 */
package miuix.appcompat.internal.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class DialogRootView extends FrameLayout {
    /**
     * Holds one listener; setting a new one replaces the old, and null turns the forwarding off.
     */
    private ConfigurationChangeListener configurationCallback;

    public DialogRootView(@NonNull Context context) {
        super(context);
    }

    public DialogRootView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public DialogRootView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // With no listener set, the change is handled only by FrameLayout.
        if (configurationCallback != null) {
            configurationCallback.onConfigurationChanged(newConfig);
        }
    }

    public void setConfigurationChangedCallback(ConfigurationChangeListener callback) {
        this.configurationCallback = callback;
    }

    public interface ConfigurationChangeListener {
        void onConfigurationChanged(Configuration newConfig);
    }
}
