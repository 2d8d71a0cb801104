// Stand-in for the clean SDK's (pelmelix, not served) manager factory: one instance per manager
// class, made through its no-argument constructor.
package pelmelix.fg.creator;

import java.util.HashMap;
import java.util.Map;

public final class ManagerCreatorF {
    private static final Map<Class<?>, Object> sManagers = new HashMap<>();

    private ManagerCreatorF() {
    }

    @SuppressWarnings("unchecked")
    public static synchronized <T> T getManager(Class<T> clazz) {
        Object manager = sManagers.get(clazz);
        if (manager == null) {
            try {
                manager = clazz.getDeclaredConstructor().newInstance();
            } catch (Exception e) {
                return null;
            }
            sManagers.put(clazz, manager);
        }
        return (T) manager;
    }
}
