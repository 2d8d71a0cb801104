/*
 * Enumerates cleanup intervals by day count, with NEVER set to Integer.MAX_VALUE, and maps between
 * day counts, constants and localized labels.
 */
package app.clean;

import android.content.res.Resources;

import com.miui.optimizecenter.Application;

public enum CleanInterval {
    DAILY(1),
    THREE_DAYS(3),
    SEVEN_DAYS(7),
    FIFTH_DAYS(15),
    THIRTY_DAYS(30),
    NEVER(Integer.MAX_VALUE);

    private int days;

    CleanInterval(int days) {
        this.days = days;
    }

    /**
     * A count of 1 uses a dedicated string, and every other count, including NEVER's
     * Integer.MAX_VALUE, goes through a quantity string chosen by that count and formatted with
     * it.
     */
    public String getLabel() {
        Resources res = Application.getInstance().getResources();
        if (this.days == 1) {
            return res.getString(2131820686);
        }
        return res.getQuantityString(2131689505, this.days, new Object[]{Integer.valueOf(this.days)});
    }

    public int getDays() {
        return this.days;
    }

    public static CleanInterval getDefault() {
        return THIRTY_DAYS;
    }

    /**
     * Fallback and default are the same constant, THIRTY_DAYS.
     */
    public static CleanInterval getFallback() {
        return getDefault();
    }
    /**
     * Any value without a case yields THIRTY_DAYS.
     */
    public static CleanInterval fromDays(int days) {
        // Each constant's getDays value maps back to that same constant.
        switch (days) {
            case 1:
                return DAILY;
            case 3:
                return THREE_DAYS;
            case 7:
                return SEVEN_DAYS;
            case 15:
                return FIFTH_DAYS;
            case 30:
                return THIRTY_DAYS;
            case Integer.MAX_VALUE:
                return NEVER;
            default:
                return THIRTY_DAYS;
        }
    }
}
