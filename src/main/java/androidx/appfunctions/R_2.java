/*
 * Resource ids for the AppFunctionAppMetadata styleable. Each index constant points into the array
 * at the id of the attr with the same name: index 0 holds attr.description and index 1 holds
 * attr.displayDescription.
 */
package androidx.appfunctions;

public final class R_2 {

    public static final class styleable {
        public static final int AppFunctionAppMetadata_description = 0;
        public static final int AppFunctionAppMetadata_displayDescription = 1;
        public static final int[] AppFunctionAppMetadata = {2130969039, 2130969074};

        private styleable() {
        }
    }

    private R_2() {
    }

    public static final class attr {
        public static final int description = 2130969039;
        public static final int displayDescription = 2130969074;

        private attr() {
        }
    }
}
