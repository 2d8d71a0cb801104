package adapter;

/**
 * Marks a model that the grouped result lists show as a group row.
 */
public interface GroupItem {
}
