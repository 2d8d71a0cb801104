// Stand-in for the clean SDK's (pelmelix, not served) junk item: the files of one finding with
// their size, its kind (0 = cache of an installed app, 1 = system junk, 4 = leftovers of a removed
// app), whether cleaning is suggested, and for app scans the file type and group ids.
package pelmelix.fg.module.cleanV2;

import java.util.ArrayList;
import java.util.List;

public class RubbishEntity {
    public static final int TYPE_INSTALLED = 0;
    public static final int TYPE_SYSTEM = 1;
    public static final int TYPE_UNINSTALLED = 4;

    private final int mRubbishType;
    private final List<String> mRubbishKey = new ArrayList<>();
    private final String mPackageName;
    private final String mAppName;
    private final String mDescription;
    private final boolean mSuggest;
    private long mSize;
    private String mCleanTips;
    private int mFileType;
    private Integer[] mGroupIds = new Integer[0];

    public RubbishEntity(int rubbishType, String packageName, String appName, String description, boolean suggest) {
        mRubbishType = rubbishType;
        mPackageName = packageName;
        mAppName = appName;
        mDescription = description;
        mSuggest = suggest;
        mCleanTips = description;
    }

    public void addFile(String path, long size) {
        mRubbishKey.add(path);
        mSize += size;
    }

    public void setFileType(int fileType) {
        mFileType = fileType;
    }

    public void setGroupIds(Integer... groupIds) {
        mGroupIds = groupIds;
    }

    public List<String> getRubbishKey() {
        return mRubbishKey;
    }

    public int getRubbishType() {
        return mRubbishType;
    }

    public long getSize() {
        return mSize;
    }

    public boolean isSuggest() {
        return mSuggest;
    }

    public String getPackageName() {
        return mPackageName;
    }

    public String getAppName() {
        return mAppName;
    }

    public String getDescription() {
        return mDescription;
    }

    public String getmCleanTips() {
        return mCleanTips;
    }

    public int getmFileType() {
        return mFileType;
    }

    public Integer[] getmGroupIds() {
        return mGroupIds;
    }
}
