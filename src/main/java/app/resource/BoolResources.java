/*
 * Lists named int constants for boolean entries, which are inlined into reading classes at compile
 * time like the animation constants, so callers need recompiling after any value changes.
 */
package app.resource;

public final class BoolResources {
  public static final int abc_action_bar_embed_tabs = 2131034112;

  public static final int abc_action_bar_expanded_action_views_exclusive = 2131034113;

  public static final int abc_allow_stacked_button_bar = 2131034114;

  public static final int abc_config_actionMenuItemAllCaps = 2131034115;

  public static final int abc_config_showMenuShortcutsWhenKeyboardPresent = 2131034116;

  public static final int abc_split_action_bar_is_narrow = 2131034117;

  public static final int action_bar_embed_tabs = 2131034118;

  public static final int action_bar_tight_title = 2131034119;

  /**
   * The values are not contiguous: 2131034120 is skipped before this field, and 2131034122 through
   * 2131034125 are skipped after it.
   */
  public static final int check_widget_anim_enable = 2131034121;

  public static final int miuix_appcompat_floating_window_is_translucent = 2131034126;

  public static final int miuix_appcompat_floating_window_navigation_translucent = 2131034127;

  public static final int miuix_appcompat_window_floating = 2131034128;

  /**
   * Another gap: 2131034129 lies unused between the previous field and this one.
   */
  public static final int spinner_popup_item_bg_enable_variablePadding = 2131034130;

  public static final int treat_as_land = 2131034131;
}
