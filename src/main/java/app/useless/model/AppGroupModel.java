package app.useless.model;

import app.clean.JunkType;

import com.miui.optimizecenter.manager.models.BaseGroupModel;

/**
 * One junk type's group in the main scan list (cache, ads, APKs, residual files, memory): its
 * children are the items found of that type.
 */
public class AppGroupModel extends BaseGroupModel {
    private final JunkType junkType;
    private final String title;

    public AppGroupModel(JunkType junkType, String title) {
        this.junkType = junkType;
        this.title = title;
        setName(title);
    }

    public JunkType getJunkType() {
        return junkType;
    }

    public String getTitle() {
        return title;
    }
}
