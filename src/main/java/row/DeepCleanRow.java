package row;

/**
 * One row of the deep-clean list. getType tells the adapter which holder binds it: 0 head,
 * 1 group title, 2 category item.
 */
public abstract class DeepCleanRow {
    public abstract int getType();
}
