package com.alterel.cleancloud;

import android.content.Context;

import com.alterel.env.EnvironmentInitializer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Residual-folder query of the clean engine: which folders on the storage an app leaves behind.
 * It answers from the local residual table (assets residual_dirs.json: each folder with the
 * packages that own it) and from the app's own folders under Android/data, Android/media and
 * Android/obb.
 */
public class CloudQuery {
    private static final String RESIDUAL_TABLE = "residual_dirs.json";
    public static final int STATUS_DONE = 3;

    private JSONArray mTable = new JSONArray();
    private String mMcc;
    private String mRootPath;

    public static class LabelInfo {
        public String name;
    }

    public static class Details {
        public int id;
        public int type;
        public LabelInfo labelInfo;
        public Collection<String> paths = new ArrayList<>();
        public Collection<String> patterns = new ArrayList<>();
    }

    public static class QueryInfo {
        public Details details;
    }

    public static class QueryItem {
        public boolean valid;
        public String path;
        public QueryInfo info;
    }

    public static class QueryData {
        public int status;
        public List<QueryItem> items = new ArrayList<>();
    }

    public static class QueryResult {
        public QueryData data;
    }

    public static class Validator {
        private Validator() {
        }

        public static boolean isValid(Details details) {
            return details != null && details.id >= 0;
        }
    }

    public void initialize() {
        Context context = EnvironmentInitializer.getInstance().getContext();
        if (context == null) {
            return;
        }
        try (InputStream in = context.getAssets().open(RESIDUAL_TABLE)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
            mTable = new JSONObject(out.toString("UTF-8")).optJSONArray("dirs");
            if (mTable == null) {
                mTable = new JSONArray();
            }
        } catch (IOException | JSONException ignored) {
        }
    }

    public void setMcc(String mcc) {
        mMcc = mcc;
    }

    public void setRootPath(String rootPath) {
        mRootPath = rootPath;
    }

    /**
     * The folders the package leaves: its own folders, then the table's folders it owns.
     */
    public QueryResult query(String pkg, boolean useCloud, long timeoutMillis) {
        QueryResult result = new QueryResult();
        result.data = new QueryData();
        result.data.status = STATUS_DONE;
        int id = 0;
        for (String root : new String[]{"Android/data/", "Android/media/", "Android/obb/"}) {
            result.data.items.add(item(id++, root + pkg, 2, pkg, pkg));
        }
        for (int i = 0; i < mTable.length(); i++) {
            JSONObject dir = mTable.optJSONObject(i);
            JSONArray owners = dir == null ? null : dir.optJSONArray("owners");
            if (owners == null) {
                continue;
            }
            boolean owned = false;
            for (int j = 0; j < owners.length(); j++) {
                owned |= pkg.equals(owners.optString(j));
            }
            if (owned) {
                QueryItem item = item(dir.optInt("id", id++), dir.optString("path"), dir.optInt("type", 2),
                        dir.optString("label", pkg), pkg);
                item.info.details.paths.clear();
                for (int j = 0; j < owners.length(); j++) {
                    item.info.details.paths.add(owners.optString(j));
                }
                result.data.items.add(item);
            }
        }
        return result;
    }

    private static QueryItem item(int id, String path, int type, String label, String owner) {
        QueryItem item = new QueryItem();
        item.valid = true;
        item.path = path;
        item.info = new QueryInfo();
        item.info.details = new Details();
        item.info.details.id = id;
        item.info.details.type = type;
        item.info.details.labelInfo = new LabelInfo();
        item.info.details.labelInfo.name = label;
        item.info.details.paths.add(owner);
        return item;
    }
}
