package cleaner;

import android.content.Context;

import app.clean2.TaskExecutor;

import com.miui.optimizecenter.manager.models.BaseAppUselessModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Deletes the items the main scan found: each item clears its own files (a group clears its
 * children) on the task executor; onDone, when given, runs afterwards.
 */
public final class CleanManager2 {
    private static CleanManager2 instance;
    private final Context context;

    private CleanManager2(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized CleanManager2 getInstance(Context context) {
        if (instance == null) {
            instance = new CleanManager2(context);
        }
        return instance;
    }

    public void deleteModel(BaseAppUselessModel model, Runnable onDone) {
        List<BaseAppUselessModel> models = new ArrayList<>(1);
        models.add(model);
        deleteModels(models, onDone);
    }

    public void deleteModels(List<BaseAppUselessModel> models, Runnable onDone) {
        List<BaseAppUselessModel> copy = new ArrayList<>(models);
        TaskExecutor.getInstance().execute(() -> {
            for (BaseAppUselessModel model : copy) {
                model.clear(context);
            }
            if (onDone != null) {
                onDone.run();
            }
        });
    }
}
