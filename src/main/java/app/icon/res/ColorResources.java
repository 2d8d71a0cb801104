/*
 * Defines named int values as public static final fields, read by name wherever one of these
 * values is needed. All but one are compile-time constants, which javac copies into the classes
 * that use them, so a changed value only reaches those callers once they are recompiled.
 * widget_guide_bg_night is a blank final filled in by the static block, so it is not a constant
 * expression. Reads of it go through the field and trigger class initialization, and it cannot
 * serve as a switch case label or an annotation value.
 */
package app.icon.res;

/**
 * Final, with only static members, so there is no per-instance state to read or change.
 */
public final class ColorResources {
  /**
   * Fields are declared in name order, their values rise in that same order, and no two fields
   * share a value.
   */
  public static final int abc_background_cache_hint_selector_material_dark=2131099651;

  public static final int abc_background_cache_hint_selector_material_light=2131099652;

  public static final int abc_btn_colored_borderless_text_material=2131099653;

  public static final int abc_btn_colored_text_material=2131099654;

  public static final int abc_color_highlight_material=2131099655;

  public static final int abc_decor_view_status_guard=2131099656;

  public static final int abc_decor_view_status_guard_light=2131099657;

  public static final int abc_hint_foreground_material_dark=2131099658;

  public static final int abc_hint_foreground_material_light=2131099659;

  public static final int abc_primary_text_disable_only_material_dark=2131099660;

  public static final int abc_primary_text_disable_only_material_light=2131099661;

  public static final int abc_primary_text_material_dark=2131099662;

  public static final int abc_primary_text_material_light=2131099663;

  public static final int abc_search_url_text=2131099664;

  public static final int abc_search_url_text_normal=2131099665;

  public static final int abc_search_url_text_pressed=2131099666;

  public static final int abc_search_url_text_selected=2131099667;

  public static final int abc_secondary_text_material_dark=2131099668;

  public static final int abc_secondary_text_material_light=2131099669;

  public static final int abc_tint_btn_checkable=2131099670;

  public static final int abc_tint_default=2131099671;

  public static final int abc_tint_edittext=2131099672;

  public static final int abc_tint_seek_thumb=2131099673;

  public static final int abc_tint_spinner=2131099674;

  public static final int abc_tint_switch_track=2131099675;

  public static final int accent_material_dark=2131099676;

  public static final int accent_material_light=2131099677;

  /**
   * Values have gaps between groups, for example from 2131099677 to 2131099692, so one value
   * cannot be worked out from another by adding an offset.
   */
  public static final int ad_color_adx=2131099692;

  public static final int ad_color_adx_bg_border=2131099693;

  public static final int ad_color_adx_title_long=2131099694;

  public static final int ad_color_item_bg=2131099695;

  public static final int ad_color_item_bg_border=2131099696;

  public static final int ad_color_item_btn_bg_normal=2131099697;

  public static final int ad_color_item_btn_text=2131099698;

  public static final int ad_color_item_text_desc=2131099699;

  public static final int ad_color_item_text_divider=2131099700;

  public static final int ad_color_item_text_info=2131099701;

  public static final int ad_color_item_text_title=2131099702;

  public static final int ad_color_white=2131099703;

  public static final int androidx_core_ripple_material_light=2131099708;

  public static final int androidx_core_secondary_text_default_material_light=2131099709;

  public static final int background_floating_material_dark=2131099742;

  public static final int background_floating_material_light=2131099743;

  public static final int background_material_dark=2131099745;

  public static final int background_material_light=2131099746;

  public static final int bright_foreground_disabled_material_dark=2131099754;

  public static final int bright_foreground_disabled_material_light=2131099755;

  public static final int bright_foreground_inverse_material_dark=2131099756;

  public static final int bright_foreground_inverse_material_light=2131099757;

  public static final int bright_foreground_material_dark=2131099758;

  public static final int bright_foreground_material_light=2131099759;

  public static final int button_material_dark=2131099768;

  public static final int button_material_light=2131099769;

  public static final int dim_foreground_disabled_material_dark=2131099862;

  public static final int dim_foreground_disabled_material_light=2131099863;

  public static final int dim_foreground_material_dark=2131099864;

  public static final int dim_foreground_material_light=2131099865;

  public static final int error_color_material_dark=2131099866;

  public static final int error_color_material_light=2131099867;

  public static final int foreground_material_dark=2131099880;

  public static final int foreground_material_light=2131099881;

  public static final int highlighted_text_material_dark=2131099969;

  public static final int highlighted_text_material_light=2131099970;

  public static final int hp_widget_guide_item_bg=2131099971;

  public static final int hp_widget_safe_item_bg=2131099972;

  public static final int material_blue_grey_800=2131100029;

  public static final int material_blue_grey_900=2131100030;

  public static final int material_blue_grey_950=2131100031;

  public static final int material_deep_teal_200=2131100032;

  public static final int material_deep_teal_500=2131100033;

  public static final int material_grey_100=2131100034;

  public static final int material_grey_300=2131100035;

  public static final int material_grey_50=2131100036;

  public static final int material_grey_600=2131100037;

  public static final int material_grey_800=2131100038;

  public static final int material_grey_850=2131100039;

  public static final int material_grey_900=2131100040;

  public static final int notification_action_color_filter=2131100649;

  public static final int notification_icon_bg_color=2131100659;

  public static final int primary_dark_material_dark=2131100679;

  public static final int primary_dark_material_light=2131100680;

  public static final int primary_material_dark=2131100681;

  public static final int primary_material_light=2131100682;

  public static final int primary_text_default_material_dark=2131100683;

  public static final int primary_text_default_material_light=2131100684;

  public static final int primary_text_disabled_material_dark=2131100685;

  public static final int primary_text_disabled_material_light=2131100686;

  public static final int ripple_material_dark=2131100706;

  public static final int ripple_material_light=2131100707;

  public static final int secondary_text_default_material_dark=2131100714;

  public static final int secondary_text_default_material_light=2131100715;

  public static final int secondary_text_disabled_material_dark=2131100716;

  public static final int secondary_text_disabled_material_light=2131100717;

  public static final int switch_thumb_disabled_material_dark=2131100815;

  public static final int switch_thumb_disabled_material_light=2131100816;

  public static final int switch_thumb_material_dark=2131100817;

  public static final int switch_thumb_material_light=2131100818;

  public static final int switch_thumb_normal_material_dark=2131100819;

  public static final int switch_thumb_normal_material_light=2131100820;

  public static final int tooltip_background_dark=2131100822;

  public static final int tooltip_background_light=2131100823;

  /**
   * Declared without a value. Java requires a blank static final to be assigned exactly once in a
   * static initializer, and the block at the end of the class does that.
   */
  public static final int widget_guide_bg_night;

  public static final int widget_guide_button_bg_blue=2131100857;

  public static final int widget_guide_button_bg_green=2131100858;

  public static final int widget_guide_button_bg_orange=2131100859;

  public static final int widget_guide_button_text_color=2131100860;

  public static final int widget_guide_item_bg=2131100861;

  public static final int widget_guide_label_text_color=2131100862;

  public static final int widget_guide_main_page_bg=2131100863;

  public static final int widget_guide_message_text_color=2131100864;

  public static final int widget_guide_safe_text_color=2131100865;

  public static final int widget_guide_text_color_4D=2131100866;

  public static final int widget_guide_text_color_66=2131100867;

  public static final int widget_guide_text_color_BF=2131100868;

  static {
    // Runs once, when the class is first initialized. The assigned value keeps the rising order
    // between the fields listed just before and after this one.
    widget_guide_bg_night=2131100856;
  }
}
