/*
 * Lists two sort modes, size and name, each holding a label resource id. The Companion holds no
 * state or methods.
 */
package app.clean;

import kotlin.jvm.internal.DefaultConstructorMarker;

public enum SortMode {
    SIZE(2131427384),
    NAME(2131427383);

    public static final Companion Companion = new Companion((DefaultConstructorMarker) null);
    private final int labelRes;

    public static final class Companion {
        private Companion() {
        }

        public /* synthetic */ Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }

    SortMode(int labelResId) {
        this.labelRes = labelResId;
    }
}
