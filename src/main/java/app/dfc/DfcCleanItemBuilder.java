/*
 * Builds one DfcCleanItem per type code. getCleanItems walks the type list from
 * CleanTypesProvider, reached through typesLazy, and asks createCleanItem for each code. Every
 * item takes its title and compression label from Android string resources, and its count and size
 * from a shared JSON seed holding zeros. isValidType checks codes against the same list, so that
 * list decides which types exist.
 */
package app.dfc;

import O2.Lazy;
import O2.LazyKt;

import a3.Intrinsics;

import android.content.Context;

import com.miui.dfc.bean.DfcCleanItem;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class DfcCleanItemBuilder {

    public static final DfcCleanItemBuilder INSTANCE = new DfcCleanItemBuilder();

    /**
     * The type list comes from CleanTypesProvider.INSTANCE, and getTypes reads it through this
     * holder, so both public methods see the same list.
     */
    private static final Lazy typesLazy = LazyKt.lazy(CleanTypesProvider.INSTANCE);

    private DfcCleanItemBuilder() {
    }

    private final List getTypes() {
        return (List) typesLazy.getValue();
    }

    /**
     * The int is boxed to Integer for contains, matching the Integers 1 to 4 passed in
     * CleanTypesProvider; for example, 3 gives true and 5 gives false.
     */
    public final boolean isValidType(int type) {
        return getTypes().contains(type);
    }

    public final Map getCleanItems(Context context) throws JSONException {
        Intrinsics.e(context, "context");
        // One seed object serves every item, so each item reads gCount 0 and size 0. Without these
        // puts, getLong would throw JSONException.
        JSONObject item = new JSONObject();
        item.putOpt("gCount", 0);
        item.putOpt("size", 0);
        // LinkedHashMap keeps insertion order, so callers see the items in list order, starting
        // with type 1.
        LinkedHashMap linkedHashMap = new LinkedHashMap();
        Iterator it = getTypes().iterator();
        while (it.hasNext()) {
            int type = ((Number) it.next()).intValue();
            DfcCleanItem cleanItem = createCleanItem(type, item, context);
            // createCleanItem returns null only for codes outside 1 to 4, and the list holds just
            // those codes, so each map value is an item.
            Intrinsics.checkNotNull(cleanItem);
            linkedHashMap.put(type, cleanItem);
        }
        return linkedHashMap;
    }

    /**
     * Each case pairs a title resource with its compression label resource and reads the count and
     * size from item; any other type falls to default and yields null.
     */
    private final DfcCleanItem createCleanItem(int type, JSONObject item, Context contxt) throws JSONException {
        switch (type) {
            case 1:
                String string = contxt.getString(2131821211);
                Intrinsics.d(string, "context.getString(R.string.image)");
                String string2 = contxt.getString(2131821212);
                Intrinsics.d(string2, "context.getString(R.string.image_compression)");
                return new DfcCleanItem(type, string, false, string2, item.getLong("gCount"), item.getLong("size"), false, 64, null);
            case 2:
                String string3 = contxt.getString(2131821867);
                Intrinsics.d(string3, "context.getString(R.string.video)");
                String string4 = contxt.getString(2131821891);
                Intrinsics.d(string4, "context.getString(R.string.video_compression)");
                return new DfcCleanItem(type, string3, false, string4, item.getLong("gCount"), item.getLong("size"), false, 64, null);
            case 3:
                String string5 = contxt.getString(2131820682);
                Intrinsics.d(string5, "context.getString(R.string.audio)");
                String string6 = contxt.getString(2131820683);
                Intrinsics.d(string6, "context.getString(R.string.audio_compression)");
                return new DfcCleanItem(type, string5, false, string6, item.getLong("gCount"), item.getLong("size"), false, 64, null);
            case 4:
                String string7 = contxt.getString(2131821496);
                Intrinsics.d(string7, "context.getString(R.string.other_file)");
                String string8 = contxt.getString(2131821497);
                Intrinsics.d(string8, "context.getString(R.string.other_file_compression)");
                return new DfcCleanItem(type, string7, false, string8, item.getLong("gCount"), item.getLong("size"), false, 64, null);
            default:
                return null;
        }
    }
}
