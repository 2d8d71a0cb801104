/*
 * A CleanModel that carries only an extra text label, read and written through its accessor pair.
 */
package com.miui.optimizecenter.model;

public class LabelModel extends CleanModel {
    private String label;

    public String getLabel() {
        return this.label;
    }

    public void setLabel(String label) {
        this.label = label;
    }
}
