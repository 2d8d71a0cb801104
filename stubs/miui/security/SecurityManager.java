// Stand-in for miui.security.SecurityManager (the maker's framework service, not served): the
// security service object; its hidden methods (isPrivacyApp) are reached by reflection.
package miui.security;

public class SecurityManager {
}
