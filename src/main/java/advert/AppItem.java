/*
 * Holds a package name, an optional extra number and a display label; new items start unselected
 * and visible, and only the label can be read back.
 */
package advert;

class AppItem {
    private String pkgName;
    private Integer extra;
    private boolean selected;
    private boolean visible;
    private String label;

    public AppItem(String pkgName, Integer extra, String label) {
        this.pkgName = pkgName;
        this.extra = extra;
        this.label = label;
        this.selected = false;
        this.visible = true;
    }

    public String getLabel() {
        return label;
    }

}
