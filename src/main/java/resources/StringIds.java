package resources;

public abstract class StringIds {
  /**
   * Compile-time constants; callers inline them, so changes need their recompilation.
   */
  public static final int cancelButton = 2131168284;
  public static final int errorMessage = 2131168283;
  public static final int textLabel = 2131168282;
}
