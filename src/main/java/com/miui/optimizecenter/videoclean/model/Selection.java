/*
 * Describes a selection as a start position and a length. The position can be moved later while
 * the length stays as constructed, and copy plus equals let callers snapshot and compare
 * selections by value.
 */
package com.miui.optimizecenter.videoclean.model;

public class Selection {
    private int position;
    private int length;

    /**
     * Both position and length start at zero.
     */
    public Selection() {
    }

    public Selection(int length) {
        this.length = length;
    }

    public Selection(int position, int length) {
        this.position = position;
        this.length = length;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getLength() {
        return this.length;
    }

    public int getPosition() {
        return this.position;
    }

    public Selection copy() {
        return new Selection(this.position, this.length);
    }

    @Override
    public boolean equals(Object obj) {
        boolean sameLength = false;
        if (this == obj) {
            return true;
        }

        // Requires the exact same class, so a subclass instance never equals a Selection; after
        // that, both position and length must match.
        if (obj == null || Selection.class != obj.getClass()) {
            return false;
        }

        Selection selection = (Selection) obj;
        if (this.position != selection.position) {
            return false;
        }
        if (this.length != selection.length) {
            sameLength = false;
        } else {
            sameLength = true;
        }
        return sameLength;
    }
}
