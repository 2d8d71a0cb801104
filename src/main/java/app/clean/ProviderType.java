/*
 * Maps the integer codes 0 and 2 to provider constants and their labels, and falls back to the
 * code-0 constant for any unknown code.
 */
package app.clean;

import android.content.res.Resources;

import com.miui.optimizecenter.Application;

public enum ProviderType {
    BY_TENCENT(0),
    BY_MI(2);

    private static final ProviderType DEFAULT = ProviderType.BY_TENCENT;
    private final int code;

    /**
     * Runs a linear search over values(): for example, code 1 matches neither constant, so DEFAULT
     * is returned.
     */
    public static ProviderType fromCode(int code) {
        for (ProviderType item : values()) {
            if (code == item.getCode()) {
                return item;
            }
        }
        return DEFAULT;
    }

    public static ProviderType getDefault() {
        return DEFAULT;
    }

    ProviderType(int code) {
        this.code = code;
    }

    public int getCode() {
        return this.code;
    }

    public String getLabel() {
        Resources res = Application.getInstance().getResources();
        int code2 = this.code;
        // Codes 0 and 2 each get their own string, and any other code gives an empty label.
        if (code2 != 0) {
            return code2 != 2 ? "" : res.getString(2131820978);
        }
        return res.getString(2131820979);
    }
}
