/*
 * Carries a single text string on top of the base model fields, with an empty Companion; it adds
 * no other behavior.
 */
package com.miui.optimizecenter.manager.models;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class TextModel extends BaseAppUselessModel {
    public static final Companion Companion = new Companion(null);
    private String text;

    public final String getText() {
        return this.text;
    }

    public final void setText(String text) {
        this.text = text;
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }
}
