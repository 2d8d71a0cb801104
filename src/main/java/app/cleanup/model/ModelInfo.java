/*
 * Immutable triple tying an AppModel to an index and a timestamp, with static type codes 1 for
 * group and 2 for item.
 */
package app.cleanup.model;

import com.miui.optimizecenter.manager.models.AppModel;

public class ModelInfo {
   public static int TYPE_GROUP = 1;
   public static int TYPE_ITEM = 2;
   public final int index;
   public final AppModel model;
   public final long timestamp;

   public ModelInfo(AppModel model, int index, long timestamp) {
      this.model = model;
      this.index = index;
      this.timestamp = timestamp;
   }
}
