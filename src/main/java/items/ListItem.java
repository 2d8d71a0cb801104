package items;

/**
 * Marks a list row as a header row.
 */
public interface ListItem {
}
