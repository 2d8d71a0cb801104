/*
 * Gathers integer string resource identifiers as static constants in one class, the first three as
 * literal numbers and the rest taken from the imported R class.
 */
package resources;

import com.miui.alterel.R;

public abstract class StringIds {
  public static final int cancelButton = 2131168284;
  public static final int errorMessage = 2131168283;
  public static final int textLabel = 2131168282;
  /**
   * These identifiers are copied from R.string fields rather than written as literals, so they
   * follow whatever values that class holds.
   */
  public static final int adXLabel = R.string.ad_x_label;
  public static final int buttonWithCancel = R.string.ad_button_with_cancel;
  public static final int permissionLabel = R.string.ad_permission_label;
  public static final int privacyLabel = R.string.ad_privacy_label;
  public static final int developerFormat = R.string.ad_developer_format;
  public static final int versionFormat = R.string.ad_version_format;
}
