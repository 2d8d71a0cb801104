package selmevio.model;

import container.ItemData;

/**
 * This holds a value with its container metadata and selected flag. It has no setters, so its
 * state is fixed once constructed.
 */
public class CheckedItem {

    private ItemData meta;
    private boolean selected;
    private Object value;

    /**
     * The constructor.
     *
     * @param value    value to hold
     * @param meta     meta data of container related to this value
     * @param selected selected state
     */
    public CheckedItem(Object value, ItemData meta, boolean selected) {
        this.value = value;
        this.meta = meta;
        this.selected = selected;
    }

    public Object getValue() {
        return value;
    }

    public ItemData getMeta() {
        return meta;
    }

    public boolean isSelected() {
        return selected;
    }
}
