/*
 * Holds a name, a count and a description; new items start not pending and enabled, and only the
 * description can be read back.
 */
package app.model;

class Item {

    private String name;
    private Integer count;
    private String description;

    private boolean pending;
    private boolean enabled;

    public Item(String name, Integer count, String description) {
        this.name = name;
        this.count = count;
        this.description = description;
        this.pending = false;
        this.enabled = true;
    }

    public String getDescription() {
        return description;
    }
}
