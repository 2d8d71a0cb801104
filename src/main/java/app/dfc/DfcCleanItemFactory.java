/*
 * Builds display descriptors for four clean-item types, numbered 1 to 4, and answers whether a
 * given type number is one of them. The type list is built once, on first use, and is shared by
 * getCleanItems and isValidType. Each descriptor gets two strings from the Context's resources and
 * a group count and size that getCleanItems sets to zero. DfcRuleHelper.updateRules uses
 * isValidType to decide which rule entries to keep.
 */
package app.dfc;

import android.content.Context;

import kotlin.Lazy;
import kotlin.LazyKt;

import com.miui.dfc.bean.DfcCleanItem;

import kotlin.collections.CollectionsKt;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kotlin.jvm.internal.Intrinsics;

import org.json.JSONException;
import org.json.JSONObject;

public final class DfcCleanItemFactory {

    public static final DfcCleanItemFactory INSTANCE = new DfcCleanItemFactory();

    /**
     * Built on first access only. Kotlin's lazy without a mode argument is synchronized, so
     * threads that read it at the same moment still get one shared list.
     */
    private static final Lazy validTypes = LazyKt.lazy(() -> buildValidTypes());

    private DfcCleanItemFactory() {
    }

    private static List<Integer> buildValidTypes() {
        return CollectionsKt.listOf(1, 2, 3, 4);
    }

    private final List<Integer> getValidTypes() {
        return (List) validTypes.getValue();
    }

    /**
     * Picks a pair of string resources by type and returns null for any type outside 1 to 4. The
     * "gCount" and "size" values are read with getLong, which throws JSONException if either key
     * is absent. Both boolean arguments are always false here.
     */
    private final DfcCleanItem createCleanItem(int i, JSONObject jSONObject, Context context) throws JSONException {
        if (i != 1) {
            if (i != 2) {
                if (i != 3) {
                    return i != 4 ? null : new DfcCleanItem(i,
                            context.getString(2131821497),
                            false,
                            context.getString(2131821498),
                            jSONObject.getLong("gCount"),
                            jSONObject.getLong("size"),
                            false);
                }
                return new DfcCleanItem(i,
                        context.getString(2131820682),
                        false,
                        context.getString(2131820683),
                        jSONObject.getLong("gCount"),
                        jSONObject.getLong("size"),
                        false);
            }
            return new DfcCleanItem(i,
                    context.getString(2131821868),
                    false,
                    context.getString(2131821892),
                    jSONObject.getLong("gCount"),
                    jSONObject.getLong("size"),
                    false);
        }
        return new DfcCleanItem(i,
                context.getString(2131821211),
                false,
                context.getString(2131821212),
                jSONObject.getLong("gCount"),
                jSONObject.getLong("size"),
                false);
    }

    public final Map<Integer, DfcCleanItem> getCleanItems(Context context) throws JSONException {
        Intrinsics.checkNotNullParameter(context, "context");

        // A shared template whose counts are zero, so each item starts empty. For example, type 3
        // yields an item with group count 0 and size 0.
        JSONObject jSONObject = new JSONObject();
        jSONObject.putOpt("gCount", 0);
        jSONObject.putOpt("size", 0);

        // LinkedHashMap keeps insertion order, so keys come back as 1, 2, 3, 4.
        Map<Integer, DfcCleanItem> map = new LinkedHashMap<>();
        for (int i : getValidTypes()) {
            Integer valueOf = i;
            DfcCleanItem dfcCleanItem = createCleanItem(i, jSONObject, context);
            // This check cannot fail, because every type in the valid list has a branch in
            // createCleanItem.
            Intrinsics.checkNotNull(dfcCleanItem);
            map.put(valueOf, dfcCleanItem);
        }
        return map;
    }

    public final boolean isValidType(int type) {
        return getValidTypes().contains(type);
    }
}
