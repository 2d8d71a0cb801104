package shortcut;

import android.content.Context;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;

import java.util.List;

/** Whether the app's clean shortcut is on the home screen: 1 when pinned, 0 when not. */
public final class ShortcutStatusHelper {
    private static ShortcutStatusHelper sInstance;
    private final Context context;

    private ShortcutStatusHelper(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized ShortcutStatusHelper getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new ShortcutStatusHelper(context);
        }
        return sInstance;
    }

    public int getShortcutStatus() {
        ShortcutManager manager = context.getSystemService(ShortcutManager.class);
        if (manager == null) {
            return 0;
        }
        List<ShortcutInfo> pinned = manager.getPinnedShortcuts();
        return pinned != null && !pinned.isEmpty() ? 1 : 0;
    }
}
