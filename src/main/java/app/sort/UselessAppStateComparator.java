package app.sort;

import kotlin.jvm.internal.Intrinsics;

import com.miui.optimizecenter.enums.ApkStatus;

import com.miui.optimizecenter.manager.models.ApkModel;
import com.miui.optimizecenter.manager.models.BaseAppUselessModel;

import java.util.Comparator;

public final class UselessAppStateComparator implements Comparator {
    @Override
    public int compare(Object object1, Object object2) {
        return compareByStateThenSize((BaseAppUselessModel) object1, (BaseAppUselessModel) object2);
    }

    /**
     * Both must be ApkModel. If either install status is null, the pair counts as equal and
     * sizes are ignored. Otherwise the lower status ordinal comes first, then the larger size.
     */
    public int compareByStateThenSize(BaseAppUselessModel lhs, BaseAppUselessModel rhs) {
        Intrinsics.checkNotNullParameter(lhs, "lhs");
        Intrinsics.checkNotNullParameter(rhs, "rhs");
        long size1 = ((ApkModel) lhs).getSize();
        long size2 = ((ApkModel) rhs).getSize();
        ApkStatus status1 = ((ApkModel) lhs).getApkInfo();
        ApkStatus status2 = ((ApkModel) rhs).getApkInfo();
        if (status1 == null || status2 == null) {
            return 0;
        }
        if (status1 != status2) {
            return status1.ordinal() <= status2.ordinal() ? -1 : 1;
        }
        if (size1 > size2) {
            return -1;
        }
        return size1 >= size2 ? 0 : 1;
    }
}
