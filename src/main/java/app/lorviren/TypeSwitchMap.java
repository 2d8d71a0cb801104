/*
 * Maps ExpType ordinals to fixed case numbers 1 to 5, so switches keep stable labels if the enum
 * is reordered.
 */
package app.lorviren;

import d.g.a.ExpType;

class TypeSwitchMap {
    static final int[] $SwitchMap$d$g$a$ExpType = new int[ExpType.values().length];

    static {
        // Separate catches let a constant missing at runtime leave its slot 0 without failing
        // class initialization.
        try {
            $SwitchMap$d$g$a$ExpType[ExpType.TYPE_DOMAIN.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$d$g$a$ExpType[ExpType.TYPE_LAYER.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$d$g$a$ExpType[ExpType.TYPE_UNKNOWN.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$d$g$a$ExpType[ExpType.TYPE_EXPERIMENT.ordinal()] = 4;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$d$g$a$ExpType[ExpType.TYPE_EXP_CONTAINER.ordinal()] = 5;
        } catch (NoSuchFieldError e) {
        }
    }
}
