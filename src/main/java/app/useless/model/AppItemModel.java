package app.useless.model;

import com.miui.optimizecenter.manager.models.BaseGroupModel;

/**
 * A top-level row of the main scan list that is only checked or unchecked, with no files under
 * it.
 */
public class AppItemModel extends BaseGroupModel {
}
