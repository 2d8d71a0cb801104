package scanresult;

import com.miui.optimizecenter.manager.models.BaseAppUselessModel;

import java.util.Comparator;
import java.util.List;

/**
 * The scan results of one deep-clean type: its items, their total and checked sizes.
 */
public interface ExpandableItem {
    Object getKey();

    boolean isEmpty();

    List<BaseAppUselessModel> getChilds();

    int getChildCount();

    BaseAppUselessModel getChildAt(int position);

    void addChild(BaseAppUselessModel child);

    boolean removeChild(BaseAppUselessModel child);

    void sortChild(Comparator comparator);

    long getSize();

    long getSelectSize();

    long getSelectCount();
}
