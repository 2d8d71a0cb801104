package app.codes;

import com.miui.alterel.R;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * Ad templates that show as an app-download card (AdDownloadView), mapped to their layouts.
 */
public final class CodeValueMap {
    private static final HashMap<Integer, Integer> MAP = new HashMap<Integer, Integer>();

    static {
        MAP.put(5, R.layout.layout_ad_download_template05);
        MAP.put(25, R.layout.layout_ad_download_template25);
        MAP.put(31, R.layout.layout_ad_download_template31);
    }

    private CodeValueMap() {
    }

    public static boolean containsKey(int template) {
        return MAP.containsKey(template);
    }

    public static boolean containsValue(int layoutId) {
        return MAP.containsValue(layoutId);
    }

    /**
     * The layout of the template, or -1 when the template has none here.
     */
    public static int getValue(int template) {
        Integer layoutId = MAP.get(template);
        return layoutId == null ? -1 : layoutId;
    }

    public static Set<Integer> getValues() {
        Collection<Integer> values = MAP.values();
        return new HashSet<Integer>(values);
    }
}
