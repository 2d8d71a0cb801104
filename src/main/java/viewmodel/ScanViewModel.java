package viewmodel;

import android.content.Context;
import android.text.TextUtils;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import app.clean.JunkType;
import app.clean.ScanState;
import app.useless.model.AppGroupModel;

import com.miui.alterel.R;
import com.miui.optimizecenter.Application;
import com.miui.optimizecenter.manager.models.BaseAppUselessModel;
import com.miui.optimizecenter.manager.models.BaseGroupModel;
import com.miui.optimizecenter.manager.models.HeaderModel;
import com.miui.optimizecenter.manager.models.PackageGroupModel;

import java.util.ArrayList;
import java.util.List;

/**
 * State of the main scan screen, kept across the fragment's view: the found junk grouped by type
 * (rootGroup), the flat list the adapter shows (a header, each type's group row and, when a group
 * is expanded, its items), the scan state and the selected size.
 */
public class ScanViewModel extends ViewModel {
    public final RootGroup rootGroup = new RootGroup();
    public int maxPadding;

    private final MutableLiveData<ScanEvent> scanEvent = new MutableLiveData<>();
    private final MutableLiveData<Integer> scanPercent = new MutableLiveData<>();
    private final MutableLiveData<Integer> bottomPadding = new MutableLiveData<>();
    private final MutableLiveData<ScanState> scanState = new MutableLiveData<>(ScanState.STATE_IDLE);
    private final MutableLiveData<Long> cleanSize = new MutableLiveData<>();

    private final HeaderModel header = new HeaderModel();
    private final List<BaseAppUselessModel> items = new ArrayList<>();
    private JunkType[] scanTypes = {JunkType.CACHE, JunkType.AD, JunkType.APK, JunkType.RESIDUAL};
    private String enterWay;
    private boolean initialized;
    private boolean cleanStarted;
    private long totalSize;
    private long remainSize;
    private int alignHeight;
    private String summaryText;

    /**
     * The first call builds one group per scanned type (memory only when its scan is on); later
     * calls, for instance after the view is created again, keep what was found.
     */
    public void init(boolean memoryScanEnabled, String enterWay) {
        this.enterWay = enterWay;
        if (initialized) {
            return;
        }
        initialized = true;
        if (memoryScanEnabled) {
            scanTypes = new JunkType[]{JunkType.CACHE, JunkType.AD, JunkType.APK, JunkType.RESIDUAL, JunkType.MEMORY};
        }
        Context context = Application.getInstance();
        for (JunkType type : scanTypes) {
            rootGroup.addChild(new AppGroupModel(type, context.getString(titleOf(type))));
        }
        refresh();
    }

    private static int titleOf(JunkType type) {
        switch (type) {
            case AD:
                return R.string.main_group_ad;
            case APK:
                return R.string.main_group_apk;
            case RESIDUAL:
                return R.string.main_group_residual;
            case MEMORY:
                return R.string.main_group_memory;
            default:
                return R.string.main_group_cache;
        }
    }

    public JunkType[] getScanTypes() {
        return scanTypes;
    }

    /** Shows the group rows before any item is found. */
    public void startScan() {
        refresh();
    }

    /** Empties every group and goes back to idle, for a new scan. */
    public void resetState() {
        for (int i = 0; i < rootGroup.getChildCount(); i++) {
            BaseGroupModel group = rootGroup.getChildAt(i);
            group.clearChilds();
            group.isExpand = false;
        }
        rootGroup.reCalculateSize();
        cleanStarted = false;
        setScanState(ScanState.STATE_IDLE);
        refresh();
    }

    /** Tells the list that the group of this type has finished scanning. */
    public void finishType(JunkType type) {
        AppGroupModel group = rootGroup.groupOf(type);
        int position = group == null ? -1 : items.indexOf(group);
        if (position >= 0) {
            scanPercent.postValue(position);
        }
    }

    /** Builds the flat list again and sends it with the selected size (main thread). */
    public void refresh() {
        items.clear();
        items.add(header);
        for (int i = 0; i < rootGroup.getChildCount(); i++) {
            addRows(rootGroup.getChildAt(i));
        }
        scanEvent.setValue(new ScanEvent(ScanEvent.CHANGED, 0, items.size(), new ArrayList<>(items)));
        cleanSize.setValue(rootGroup.getSelectSize());
    }

    private void addRows(BaseAppUselessModel model) {
        items.add(model);
        if (model instanceof BaseGroupModel && ((BaseGroupModel) model).isExpand) {
            for (BaseAppUselessModel child : ((BaseGroupModel) model).getChilds()) {
                addRows(child);
            }
        }
    }

    /** Expands or collapses the group at this list position. */
    public void toggleGroup(int position) {
        if (position < 0 || position >= items.size() || !(items.get(position) instanceof BaseGroupModel)) {
            return;
        }
        BaseGroupModel group = (BaseGroupModel) items.get(position);
        int before = items.size();
        group.isExpand = !group.isExpand;
        items.clear();
        items.add(header);
        for (int i = 0; i < rootGroup.getChildCount(); i++) {
            addRows(rootGroup.getChildAt(i));
        }
        int count = Math.abs(items.size() - before);
        int type = group.isExpand ? ScanEvent.INSERTED : ScanEvent.REMOVED;
        scanEvent.setValue(count == 0
                ? new ScanEvent(ScanEvent.CHANGED, 0, items.size(), new ArrayList<>(items))
                : new ScanEvent(type, position, count, new ArrayList<>(items)));
    }

