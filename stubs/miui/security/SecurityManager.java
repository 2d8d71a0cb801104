// Stand-in for miui.security.SecurityManager (the maker's "security" system service): the type that
// StorageOccupiesScanner casts the service to; its isPrivacyApp is called by reflection.
package miui.security;

public class SecurityManager {
    public boolean isPrivacyApp(String packageName, int userId) {
        return false;
    }
}
