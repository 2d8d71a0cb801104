/*
 * Holds one named int constant per animation entry, with no state and no methods, so callers only
 * read the fields by name and pass the number on. Each field is a compile-time constant, so the
 * Java compiler copies its value into every class that reads it, and a changed value reaches
 * callers only once they are recompiled.
 */
package app.resource;

/**
 * Declared final so it cannot be subclassed, but it keeps Java's implicit public no-argument
 * constructor, and an instance exposes nothing beyond these static fields.
 */
public final class AnimResources {
  /**
   * Values rise by one per field in the listed order, which is alphabetical by name; for example
   * abc_fade_in is 2130771968 and abc_fade_out, the next field, is 2130771969.
   */
  public static final int abc_fade_in = 2130771968;

  public static final int abc_fade_out = 2130771969;

  public static final int abc_grow_fade_in_from_bottom = 2130771970;

  public static final int abc_popup_enter = 2130771971;

  public static final int abc_popup_exit = 2130771972;

  public static final int abc_shrink_fade_out_from_bottom = 2130771973;

  public static final int abc_slide_in_bottom = 2130771974;

  public static final int abc_slide_in_top = 2130771975;

  public static final int abc_slide_out_bottom = 2130771976;

  public static final int abc_slide_out_top = 2130771977;

  public static final int abc_tooltip_enter = 2130771978;

  public static final int abc_tooltip_exit = 2130771979;

  /**
   * Numbering runs on across name prefixes without a break: abc_tooltip_exit ends at 2130771979
   * and this field takes 2130771980.
   */
  public static final int accelerate_quart = 2130771980;

  public static final int accelerate_sextic = 2130771981;

  public static final int action_bar_fade_in = 2130771982;

  public static final int action_bar_fade_out = 2130771983;

  public static final int action_menu_in = 2130771984;

  public static final int action_menu_item_in = 2130771985;

  public static final int btn_checkbox_to_checked_box_inner_merged_animation = 2130771986;

  public static final int btn_checkbox_to_checked_box_outer_merged_animation = 2130771987;

  public static final int btn_checkbox_to_checked_icon_null_animation = 2130771988;

  public static final int btn_checkbox_to_unchecked_box_inner_merged_animation = 2130771989;

  public static final int btn_checkbox_to_unchecked_check_path_merged_animation = 2130771990;

  public static final int btn_checkbox_to_unchecked_icon_null_animation = 2130771991;

  public static final int btn_radio_to_off_mtrl_dot_group_animation = 2130771992;

  public static final int btn_radio_to_off_mtrl_ring_outer_animation = 2130771993;

  public static final int btn_radio_to_off_mtrl_ring_outer_path_animation = 2130771994;

  public static final int btn_radio_to_on_mtrl_dot_group_animation = 2130771995;

  public static final int btn_radio_to_on_mtrl_ring_outer_animation = 2130771996;

  public static final int btn_radio_to_on_mtrl_ring_outer_path_animation = 2130771997;

  /**
   * The sequence skips two values here: the previous field is 2130771997 and this one is
   * 2130772000, so no field in this class holds 2130771998 or 2130771999.
   */
  public static final int decelerate_12_degree = 2130772000;

  public static final int decelerate_cubic = 2130772001;

  public static final int decelerate_quart = 2130772002;

  public static final int decelerate_sextic = 2130772003;

  public static final int decelerate_square = 2130772004;

  public static final int dialog_anim_pop_in_center = 2130772005;

  public static final int dialog_anim_pop_out_center = 2130772006;

  public static final int dialog_anim_slide_in_bottom = 2130772007;

  public static final int dialog_anim_slide_out_bottom = 2130772008;

  public static final int drop_down_popup_enter = 2130772009;

  public static final int drop_down_popup_exit = 2130772010;

  public static final int fragment_fast_out_extra_slow_in = 2130772011;

  public static final int immersion_menu_enter = 2130772012;

  public static final int immersion_menu_exit = 2130772013;

  /**
   * The floating window group from here to the end of the class takes the consecutive values
   * 2130772014 through 2130772025, twelve fields in all.
   */
  public static final int miuix_appcompat_floating_window_anim_in_full_screen = 2130772014;

  public static final int miuix_appcompat_floating_window_anim_out_full_screen = 2130772015;

  public static final int miuix_appcompat_floating_window_enter_anim = 2130772016;

  public static final int miuix_appcompat_floating_window_enter_anim_auto_dpi = 2130772017;

  public static final int miuix_appcompat_floating_window_enter_anim_normal_rom_enter = 2130772018;

  public static final int miuix_appcompat_floating_window_enter_anim_normal_rom_enter_alpha = 2130772019;

  public static final int miuix_appcompat_floating_window_enter_anim_normal_rom_exit = 2130772020;

  public static final int miuix_appcompat_floating_window_enter_anim_normal_rom_exit_alpha = 2130772021;

  public static final int miuix_appcompat_floating_window_exit_anim = 2130772022;

  public static final int miuix_appcompat_floating_window_exit_anim_auto_dpi = 2130772023;

  public static final int miuix_appcompat_floating_window_exit_anim_normal_rom_enter = 2130772024;

  /**
   * This is the last and largest value in the class, and no two fields share a value, so a number
   * matches at most one name here.
   */
  public static final int miuix_appcompat_floating_window_exit_anim_normal_rom_exit = 2130772025;
}
