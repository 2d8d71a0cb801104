/*
 * Events of a clean run, in order: start, then item cleaned and progress for each item, then
 * finished.
 */
package cleanup;

import com.miui.optimizecenter.manager.models.BaseAppUselessModel;

import java.util.List;

public interface CleanListener {

    void onCleanFinished(List models);

    void onCleanProgressUpdata(int position, int total);

    void onCleanStart();

    void onItemCleaned(BaseAppUselessModel model);
}
