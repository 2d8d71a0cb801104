// Stand-in for miui.app.MiuiFreeFormManager (the maker's framework, not served): the small-window
// stacks on a display. This host has no small windows, so the list is empty.
package miui.app;

import java.util.ArrayList;
import java.util.List;

public class MiuiFreeFormManager {
    public static List<MiuiFreeFormStackInfo> getAllFreeFormStackInfosOnDisplay(int displayId) {
        return new ArrayList<>();
    }

    public static class MiuiFreeFormStackInfo {
        public String packageName;
        public int windowState;
    }
}
