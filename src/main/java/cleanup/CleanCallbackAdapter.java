/*
 * Gives empty bodies for every CleanListener callback so a subclass overrides only the events it
 * needs. It also declares onFileCleaned, which is not part of CleanListener and likewise does
 * nothing.
 */
package cleanup;

import com.miui.optimizecenter.manager.models.BaseAppUselessModel;

import java.util.List;

import org.jetbrains.annotations.Nullable;

public abstract class CleanCallbackAdapter implements CleanListener {
    @Override
    public void onCleanFinished(List cleanModels) {
    }

    @Override
    public void onCleanProgressUpdata(int position, int total) {
    }

    @Override
    public void onCleanStart() {
    }

    @Override
    public void onItemCleaned(@Nullable BaseAppUselessModel model) {
    }

    public void onFileCleaned(@Nullable String path, long size, int scanType) {
    }
}
