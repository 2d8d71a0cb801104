package app.util;

import com.miui.optimizecenter.Application;
import com.miui.optimizecenter.util.PrivacyUtils;

/**
 * Whether this installation records statistics: only after the user agreed to the privacy policy.
 */
public class BuildVariant {
    private BuildVariant() {
    }

    public static boolean isStatDisabled() {
        return !PrivacyUtils.isPrivacyEnabled(Application.getInstance());
    }
}