    /** Takes an item off the list (it was deleted or ignored). */
    public void removeModel(BaseAppUselessModel model) {
        rootGroup.removeModel(model);
    }

    /** Collapses the groups, so the clean animation runs over the group rows only. */
    public void prepareClean() {
        for (int i = 0; i < rootGroup.getChildCount(); i++) {
            rootGroup.getChildAt(i).isExpand = false;
        }
        refresh();
    }

    public List<BaseAppUselessModel> getItems() {
        return items;
    }

    public void setCleanStarted(boolean cleanStarted) {
        this.cleanStarted = cleanStarted;
    }

    public boolean isCleaned() {
        return cleanStarted;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    /** What the started clean removes: the selected size once cleaning began, else nothing. */
    public long getCleanedSize() {
        return cleanStarted ? rootGroup.getSelectSize() : 0;
    }

    public void setRemainSize(long remainSize) {
        this.remainSize = remainSize;
    }

    /** The space left under the rows becomes the list's bottom padding. */
    public void setRemainingHeight(int height) {
        bottomPadding.setValue(Math.max(height, 0));
    }

    public int getAlignHeight() {
        return alignHeight;
    }

    public void setAlignHeight(int alignHeight) {
        this.alignHeight = alignHeight;
        header.height = alignHeight;
    }

    public String getSummaryText() {
        return summaryText;
    }

    public void setSummaryText(String summaryText) {
        this.summaryText = summaryText;
        header.description = summaryText;
    }

    public ScanState getScanState() {
        return scanState.getValue();
    }

    public void setScanState(ScanState state) {
        scanState.setValue(state);
    }

    public LiveData<ScanEvent> scanEventLive() {
        return scanEvent;
    }

    public LiveData<Integer> scanPercentLive() {
        return scanPercent;
    }

    public LiveData<Integer> bottomPaddingLive() {
        return bottomPadding;
    }

    public LiveData<ScanState> scanStateLive() {
        return scanState;
    }

    public LiveData<Long> cleanSizeLive() {
        return cleanSize;
    }

    /** The groups of the scan, one per junk type. */
    public static class RootGroup extends BaseGroupModel {
        @Override
        public BaseGroupModel getChildAt(int position) {
            return (BaseGroupModel) super.getChildAt(position);
        }

        AppGroupModel groupOf(JunkType type) {
            for (BaseAppUselessModel child : getChilds()) {
                if (child instanceof AppGroupModel && ((AppGroupModel) child).getJunkType() == type) {
                    return (AppGroupModel) child;
                }
            }
            return null;
        }

        /** Files a found item under its type's group. */
        public synchronized void addModel(JunkType type, Context context, BaseAppUselessModel model) {
            AppGroupModel group = groupOf(type);
            if (group == null) {
                group = new AppGroupModel(type, context.getString(titleOf(type)));
                addChild(group);
            }
            if (type == JunkType.CACHE) {
                // The cache group holds one package group per app, with the app's items under it.
                BaseGroupModel packageGroup = null;
                for (BaseAppUselessModel child : group.getChilds()) {
                    if (TextUtils.equals(child.getPackageName(), model.getPackageName())) {
                        packageGroup = (BaseGroupModel) child;
                    }
                }
                if (packageGroup == null) {
                    packageGroup = PackageGroupModel.Companion.create(model.getPackageName(), model.getAppName());
                    group.addChild(packageGroup);
                }
                packageGroup.addChild(model);
                group.reCalculateSize();
            } else {
                group.addChild(model);
            }
            reCalculateSize();
        }

        public void removeModel(BaseAppUselessModel model) {
            BaseGroupModel parent = model.getParent();
            if (parent != null) {
                parent.removeChild(model);
            }
            reCalculateSize();
        }

        public long getSizeOfType(JunkType type) {
            AppGroupModel group = groupOf(type);
            return group == null ? 0 : group.getSize();
        }

        /** After a scan: sizes summed again, the biggest items first. */
        public void resetGroups() {
            for (BaseAppUselessModel child : getChilds()) {
                BaseGroupModel group = (BaseGroupModel) child;
                group.reCalculateSize();
                group.sortChild((a, b) -> Long.compare(((BaseAppUselessModel) b).getSize(), ((BaseAppUselessModel) a).getSize()));
            }
            reCalculateSize();
        }
    }

    /** A change of the flat list: rows inserted or removed at a position, or a new list. */
    public static class ScanEvent {
        static final int CHANGED = 0;
        static final int INSERTED = 1;
        static final int REMOVED = 2;

        private final int type;
        private final int position;
        private final int count;
        private final List items;

        ScanEvent(int type, int position, int count, List items) {
            this.type = type;
            this.position = position;
            this.count = count;
            this.items = items;
        }

        public boolean isInserted() {
            return type == INSERTED;
        }

        public boolean isRemoved() {
            return type == REMOVED;
        }

        public int getPosition() {
            return position;
        }

        public int getCount() {
            return count;
        }

        public List getItems() {
            return items;
        }
    }
}
