/*
 * Limits a dialog panel's measured width and height using the window fixed and max size
 * attributes. WindowSizeHelper holds eight optional values plus the real screen size. Before each
 * measure it rewrites an AT_MOST spec: a fixed size becomes an EXACTLY spec, otherwise a max size
 * caps the AT_MOST size. isLargeScreen chooses between the Minor and Major values. The constructor
 * reads the values from the layout's attribute set. A configuration change reloads them from the
 * theme and takes a new screen size, so fraction values follow the current screen.
 */
package miuix.appcompat.internal.widget;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Point;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.resource.NotificationConfig;
import app.resource.WindowStyleable;
import app.internal.util.ThemeUtils;

import miuix.core.util.ScreenUtils;

public class DialogParentPanel2 extends LinearLayout {
    private final WindowSizeHelper windowSizeHelper;

    public DialogParentPanel2(@NonNull Context context) {
        this(context, null);
    }

    public DialogParentPanel2(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DialogParentPanel2(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        windowSizeHelper = new WindowSizeHelper(context, attrs);
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Reloads before the measure that the new configuration will trigger.
        windowSizeHelper.reloadAttributes();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Both specs are converted before the LinearLayout measures its children.
        super.onMeasure(windowSizeHelper.measureWidth(widthMeasureSpec), windowSizeHelper.measureHeight(heightMeasureSpec));
    }

    private static class WindowSizeHelper {
        /**
         * A null field means the attribute is unset; resolveDimension then returns 0, and the
         * value applies no limit.
         */
        private TypedValue fixedWidthMajor;
        private TypedValue fixedWidthMinor;
        private TypedValue fixedHeightMajor;
        private TypedValue fixedHeightMinor;
        private TypedValue maxWidthMajor;
        private TypedValue maxWidthMinor;
        private TypedValue maxHeightMajor;
        private TypedValue maxHeightMinor;
        private final Context context;
        /**
         * Real screen size in pixels, filled by ScreenUtils.getRealSize; its x and y are the bases
         * for fraction values.
         */
        private final Point screenSize = new Point();
        /**
         * Example: a real height of 2400 px at density 3 gives 800 dp. The value is compared with
         * 500 in isLargeScreen.
         */
        private int screenHeightDp;

        public WindowSizeHelper(Context context, AttributeSet attrs) {
            this.context = context;
            loadAttributes(context, attrs);
            ScreenUtils.getRealSize(this.context, screenSize);
            float density = context.getResources().getDisplayMetrics().density;
            // The cast truncates, so 1439 px at density 3 gives 479 dp, not 480.
            screenHeightDp = (int) ((float) screenSize.y / density);
        }

        private void loadAttributes(Context context, AttributeSet attrs) {
            // With no attribute set every value stays null, so no limit applies until
            // reloadAttributes runs.
            if (attrs == null) {
                return;
            }
            TypedArray a = context.obtainStyledAttributes(attrs, WindowStyleable.Window);
            if (a.hasValue(WindowStyleable.Window_windowFixedWidthMinor)) {
                fixedWidthMinor = new TypedValue();
                a.getValue(WindowStyleable.Window_windowFixedWidthMinor, fixedWidthMinor);
            }

            if (a.hasValue(WindowStyleable.Window_windowFixedHeightMajor)) {
                fixedHeightMajor = new TypedValue();
                a.getValue(WindowStyleable.Window_windowFixedHeightMajor, fixedHeightMajor);
            }

            if (a.hasValue(WindowStyleable.Window_windowFixedWidthMajor)) {
                fixedWidthMajor = new TypedValue();
                a.getValue(WindowStyleable.Window_windowFixedWidthMajor, fixedWidthMajor);
            }

            if (a.hasValue(WindowStyleable.Window_windowFixedHeightMinor)) {
                fixedHeightMinor = new TypedValue();
                a.getValue(WindowStyleable.Window_windowFixedHeightMinor, fixedHeightMinor);
            }

            if (a.hasValue(WindowStyleable.Window_windowMaxWidthMinor)) {
                maxWidthMinor = new TypedValue();
                a.getValue(WindowStyleable.Window_windowMaxWidthMinor, maxWidthMinor);
            }

            if (a.hasValue(WindowStyleable.Window_windowMaxWidthMajor)) {
                maxWidthMajor = new TypedValue();
                a.getValue(WindowStyleable.Window_windowMaxWidthMajor, maxWidthMajor);
            }

            if (a.hasValue(WindowStyleable.Window_windowMaxHeightMajor)) {
                maxHeightMajor = new TypedValue();
                a.getValue(WindowStyleable.Window_windowMaxHeightMajor, maxHeightMajor);
            }

            if (a.hasValue(WindowStyleable.Window_windowMaxHeightMinor)) {
                maxHeightMinor = new TypedValue();
                a.getValue(WindowStyleable.Window_windowMaxHeightMinor, maxHeightMinor);
            }

            // The TypedArray has to be recycled after the last getValue call.
            a.recycle();
        }


        private boolean isLargeScreen() {
            // True selects the Minor values and false selects the Major ones; a landscape screen
            // 360 dp tall returns false.
            return isPortrait() || screenHeightDp >= 500;
        }

        public int measureWidth(int widthMeasureSpec) {
            return resolveMeasureSpec(widthMeasureSpec, true, fixedWidthMinor, fixedWidthMajor, maxWidthMinor, maxWidthMajor);
        }

        private boolean isPortrait() {
            // On API 31 and later, or with an Activity context, it reads the context's own
            // configuration; otherwise it reads the application context's configuration.
            if (Build.VERSION.SDK_INT >= 31 || isActivityContext(this.context)) {
                return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
            } else {
                return context.getApplicationContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
            }
        }

        public int measureHeight(int heightMeasureSpec) {
            return resolveMeasureSpec(heightMeasureSpec, false, fixedHeightMinor, fixedHeightMajor, maxHeightMinor, maxHeightMajor);
        }

        /**
         * Serves both axes despite its parameter names; checkMinWidth picks screen width or height
         * as the fraction base. Only AT_MOST specs change, and a fixed size takes precedence over
         * a max size. Example: AT_MOST 1000 with a max of 800 gives AT_MOST 800; AT_MOST 600 with
         * the same max stays 600.
         */
        private int resolveMeasureSpec(int widthMeasureSpec, boolean checkMinWidth, TypedValue fixedWidthMinor, TypedValue fixedWidthMajor, TypedValue maxWidthMinor, TypedValue maxWidthMajor) {
            int widthMode = MeasureSpec.getMode(widthMeasureSpec);
            if (widthMode == MeasureSpec.AT_MOST) {
                boolean largeScreen = isLargeScreen();
                int fixedWidth = resolveDimension(!largeScreen ? fixedWidthMajor : fixedWidthMinor, checkMinWidth);
                if (fixedWidth > 0) {
                    widthMeasureSpec = MeasureSpec.makeMeasureSpec(fixedWidth, MeasureSpec.EXACTLY);
                } else {
                    int maxWidth = resolveDimension(!largeScreen ? maxWidthMajor : maxWidthMinor, checkMinWidth);
                    if (maxWidth > 0) {
                        widthMeasureSpec = MeasureSpec.makeMeasureSpec(Math.min(maxWidth, MeasureSpec.getSize(widthMeasureSpec)), MeasureSpec.AT_MOST);
                    }
                }
            }
            return widthMeasureSpec;
        }

        private boolean isActivityContext(Context context) {
            // Unwraps base contexts until an Activity is found or the context is no longer a
            // ContextWrapper.
            while (context instanceof ContextWrapper) {
                if (context instanceof Activity) {
                    return true;
                }
                context = ((ContextWrapper) context).getBaseContext();
            }
            return false;
        }

        /**
         * Returns pixels, truncated, or 0 for null, empty or other types; callers treat 0 as no
         * limit.
         */
        private int resolveDimension(TypedValue typedValue, boolean checkMinWidth) {
            if (typedValue != null && typedValue.type != TypedValue.TYPE_NULL) {
                if (typedValue.type == TypedValue.TYPE_DIMENSION) {
                    return (int) typedValue.getDimension(this.context.getResources().getDisplayMetrics());
                }
                if (typedValue.type == TypedValue.TYPE_FRACTION) {
                    float base = checkMinWidth ? screenSize.x : screenSize.y;
                    // Base and parent base are equal, so a 90% fraction on a 1080 px wide screen
                    // gives 972 for width.
                    return (int) typedValue.getFraction(base, base);
                }
            }

            return 0;
        }

        /**
         * Replaces all eight values with the theme's current attributes rather than the layout's
         * attribute set, then refreshes the screen size and the dp height.
         */
        public void reloadAttributes() {
            fixedWidthMinor = ThemeUtils.resolveAttribute(context, NotificationConfig.windowFixedWidthMinor);
            fixedHeightMajor = ThemeUtils.resolveAttribute(context, NotificationConfig.windowFixedHeightMajor);
            fixedWidthMajor = ThemeUtils.resolveAttribute(context, NotificationConfig.windowFixedWidthMajor);
            fixedHeightMinor = ThemeUtils.resolveAttribute(context, NotificationConfig.windowFixedHeightMinor);
            maxWidthMinor = ThemeUtils.resolveAttribute(context, NotificationConfig.windowMaxWidthMinor);
            maxWidthMajor = ThemeUtils.resolveAttribute(context, NotificationConfig.windowMaxWidthMajor);
            maxHeightMinor = ThemeUtils.resolveAttribute(context, NotificationConfig.windowMaxHeightMinor);
            maxHeightMajor = ThemeUtils.resolveAttribute(context, NotificationConfig.windowMaxHeightMajor);
            ScreenUtils.getRealSize(context, screenSize);
            float density = context.getResources().getDisplayMetrics().density;
            this.screenHeightDp = (int) ((float) this.screenSize.y / density);
        }
    }
}
