/*
 * Lists two sort orders, size and name, each holding a label resource id. The Companion holds no
 * state or methods.
 */
package app.clean;

import kotlin.jvm.internal.DefaultConstructorMarker;

public enum SortOrder {
    SIZE(2131427371),
    NAME(2131427370);

    public static final Companion Companion = new Companion((DefaultConstructorMarker) null);
    private final int labelRes;

    public static final class Companion {
        private Companion() {
        }

        public /* synthetic */ Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }

    SortOrder(int labelRes) {
        this.labelRes = labelRes;
    }
}
