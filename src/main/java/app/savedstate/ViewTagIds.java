package app.savedstate;

/**
 * Holds the tag key that ViewTreeOwners uses.
 */
public abstract class ViewTagIds {
    // View tag under which the owner is stored.
    public static final int viewTagKey = R.id.view_tree_saved_state_registry_owner;
}
