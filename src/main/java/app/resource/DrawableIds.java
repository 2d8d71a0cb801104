/*
 * Gives names to fixed int values: every member is a public static final int, so other code can
 * refer to a number by name instead of writing it out. Nearly all fields take their value from a
 * literal on the declaration, which makes them compile-time constants that javac copies into each
 * class that uses them. Two fields are instead blank finals that the static initializer at the end
 * assigns, so reads of those go through the field at run time and first cause this class to be
 * initialized. The class has no methods; it only holds the values, which rise in declaration order
 * with a few runs of skipped numbers.
 */
package app.resource;

/**
 * Being final, the class cannot be subclassed, and since every member is static, callers read
 * values as DrawableIds.name without an instance. The 848 fields hold 848 distinct values between
 * 2131230772 and 2131232142; the other 523 numbers in that span have no field here. Javac inlines
 * the constant fields into the class files that use them. If a value here changes, every class
 * that names that field must be recompiled, or it keeps the old number and raises no error at run
 * time.
 */
public final class DrawableIds {

    /**
     * Opens the abc_ run, whose values go up by exactly one per field from 2131230772 to
     * 2131230857: 86 fields on 86 consecutive numbers. Reading any literal-initialized field from
     * another class does not load or initialize DrawableIds, because the number is already copied
     * into the caller. Those fields can also appear as switch case labels and annotation
     * arguments, which the two static-block fields cannot.
     */
    public static final int abc_ab_share_pack_mtrl_alpha = 2131230772;
    public static final int abc_action_bar_item_background_material = 2131230773;
    public static final int abc_btn_borderless_material = 2131230774;
    /**
     * The _material and _material_anim fields are separate entries one apart, 2131230775 and
     * 2131230776. Nothing in the class links a base name to its suffixed variants, so code that
     * needs both must name both fields rather than add 1 to one of them.
     */
    public static final int abc_btn_check_material = 2131230775;
    public static final int abc_btn_check_material_anim = 2131230776;
    /**
     * The digits at the end of these names are only part of the identifier. The ..._000 field
     * holds 2131230777 and ..._015 holds 2131230778, so the value steps by one while the name's
     * digits jump from 000 to 015.
     */
    public static final int abc_btn_check_to_on_mtrl_000 = 2131230777;
    public static final int abc_btn_check_to_on_mtrl_015 = 2131230778;
    public static final int abc_btn_colored_material = 2131230779;
    public static final int abc_btn_default_mtrl_shape = 2131230780;
    public static final int abc_btn_radio_material = 2131230781;
    public static final int abc_btn_radio_material_anim = 2131230782;
    public static final int abc_btn_radio_to_on_mtrl_000 = 2131230783;
    public static final int abc_btn_radio_to_on_mtrl_015 = 2131230784;
    /**
     * The leading zeros in 00001 and 00012 are name characters only. The two values, 2131230785
     * and 2131230786, are adjacent like the rest of this run, and no arithmetic on the name's
     * digits gives them.
     */
    public static final int abc_btn_switch_to_on_mtrl_00001 = 2131230785;
    public static final int abc_btn_switch_to_on_mtrl_00012 = 2131230786;
    public static final int abc_cab_background_internal_bg = 2131230787;
    public static final int abc_cab_background_top_material = 2131230788;
    public static final int abc_cab_background_top_mtrl_alpha = 2131230789;
    public static final int abc_control_background_material = 2131230790;
    public static final int abc_dialog_material_background = 2131230791;
    public static final int abc_edit_text_material = 2131230792;
    public static final int abc_ic_ab_back_material = 2131230793;
    public static final int abc_ic_arrow_drop_right_black_24dp = 2131230794;
    public static final int abc_ic_clear_material = 2131230795;
    public static final int abc_ic_commit_search_api_mtrl_alpha = 2131230796;
    public static final int abc_ic_go_search_api_material = 2131230797;
    public static final int abc_ic_menu_copy_mtrl_am_alpha = 2131230798;
    public static final int abc_ic_menu_cut_mtrl_alpha = 2131230799;
    public static final int abc_ic_menu_overflow_material = 2131230800;
    public static final int abc_ic_menu_paste_mtrl_am_alpha = 2131230801;
    public static final int abc_ic_menu_selectall_mtrl_alpha = 2131230802;
    public static final int abc_ic_menu_share_mtrl_alpha = 2131230803;
    public static final int abc_ic_search_api_material = 2131230804;
    public static final int abc_ic_star_black_16dp = 2131230805;
    public static final int abc_ic_star_black_36dp = 2131230806;
    public static final int abc_ic_star_black_48dp = 2131230807;
    public static final int abc_ic_star_half_black_16dp = 2131230808;
    public static final int abc_ic_star_half_black_36dp = 2131230809;
    public static final int abc_ic_star_half_black_48dp = 2131230810;
    public static final int abc_ic_voice_search_api_material = 2131230811;
    public static final int abc_item_background_holo_dark = 2131230812;
    public static final int abc_item_background_holo_light = 2131230813;
    public static final int abc_list_divider_material = 2131230814;
    public static final int abc_list_divider_mtrl_alpha = 2131230815;
    public static final int abc_list_focused_holo = 2131230816;
    public static final int abc_list_longpressed_holo = 2131230817;
    public static final int abc_list_pressed_holo_dark = 2131230818;
    public static final int abc_list_pressed_holo_light = 2131230819;
    /**
     * The transition and disabled selector fields come in _dark/_light pairs that sit one apart
     * here. For example, 2131230820 and 2131230821 are the two transition fields, and the plain
     * selector pair follows at 2131230824 and 2131230825.
     */
    public static final int abc_list_selector_background_transition_holo_dark = 2131230820;
    public static final int abc_list_selector_background_transition_holo_light = 2131230821;
    public static final int abc_list_selector_disabled_holo_dark = 2131230822;
    public static final int abc_list_selector_disabled_holo_light = 2131230823;
    public static final int abc_list_selector_holo_dark = 2131230824;
    public static final int abc_list_selector_holo_light = 2131230825;
    public static final int abc_menu_hardkey_panel_mtrl_mult = 2131230826;
    public static final int abc_popup_background_mtrl_mult = 2131230827;
    public static final int abc_ratingbar_indicator_material = 2131230828;
    public static final int abc_ratingbar_material = 2131230829;
    public static final int abc_ratingbar_small_material = 2131230830;
    public static final int abc_scrubber_control_off_mtrl_alpha = 2131230831;
    public static final int abc_scrubber_control_to_pressed_mtrl_000 = 2131230832;
    public static final int abc_scrubber_control_to_pressed_mtrl_005 = 2131230833;
    public static final int abc_scrubber_primary_mtrl_alpha = 2131230834;
    public static final int abc_scrubber_track_mtrl_alpha = 2131230835;
    public static final int abc_seekbar_thumb_material = 2131230836;
    public static final int abc_seekbar_tick_mark_material = 2131230837;
    public static final int abc_seekbar_track_material = 2131230838;
    public static final int abc_spinner_mtrl_am_alpha = 2131230839;
    public static final int abc_spinner_textfield_background_material = 2131230840;
    public static final int abc_switch_thumb_material = 2131230841;
    public static final int abc_switch_track_mtrl_alpha = 2131230842;
    public static final int abc_tab_indicator_material = 2131230843;
    public static final int abc_tab_indicator_mtrl_alpha = 2131230844;
    public static final int abc_text_cursor_material = 2131230845;
    /**
     * Each handle position (left, middle, right) has a _dark field followed by a _light field one
     * higher, for example 2131230846 and 2131230847. This +1 pairing holds inside the abc_ run,
     * but not in many miuix_appcompat_ groups below, where other variants sort between _dark and
     * _light.
     */
    public static final int abc_text_select_handle_left_mtrl_dark = 2131230846;
    public static final int abc_text_select_handle_left_mtrl_light = 2131230847;
    public static final int abc_text_select_handle_middle_mtrl_dark = 2131230848;
    public static final int abc_text_select_handle_middle_mtrl_light = 2131230849;
    public static final int abc_text_select_handle_right_mtrl_dark = 2131230850;
    public static final int abc_text_select_handle_right_mtrl_light = 2131230851;
    public static final int abc_textfield_activated_mtrl_alpha = 2131230852;
    public static final int abc_textfield_default_mtrl_alpha = 2131230853;
    public static final int abc_textfield_search_activated_mtrl_alpha = 2131230854;
    public static final int abc_textfield_search_default_mtrl_alpha = 2131230855;
    public static final int abc_textfield_search_material = 2131230856;
    /**
     * The last abc_ field, 2131230857. The next declared value, btn_bg_dark, is 2131230904, so the
     * 46 numbers 2131230858 through 2131230903 have no field here. A reverse lookup from number to
     * name built over this class finds nothing for them.
     */
    public static final int abc_vector_test = 2131230857;
    /**
     * Starts the btn_ run of ten fields. The first four are adjacent, 2131230904 through
     * 2131230907, and the run then skips twice before it ends at 2131230937.
     */
    public static final int btn_bg_dark = 2131230904;
    public static final int btn_bg_light = 2131230905;
    public static final int btn_checkbox_checked_mtrl = 2131230906;
    public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 2131230907;
    /**
     * Jumps from 2131230907 to 2131230921, leaving 13 numbers without a field. As a result
     * btn_checkbox_checked_mtrl (2131230906) and btn_checkbox_unchecked_mtrl (2131230921) are 15
     * apart, so neither can be computed from the other by a small fixed offset.
     */
    public static final int btn_checkbox_unchecked_mtrl = 2131230921;
    public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 2131230922;
    /**
     * Skips again, from 2131230922 to 2131230934, leaving 11 numbers without a field. The four
     * btn_radio_ fields then run consecutively up to 2131230937.
     */
    public static final int btn_radio_off_mtrl = 2131230934;
    public static final int btn_radio_off_to_on_mtrl_animation = 2131230935;
    public static final int btn_radio_on_mtrl = 2131230936;
    public static final int btn_radio_on_to_off_mtrl_animation = 2131230937;
    /**
     * Starts the file_icon_ run at 2131231024; the 86 numbers from 2131230938 to 2131231023 have
     * no field. This run has 34 fields over 37 numbers, so a table indexed by value minus
     * 2131231024 would need holes at offsets 12, 14 and 24, the three skipped numbers noted below.
     */
    public static final int file_icon_3gpp = 2131231024;
    public static final int file_icon_aac = 2131231025;
    public static final int file_icon_amr = 2131231026;
    public static final int file_icon_ape = 2131231027;
    public static final int file_icon_apk = 2131231028;
    public static final int file_icon_audio = 2131231029;
    public static final int file_icon_default = 2131231030;
    public static final int file_icon_doc = 2131231031;
    public static final int file_icon_dps = 2131231032;
    public static final int file_icon_dpt = 2131231033;
    public static final int file_icon_et = 2131231034;
    public static final int file_icon_ett = 2131231035;
    /**
     * The flac field is 2131231037, two above ett at 2131231035, so 2131231036 (offset 12 from the
     * start of the run) has no field in this class.
     */
    public static final int file_icon_flac = 2131231037;
    /**
     * The html field is 2131231039, which skips 2131231038 (offset 14). From m4a onward the values
     * again rise by one per field.
     */
    public static final int file_icon_html = 2131231039;
    public static final int file_icon_m4a = 2131231040;
    public static final int file_icon_mid = 2131231041;
    public static final int file_icon_mp3 = 2131231042;
    public static final int file_icon_ogg = 2131231043;
    public static final int file_icon_pdf = 2131231044;
    public static final int file_icon_picture = 2131231045;
    public static final int file_icon_pps = 2131231046;
    public static final int file_icon_ppt = 2131231047;
    /**
     * The rar field is 2131231049, two above ppt at 2131231047, which skips 2131231048 (offset
     * 24). From here to zip the run has no more gaps and ends at 2131231060.
     */
    public static final int file_icon_rar = 2131231049;
    public static final int file_icon_theme = 2131231050;
    public static final int file_icon_txt = 2131231051;
    public static final int file_icon_vcf = 2131231052;
    public static final int file_icon_video = 2131231053;
    public static final int file_icon_wav = 2131231054;
    public static final int file_icon_wma = 2131231055;
    public static final int file_icon_wps = 2131231056;
    public static final int file_icon_wpt = 2131231057;
    public static final int file_icon_xls = 2131231058;
    public static final int file_icon_xml = 2131231059;
    public static final int file_icon_zip = 2131231060;
    /**
     * The three ic_contact_photo_ fields are consecutive, 2131231093 to 2131231095. They follow 32
     * numbers with no field, 2131231061 through 2131231092.
     */
    public static final int ic_contact_photo_bg = 2131231093;
    public static final int ic_contact_photo_fg = 2131231094;
    public static final int ic_contact_photo_mask = 2131231095;
    /**
     * Starts the miuix_appcompat_ block at 2131231183, after 87 numbers with no field (2131231096
     * to 2131231182). It is the longest run: 688 fields over 689 numbers up to 2131231869, with
     * only 2131231488 skipped. A plain pair sits one apart here: action_bar_back_dark is
     * 2131231183 and action_bar_back_light is 2131231184.
     */
    public static final int miuix_appcompat_action_bar_back_dark = 2131231183;
    public static final int miuix_appcompat_action_bar_back_light = 2131231184;
    public static final int miuix_appcompat_action_bar_bg_dark = 2131231185;
    public static final int miuix_appcompat_action_bar_bg_light = 2131231186;
    public static final int miuix_appcompat_action_bar_bg_navigation_dark = 2131231187;
    public static final int miuix_appcompat_action_bar_bg_navigation_light = 2131231188;
    public static final int miuix_appcompat_action_bar_embeded_tabs_bg_dark = 2131231189;
    public static final int miuix_appcompat_action_bar_embeded_tabs_bg_light = 2131231190;
    /**
     * Shows why _dark and _light cannot be found from each other by adding 1. split_bg_dark is
     * 2131231191, the two expanded variants take 2131231192 and 2131231193, and split_bg_light is
     * 2131231194, three above the dark one.
     */
    public static final int miuix_appcompat_action_bar_split_bg_dark = 2131231191;
    public static final int miuix_appcompat_action_bar_split_bg_expanded_dark = 2131231192;
    public static final int miuix_appcompat_action_bar_split_bg_expanded_light = 2131231193;
    public static final int miuix_appcompat_action_bar_split_bg_light = 2131231194;
    public static final int miuix_appcompat_action_bar_split_bg_navigation_dark = 2131231195;
    public static final int miuix_appcompat_action_bar_split_bg_navigation_light = 2131231196;
    public static final int miuix_appcompat_action_bar_stack_bg_dark = 2131231197;
    public static final int miuix_appcompat_action_bar_stack_bg_light = 2131231198;
    /**
     * A blank final with no initializer, so javac requires the static block below to assign it
     * exactly once; removing that assignment is a compile error. It is not a constant variable. A
     * switch case label or annotation argument that names it will not compile, callers read it at
     * run time instead of inlining it, and the first such read triggers initialization of
     * DrawableIds.
     */
    public static final int miuix_appcompat_action_bar_subtitle_bg_land;
    /**
     * The tab_bg field at 2131231200 resumes the inline constants. The blank final just above gets
     * 2131231199 from the static block, which fills the one number between its neighbours
     * 2131231198 and 2131231200.
     */
    public static final int miuix_appcompat_action_bar_tab_bg = 2131231200;
    public static final int miuix_appcompat_action_bar_title_stack_bg_dark = 2131231201;
    public static final int miuix_appcompat_action_bar_title_stack_bg_light = 2131231202;
    /**
     * Each action_button_ name with disable/normal states takes six consecutive numbers in the
     * order _dark, _disable_dark, _disable_light, _light, _normal_dark, _normal_light. Here
     * add_secret runs from 2131231203 to 2131231208, so add_secret_light is add_secret_dark plus
     * 3, not plus 1.
     */
    public static final int miuix_appcompat_action_button_add_secret_dark = 2131231203;
    public static final int miuix_appcompat_action_button_add_secret_disable_dark = 2131231204;
    public static final int miuix_appcompat_action_button_add_secret_disable_light = 2131231205;
    public static final int miuix_appcompat_action_button_add_secret_light = 2131231206;
    public static final int miuix_appcompat_action_button_add_secret_normal_dark = 2131231207;
    public static final int miuix_appcompat_action_button_add_secret_normal_light = 2131231208;
    /**
     * The action_button_bg field, 2131231209, has no _dark or _light variants. It sits alone
     * between the add_secret six (2131231203 to 2131231208) and the blacklist six (2131231210 to
     * 2131231215).
     */
    public static final int miuix_appcompat_action_button_bg = 2131231209;
    public static final int miuix_appcompat_action_button_blacklist_dark = 2131231210;
    public static final int miuix_appcompat_action_button_blacklist_disable_dark = 2131231211;
    public static final int miuix_appcompat_action_button_blacklist_disable_light = 2131231212;
    public static final int miuix_appcompat_action_button_blacklist_light = 2131231213;
    public static final int miuix_appcompat_action_button_blacklist_normal_dark = 2131231214;
    public static final int miuix_appcompat_action_button_blacklist_normal_light = 2131231215;
    /**
     * The copy, cut, delete and discard groups follow the same six-field layout, each on
     * consecutive numbers: copy 2131231216 to 2131231221, cut 2131231222 to 2131231227, delete
     * 2131231228 to 2131231233, and discard 2131231234 to 2131231239.
     */
    public static final int miuix_appcompat_action_button_copy_dark = 2131231216;
    public static final int miuix_appcompat_action_button_copy_disable_dark = 2131231217;
    public static final int miuix_appcompat_action_button_copy_disable_light = 2131231218;
    public static final int miuix_appcompat_action_button_copy_light = 2131231219;
    public static final int miuix_appcompat_action_button_copy_normal_dark = 2131231220;
    public static final int miuix_appcompat_action_button_copy_normal_light = 2131231221;
    public static final int miuix_appcompat_action_button_cut_dark = 2131231222;
    public static final int miuix_appcompat_action_button_cut_disable_dark = 2131231223;
    public static final int miuix_appcompat_action_button_cut_disable_light = 2131231224;
    public static final int miuix_appcompat_action_button_cut_light = 2131231225;
    public static final int miuix_appcompat_action_button_cut_normal_dark = 2131231226;
    public static final int miuix_appcompat_action_button_cut_normal_light = 2131231227;
    public static final int miuix_appcompat_action_button_delete_dark = 2131231228;
    public static final int miuix_appcompat_action_button_delete_disable_dark = 2131231229;
    public static final int miuix_appcompat_action_button_delete_disable_light = 2131231230;
    public static final int miuix_appcompat_action_button_delete_light = 2131231231;
    public static final int miuix_appcompat_action_button_delete_normal_dark = 2131231232;
    public static final int miuix_appcompat_action_button_delete_normal_light = 2131231233;
    public static final int miuix_appcompat_action_button_discard_dark = 2131231234;
    public static final int miuix_appcompat_action_button_discard_disable_dark = 2131231235;
    public static final int miuix_appcompat_action_button_discard_disable_light = 2131231236;
    public static final int miuix_appcompat_action_button_discard_light = 2131231237;
    public static final int miuix_appcompat_action_button_discard_normal_dark = 2131231238;
    public static final int miuix_appcompat_action_button_discard_normal_light = 2131231239;
    /**
     * The edit group is split by the edit_message group. edit_dark through edit_light take
     * 2131231240 to 2131231243, and all six edit_message fields come next, 2131231244 to
     * 2131231249, before edit's own normal pair.
     */
    public static final int miuix_appcompat_action_button_edit_dark = 2131231240;
    public static final int miuix_appcompat_action_button_edit_disable_dark = 2131231241;
    public static final int miuix_appcompat_action_button_edit_disable_light = 2131231242;
    public static final int miuix_appcompat_action_button_edit_light = 2131231243;
    public static final int miuix_appcompat_action_button_edit_message_dark = 2131231244;
    public static final int miuix_appcompat_action_button_edit_message_disable_dark = 2131231245;
    public static final int miuix_appcompat_action_button_edit_message_disable_light = 2131231246;
    public static final int miuix_appcompat_action_button_edit_message_light = 2131231247;
    public static final int miuix_appcompat_action_button_edit_message_normal_dark = 2131231248;
    public static final int miuix_appcompat_action_button_edit_message_normal_light = 2131231249;
    /**
     * The edit_normal_dark field lands at 2131231250, ten above edit_dark (2131231240), because
     * the edit_message six sit between edit_light and it. An offset that works for other
     * action_button_ groups (normal_dark = dark + 4) gives 2131231244 here, which is an
     * edit_message field.
     */
    public static final int miuix_appcompat_action_button_edit_normal_dark = 2131231250;
    public static final int miuix_appcompat_action_button_edit_normal_light = 2131231251;
    public static final int miuix_appcompat_action_button_favorite_dark = 2131231252;
    public static final int miuix_appcompat_action_button_favorite_disable_dark = 2131231253;
    public static final int miuix_appcompat_action_button_favorite_disable_light = 2131231254;
    public static final int miuix_appcompat_action_button_favorite_light = 2131231255;
    public static final int miuix_appcompat_action_button_favorite_normal_dark = 2131231256;
    public static final int miuix_appcompat_action_button_favorite_normal_light = 2131231257;
    /**
     * The main_ fields (2131231258 to 2131231264) do not follow the six-field pattern. main_bg,
     * main_delete and main_edit are single entries, and main_new has only _light variants, so no
     * _dark field exists to pair with them.
     */
    public static final int miuix_appcompat_action_button_main_bg = 2131231258;
    public static final int miuix_appcompat_action_button_main_delete = 2131231259;
    public static final int miuix_appcompat_action_button_main_edit = 2131231260;
    public static final int miuix_appcompat_action_button_main_new = 2131231261;
    public static final int miuix_appcompat_action_button_main_new_light = 2131231262;
    public static final int miuix_appcompat_action_button_main_new_normal_light = 2131231263;
    public static final int miuix_appcompat_action_button_main_new_pressed_light = 2131231264;
    /**
     * The move, new and paste groups return to six consecutive numbers each: move 2131231265 to
     * 2131231270, new 2131231271 to 2131231276, and paste 2131231277 to 2131231282.
     */
    public static final int miuix_appcompat_action_button_move_dark = 2131231265;
    public static final int miuix_appcompat_action_button_move_disable_dark = 2131231266;
    public static final int miuix_appcompat_action_button_move_disable_light = 2131231267;
    public static final int miuix_appcompat_action_button_move_light = 2131231268;
    public static final int miuix_appcompat_action_button_move_normal_dark = 2131231269;
    public static final int miuix_appcompat_action_button_move_normal_light = 2131231270;
    public static final int miuix_appcompat_action_button_new_dark = 2131231271;
    public static final int miuix_appcompat_action_button_new_disable_dark = 2131231272;
    public static final int miuix_appcompat_action_button_new_disable_light = 2131231273;
    public static final int miuix_appcompat_action_button_new_light = 2131231274;
    public static final int miuix_appcompat_action_button_new_normal_dark = 2131231275;
    public static final int miuix_appcompat_action_button_new_normal_light = 2131231276;
    public static final int miuix_appcompat_action_button_paste_dark = 2131231277;
    public static final int miuix_appcompat_action_button_paste_disable_dark = 2131231278;
    public static final int miuix_appcompat_action_button_paste_disable_light = 2131231279;
    public static final int miuix_appcompat_action_button_paste_light = 2131231280;
    public static final int miuix_appcompat_action_button_paste_normal_dark = 2131231281;
    public static final int miuix_appcompat_action_button_paste_normal_light = 2131231282;
    /**
     * From pause through update, fifteen names with six fields each fill the 90 numbers 2131231283
     * to 2131231372 with no gaps. Within any of them, the _light value is the _dark value plus 3;
     * for pause, 2131231283 and 2131231286.
     */
    public static final int miuix_appcompat_action_button_pause_dark = 2131231283;
    public static final int miuix_appcompat_action_button_pause_disable_dark = 2131231284;
    public static final int miuix_appcompat_action_button_pause_disable_light = 2131231285;
    public static final int miuix_appcompat_action_button_pause_light = 2131231286;
    public static final int miuix_appcompat_action_button_pause_normal_dark = 2131231287;
    public static final int miuix_appcompat_action_button_pause_normal_light = 2131231288;
    public static final int miuix_appcompat_action_button_refresh_dark = 2131231289;
    public static final int miuix_appcompat_action_button_refresh_disable_dark = 2131231290;
    public static final int miuix_appcompat_action_button_refresh_disable_light = 2131231291;
    public static final int miuix_appcompat_action_button_refresh_light = 2131231292;
    public static final int miuix_appcompat_action_button_refresh_normal_dark = 2131231293;
    public static final int miuix_appcompat_action_button_refresh_normal_light = 2131231294;
    /**
     * The remove_blacklist and remove_secret groups are distinct from blacklist and add_secret
     * above, with their own six numbers each (2131231295 to 2131231300 and 2131231301 to
     * 2131231306). Each prefix sorts to a different place in the list, not next to its
     * counterpart.
     */
    public static final int miuix_appcompat_action_button_remove_blacklist_dark = 2131231295;
    public static final int miuix_appcompat_action_button_remove_blacklist_disable_dark = 2131231296;
    public static final int miuix_appcompat_action_button_remove_blacklist_disable_light = 2131231297;
    public static final int miuix_appcompat_action_button_remove_blacklist_light = 2131231298;
    public static final int miuix_appcompat_action_button_remove_blacklist_normal_dark = 2131231299;
    public static final int miuix_appcompat_action_button_remove_blacklist_normal_light = 2131231300;
    public static final int miuix_appcompat_action_button_remove_secret_dark = 2131231301;
    public static final int miuix_appcompat_action_button_remove_secret_disable_dark = 2131231302;
    public static final int miuix_appcompat_action_button_remove_secret_disable_light = 2131231303;
    public static final int miuix_appcompat_action_button_remove_secret_light = 2131231304;
    public static final int miuix_appcompat_action_button_remove_secret_normal_dark = 2131231305;
    public static final int miuix_appcompat_action_button_remove_secret_normal_light = 2131231306;
    public static final int miuix_appcompat_action_button_rename_dark = 2131231307;
    public static final int miuix_appcompat_action_button_rename_disable_dark = 2131231308;
    public static final int miuix_appcompat_action_button_rename_disable_light = 2131231309;
    public static final int miuix_appcompat_action_button_rename_light = 2131231310;
    public static final int miuix_appcompat_action_button_rename_normal_dark = 2131231311;
    public static final int miuix_appcompat_action_button_rename_normal_light = 2131231312;
    public static final int miuix_appcompat_action_button_save_dark = 2131231313;
    public static final int miuix_appcompat_action_button_save_disable_dark = 2131231314;
    public static final int miuix_appcompat_action_button_save_disable_light = 2131231315;
    public static final int miuix_appcompat_action_button_save_light = 2131231316;
    public static final int miuix_appcompat_action_button_save_normal_dark = 2131231317;
    public static final int miuix_appcompat_action_button_save_normal_light = 2131231318;
    public static final int miuix_appcompat_action_button_search_dark = 2131231319;
    public static final int miuix_appcompat_action_button_search_disable_dark = 2131231320;
    public static final int miuix_appcompat_action_button_search_disable_light = 2131231321;
    public static final int miuix_appcompat_action_button_search_light = 2131231322;
    public static final int miuix_appcompat_action_button_search_normal_dark = 2131231323;
    public static final int miuix_appcompat_action_button_search_normal_light = 2131231324;
    public static final int miuix_appcompat_action_button_send_dark = 2131231325;
    public static final int miuix_appcompat_action_button_send_disable_dark = 2131231326;
    public static final int miuix_appcompat_action_button_send_disable_light = 2131231327;
    public static final int miuix_appcompat_action_button_send_light = 2131231328;
    public static final int miuix_appcompat_action_button_send_normal_dark = 2131231329;
    public static final int miuix_appcompat_action_button_send_normal_light = 2131231330;
    public static final int miuix_appcompat_action_button_setting_dark = 2131231331;
    public static final int miuix_appcompat_action_button_setting_disable_dark = 2131231332;
    public static final int miuix_appcompat_action_button_setting_disable_light = 2131231333;
    public static final int miuix_appcompat_action_button_setting_light = 2131231334;
    public static final int miuix_appcompat_action_button_setting_normal_dark = 2131231335;
    public static final int miuix_appcompat_action_button_setting_normal_light = 2131231336;
    public static final int miuix_appcompat_action_button_share_dark = 2131231337;
    public static final int miuix_appcompat_action_button_share_disable_dark = 2131231338;
    public static final int miuix_appcompat_action_button_share_disable_light = 2131231339;
    public static final int miuix_appcompat_action_button_share_light = 2131231340;
    public static final int miuix_appcompat_action_button_share_normal_dark = 2131231341;
    public static final int miuix_appcompat_action_button_share_normal_light = 2131231342;
    public static final int miuix_appcompat_action_button_start_dark = 2131231343;
    public static final int miuix_appcompat_action_button_start_disable_dark = 2131231344;
    public static final int miuix_appcompat_action_button_start_disable_light = 2131231345;
    public static final int miuix_appcompat_action_button_start_light = 2131231346;
    public static final int miuix_appcompat_action_button_start_normal_dark = 2131231347;
    public static final int miuix_appcompat_action_button_start_normal_light = 2131231348;
    public static final int miuix_appcompat_action_button_stick_dark = 2131231349;
    public static final int miuix_appcompat_action_button_stick_disable_dark = 2131231350;
    public static final int miuix_appcompat_action_button_stick_disable_light = 2131231351;
    public static final int miuix_appcompat_action_button_stick_light = 2131231352;
    public static final int miuix_appcompat_action_button_stick_normal_dark = 2131231353;
    public static final int miuix_appcompat_action_button_stick_normal_light = 2131231354;
    public static final int miuix_appcompat_action_button_unfavorite_dark = 2131231355;
    public static final int miuix_appcompat_action_button_unfavorite_disable_dark = 2131231356;
    public static final int miuix_appcompat_action_button_unfavorite_disable_light = 2131231357;
    public static final int miuix_appcompat_action_button_unfavorite_light = 2131231358;
    public static final int miuix_appcompat_action_button_unfavorite_normal_dark = 2131231359;
    public static final int miuix_appcompat_action_button_unfavorite_normal_light = 2131231360;
    public static final int miuix_appcompat_action_button_unstick_dark = 2131231361;
    public static final int miuix_appcompat_action_button_unstick_disable_dark = 2131231362;
    public static final int miuix_appcompat_action_button_unstick_disable_light = 2131231363;
    public static final int miuix_appcompat_action_button_unstick_light = 2131231364;
    public static final int miuix_appcompat_action_button_unstick_normal_dark = 2131231365;
    public static final int miuix_appcompat_action_button_unstick_normal_light = 2131231366;
    /**
     * The update group ends the action_button_ family at 2131231372. The family, including its
     * single entries, covers the 170 numbers from 2131231203 to 2131231372.
     */
    public static final int miuix_appcompat_action_button_update_dark = 2131231367;
    public static final int miuix_appcompat_action_button_update_disable_dark = 2131231368;
    public static final int miuix_appcompat_action_button_update_disable_light = 2131231369;
    public static final int miuix_appcompat_action_button_update_light = 2131231370;
    public static final int miuix_appcompat_action_button_update_normal_dark = 2131231371;
    public static final int miuix_appcompat_action_button_update_normal_light = 2131231372;
    /**
     * The action_mode_ fields start at 2131231373. Here bg_dark and bg_light are adjacent
     * (2131231373 and 2131231374) because the navigation variants sort after _light, at 2131231375
     * and 2131231376.
     */
    public static final int miuix_appcompat_action_mode_bg_dark = 2131231373;
    public static final int miuix_appcompat_action_mode_bg_light = 2131231374;
    public static final int miuix_appcompat_action_mode_bg_navigation_dark = 2131231375;
    public static final int miuix_appcompat_action_mode_bg_navigation_light = 2131231376;
    /**
     * The button_bg group takes twelve numbers, 2131231377 to 2131231388. First come the plain
     * _dark/_light pair, then five single_ states (disable, normal, pressed, selected,
     * selected_pressed) as dark/light pairs, each pair one apart.
     */
    public static final int miuix_appcompat_action_mode_button_bg_dark = 2131231377;
    public static final int miuix_appcompat_action_mode_button_bg_light = 2131231378;
    public static final int miuix_appcompat_action_mode_button_bg_single_disable_dark = 2131231379;
    public static final int miuix_appcompat_action_mode_button_bg_single_disable_light = 2131231380;
    public static final int miuix_appcompat_action_mode_button_bg_single_normal_dark = 2131231381;
    public static final int miuix_appcompat_action_mode_button_bg_single_normal_light = 2131231382;
    public static final int miuix_appcompat_action_mode_button_bg_single_pressed_dark = 2131231383;
    public static final int miuix_appcompat_action_mode_button_bg_single_pressed_light = 2131231384;
    public static final int miuix_appcompat_action_mode_button_bg_single_selected_dark = 2131231385;
    public static final int miuix_appcompat_action_mode_button_bg_single_selected_light = 2131231386;
    public static final int miuix_appcompat_action_mode_button_bg_single_selected_pressed_dark = 2131231387;
    public static final int miuix_appcompat_action_mode_button_bg_single_selected_pressed_light = 2131231388;
    /**
     * The button_more group takes eight numbers, 2131231389 to 2131231396, and adds a selected
     * pair after normal. As in the action_button_ groups, more_light (2131231392) is more_dark
     * (2131231389) plus 3.
     */
    public static final int miuix_appcompat_action_mode_button_more_dark = 2131231389;
    public static final int miuix_appcompat_action_mode_button_more_disable_dark = 2131231390;
    public static final int miuix_appcompat_action_mode_button_more_disable_light = 2131231391;
    public static final int miuix_appcompat_action_mode_button_more_light = 2131231392;
    public static final int miuix_appcompat_action_mode_button_more_normal_dark = 2131231393;
    public static final int miuix_appcompat_action_mode_button_more_normal_light = 2131231394;
    public static final int miuix_appcompat_action_mode_button_more_selected_dark = 2131231395;
    public static final int miuix_appcompat_action_mode_button_more_selected_light = 2131231396;
    /**
     * The three immersion_ groups (close, done, more) follow the six-field layout back to back and
     * fill the 18 numbers from 2131231397 to 2131231414.
     */
    public static final int miuix_appcompat_action_mode_immersion_close_dark = 2131231397;
    public static final int miuix_appcompat_action_mode_immersion_close_disable_dark = 2131231398;
    public static final int miuix_appcompat_action_mode_immersion_close_disable_light = 2131231399;
    public static final int miuix_appcompat_action_mode_immersion_close_light = 2131231400;
    public static final int miuix_appcompat_action_mode_immersion_close_normal_dark = 2131231401;
    public static final int miuix_appcompat_action_mode_immersion_close_normal_light = 2131231402;
    public static final int miuix_appcompat_action_mode_immersion_done_dark = 2131231403;
    public static final int miuix_appcompat_action_mode_immersion_done_disable_dark = 2131231404;
    public static final int miuix_appcompat_action_mode_immersion_done_disable_light = 2131231405;
    public static final int miuix_appcompat_action_mode_immersion_done_light = 2131231406;
    public static final int miuix_appcompat_action_mode_immersion_done_normal_dark = 2131231407;
    public static final int miuix_appcompat_action_mode_immersion_done_normal_light = 2131231408;
    public static final int miuix_appcompat_action_mode_immersion_more_dark = 2131231409;
    public static final int miuix_appcompat_action_mode_immersion_more_disable_dark = 2131231410;
    public static final int miuix_appcompat_action_mode_immersion_more_disable_light = 2131231411;
    public static final int miuix_appcompat_action_mode_immersion_more_light = 2131231412;
    public static final int miuix_appcompat_action_mode_immersion_more_normal_dark = 2131231413;
    public static final int miuix_appcompat_action_mode_immersion_more_normal_light = 2131231414;
    public static final int miuix_appcompat_action_mode_split_bg_navigation_dark = 2131231415;
    public static final int miuix_appcompat_action_mode_split_bg_navigation_light = 2131231416;
    /**
     * The title_button_bg group has eight fields, 2131231417 to 2131231424. It uses disable,
     * normal and pressed states, so a pressed pair follows the normal pair, where the icon groups
     * stop at normal.
     */
    public static final int miuix_appcompat_action_mode_title_button_bg_dark = 2131231417;
    public static final int miuix_appcompat_action_mode_title_button_bg_disable_dark = 2131231418;
    public static final int miuix_appcompat_action_mode_title_button_bg_disable_light = 2131231419;
    public static final int miuix_appcompat_action_mode_title_button_bg_light = 2131231420;
    public static final int miuix_appcompat_action_mode_title_button_bg_normal_dark = 2131231421;
    public static final int miuix_appcompat_action_mode_title_button_bg_normal_light = 2131231422;
    public static final int miuix_appcompat_action_mode_title_button_bg_pressed_dark = 2131231423;
    public static final int miuix_appcompat_action_mode_title_button_bg_pressed_light = 2131231424;
    /**
     * The cancel, confirm, delete, deselect_all and select_all title buttons take six numbers
     * each, 30 in all, from 2131231425 to 2131231454. deselect_all (2131231443) precedes
     * select_all (2131231449) in both name order and value.
     */
    public static final int miuix_appcompat_action_mode_title_button_cancel_dark = 2131231425;
    public static final int miuix_appcompat_action_mode_title_button_cancel_disable_dark = 2131231426;
    public static final int miuix_appcompat_action_mode_title_button_cancel_disable_light = 2131231427;
    public static final int miuix_appcompat_action_mode_title_button_cancel_light = 2131231428;
    public static final int miuix_appcompat_action_mode_title_button_cancel_normal_dark = 2131231429;
    public static final int miuix_appcompat_action_mode_title_button_cancel_normal_light = 2131231430;
    public static final int miuix_appcompat_action_mode_title_button_confirm_dark = 2131231431;
    public static final int miuix_appcompat_action_mode_title_button_confirm_disable_dark = 2131231432;
    public static final int miuix_appcompat_action_mode_title_button_confirm_disable_light = 2131231433;
    public static final int miuix_appcompat_action_mode_title_button_confirm_light = 2131231434;
    public static final int miuix_appcompat_action_mode_title_button_confirm_normal_dark = 2131231435;
    public static final int miuix_appcompat_action_mode_title_button_confirm_normal_light = 2131231436;
    public static final int miuix_appcompat_action_mode_title_button_delete_dark = 2131231437;
    public static final int miuix_appcompat_action_mode_title_button_delete_disable_dark = 2131231438;
    public static final int miuix_appcompat_action_mode_title_button_delete_disable_light = 2131231439;
    public static final int miuix_appcompat_action_mode_title_button_delete_light = 2131231440;
    public static final int miuix_appcompat_action_mode_title_button_delete_normal_dark = 2131231441;
    public static final int miuix_appcompat_action_mode_title_button_delete_normal_light = 2131231442;
    public static final int miuix_appcompat_action_mode_title_button_deselect_all_dark = 2131231443;
    public static final int miuix_appcompat_action_mode_title_button_deselect_all_disable_dark = 2131231444;
    public static final int miuix_appcompat_action_mode_title_button_deselect_all_disable_light = 2131231445;
    public static final int miuix_appcompat_action_mode_title_button_deselect_all_light = 2131231446;
    public static final int miuix_appcompat_action_mode_title_button_deselect_all_normal_dark = 2131231447;
    public static final int miuix_appcompat_action_mode_title_button_deselect_all_normal_light = 2131231448;
    public static final int miuix_appcompat_action_mode_title_button_select_all_dark = 2131231449;
    public static final int miuix_appcompat_action_mode_title_button_select_all_disable_dark = 2131231450;
    public static final int miuix_appcompat_action_mode_title_button_select_all_disable_light = 2131231451;
    public static final int miuix_appcompat_action_mode_title_button_select_all_light = 2131231452;
    public static final int miuix_appcompat_action_mode_title_button_select_all_normal_dark = 2131231453;
    public static final int miuix_appcompat_action_mode_title_button_select_all_normal_light = 2131231454;
    /**
     * The default_button_bg group repeats the eight-field bg layout at 2131231455 to 2131231462,
     * which ends the action_mode_ fields.
     */
    public static final int miuix_appcompat_action_mode_title_default_button_bg_dark = 2131231455;
    public static final int miuix_appcompat_action_mode_title_default_button_bg_disable_dark = 2131231456;
    public static final int miuix_appcompat_action_mode_title_default_button_bg_disable_light = 2131231457;
    public static final int miuix_appcompat_action_mode_title_default_button_bg_light = 2131231458;
    public static final int miuix_appcompat_action_mode_title_default_button_bg_normal_dark = 2131231459;
    public static final int miuix_appcompat_action_mode_title_default_button_bg_normal_light = 2131231460;
    public static final int miuix_appcompat_action_mode_title_default_button_bg_pressed_dark = 2131231461;
    public static final int miuix_appcompat_action_mode_title_default_button_bg_pressed_light = 2131231462;
    /**
     * The action_tab_badge field (2131231463) and the four alphabet_indexer_ fields (2131231464 to
     * 2131231467) are consecutive. alphabet_indexer_bg has a _dark sibling but no _light one,
     * while the overlay name has both.
     */
    public static final int miuix_appcompat_action_tab_badge = 2131231463;
    public static final int miuix_appcompat_alphabet_indexer_bg = 2131231464;
    public static final int miuix_appcompat_alphabet_indexer_bg_dark = 2131231465;
    public static final int miuix_appcompat_alphabet_indexer_overlay_dark = 2131231466;
    public static final int miuix_appcompat_alphabet_indexer_overlay_light = 2131231467;
    public static final int miuix_appcompat_arrow_filter_sort_tab_view_dark = 2131231468;
    public static final int miuix_appcompat_arrow_filter_sort_tab_view_light = 2131231469;
    /**
     * The arrow_popup_ fields are nine names, each with a _dark/_light pair one apart, which fill
     * the 18 numbers 2131231470 to 2131231487.
     */
    public static final int miuix_appcompat_arrow_popup_bg_dark = 2131231470;
    public static final int miuix_appcompat_arrow_popup_bg_light = 2131231471;
    public static final int miuix_appcompat_arrow_popup_bottom_left_dark = 2131231472;
    public static final int miuix_appcompat_arrow_popup_bottom_left_light = 2131231473;
    public static final int miuix_appcompat_arrow_popup_bottom_middle_dark = 2131231474;
    public static final int miuix_appcompat_arrow_popup_bottom_middle_light = 2131231475;
    public static final int miuix_appcompat_arrow_popup_bottom_right_dark = 2131231476;
    public static final int miuix_appcompat_arrow_popup_bottom_right_light = 2131231477;
    public static final int miuix_appcompat_arrow_popup_left_dark = 2131231478;
    public static final int miuix_appcompat_arrow_popup_left_light = 2131231479;
    public static final int miuix_appcompat_arrow_popup_right_dark = 2131231480;
    public static final int miuix_appcompat_arrow_popup_right_light = 2131231481;
    public static final int miuix_appcompat_arrow_popup_top_left_dark = 2131231482;
    public static final int miuix_appcompat_arrow_popup_top_left_light = 2131231483;
    public static final int miuix_appcompat_arrow_popup_top_middle_dark = 2131231484;
    public static final int miuix_appcompat_arrow_popup_top_middle_light = 2131231485;
    public static final int miuix_appcompat_arrow_popup_top_right_dark = 2131231486;
    public static final int miuix_appcompat_arrow_popup_top_right_light = 2131231487;
    /**
     * The arrow_up_down field is 2131231489, two above arrow_popup_top_right_light at 2131231487.
     * The skipped number 2131231488 is the only gap inside the whole miuix_appcompat_ block.
     */
    public static final int miuix_appcompat_arrow_up_down = 2131231489;
    public static final int miuix_appcompat_arrow_up_down_integrated = 2131231490;
    public static final int miuix_appcompat_auto_complete_text_input_background = 2131231491;
    public static final int miuix_appcompat_auto_complete_text_popup_background = 2131231492;
    /**
     * The btn_bg_dialog group has seven fields, 2131231493 to 2131231499. The foreground entry
     * sorts between dark and light, so dialog_light (2131231495) is dialog_dark plus 2, and the
     * selector pairs follow one apart.
     */
    public static final int miuix_appcompat_btn_bg_dialog_dark = 2131231493;
    public static final int miuix_appcompat_btn_bg_dialog_foreground = 2131231494;
    public static final int miuix_appcompat_btn_bg_dialog_light = 2131231495;
    public static final int miuix_appcompat_btn_bg_dialog_selector_dark = 2131231496;
    public static final int miuix_appcompat_btn_bg_dialog_selector_light = 2131231497;
    public static final int miuix_appcompat_btn_bg_dialog_selector_primary_dark = 2131231498;
    public static final int miuix_appcompat_btn_bg_dialog_selector_primary_light = 2131231499;
    public static final int miuix_appcompat_btn_bg_primary_dark = 2131231500;
    public static final int miuix_appcompat_btn_bg_primary_light = 2131231501;
    /**
     * The btn_bg_rect group has six fields, 2131231502 to 2131231507: a plain pair followed by
     * normal and pressed pairs. With no disable state, rect_light is rect_dark plus 1 here.
     */
    public static final int miuix_appcompat_btn_bg_rect_dark = 2131231502;
    public static final int miuix_appcompat_btn_bg_rect_light = 2131231503;
    public static final int miuix_appcompat_btn_bg_rect_normal_dark = 2131231504;
    public static final int miuix_appcompat_btn_bg_rect_normal_light = 2131231505;
    public static final int miuix_appcompat_btn_bg_rect_pressed_dark = 2131231506;
    public static final int miuix_appcompat_btn_bg_rect_pressed_light = 2131231507;
    /**
     * The btn_bg_warn group has eight fields, 2131231508 to 2131231515. Its three single_ states
     * each add a dark/light pair after the plain pair.
     */
    public static final int miuix_appcompat_btn_bg_warn_dark = 2131231508;
    public static final int miuix_appcompat_btn_bg_warn_light = 2131231509;
    public static final int miuix_appcompat_btn_bg_warn_single_disable_dark = 2131231510;
    public static final int miuix_appcompat_btn_bg_warn_single_disable_light = 2131231511;
    public static final int miuix_appcompat_btn_bg_warn_single_normal_dark = 2131231512;
    public static final int miuix_appcompat_btn_bg_warn_single_normal_light = 2131231513;
    public static final int miuix_appcompat_btn_bg_warn_single_pressed_dark = 2131231514;
    public static final int miuix_appcompat_btn_bg_warn_single_pressed_light = 2131231515;
    /**
     * btn_checkbox_dark is 2131231516 but btn_checkbox_light is 2131231529, 13 higher. The ten
     * dialog variants and the expand pair, 2131231517 to 2131231528, sort between the two names.
     */
    public static final int miuix_appcompat_btn_checkbox_dark = 2131231516;
    public static final int miuix_appcompat_btn_checkbox_dialog_dark = 2131231517;
    public static final int miuix_appcompat_btn_checkbox_dialog_light = 2131231518;
    public static final int miuix_appcompat_btn_checkbox_dialog_off_disabled_dark = 2131231519;
    public static final int miuix_appcompat_btn_checkbox_dialog_off_disabled_light = 2131231520;
    public static final int miuix_appcompat_btn_checkbox_dialog_off_normal_dark = 2131231521;
    public static final int miuix_appcompat_btn_checkbox_dialog_off_normal_light = 2131231522;
    public static final int miuix_appcompat_btn_checkbox_dialog_on_disabled_dark = 2131231523;
    public static final int miuix_appcompat_btn_checkbox_dialog_on_disabled_light = 2131231524;
    public static final int miuix_appcompat_btn_checkbox_dialog_on_normal_dark = 2131231525;
    public static final int miuix_appcompat_btn_checkbox_dialog_on_normal_light = 2131231526;
    public static final int miuix_appcompat_btn_checkbox_expand_dark = 2131231527;
    public static final int miuix_appcompat_btn_checkbox_expand_light = 2131231528;
    public static final int miuix_appcompat_btn_checkbox_light = 2131231529;
    public static final int miuix_appcompat_btn_checkbox_off_disabled_dark = 2131231530;
    public static final int miuix_appcompat_btn_checkbox_off_disabled_light = 2131231531;
    public static final int miuix_appcompat_btn_checkbox_off_normal_dark = 2131231532;
    public static final int miuix_appcompat_btn_checkbox_off_normal_light = 2131231533;
    /**
     * The off_to_on pair (2131231534 and 2131231535) and the on_to_off pair (2131231540 and
     * 2131231541) are separate fields six apart. Code needing both directions must name all four.
     */
    public static final int miuix_appcompat_btn_checkbox_off_to_on_dark = 2131231534;
    public static final int miuix_appcompat_btn_checkbox_off_to_on_light = 2131231535;
    public static final int miuix_appcompat_btn_checkbox_on_disabled_dark = 2131231536;
    public static final int miuix_appcompat_btn_checkbox_on_disabled_light = 2131231537;
    public static final int miuix_appcompat_btn_checkbox_on_normal_dark = 2131231538;
    public static final int miuix_appcompat_btn_checkbox_on_normal_light = 2131231539;
    public static final int miuix_appcompat_btn_checkbox_on_to_off_dark = 2131231540;
    public static final int miuix_appcompat_btn_checkbox_on_to_off_light = 2131231541;
    /**
     * The inline_delete group has six fields, 2131231542 to 2131231547, with no disable state, so
     * delete_light is delete_dark plus 1. The next group, inline_detail, has a disable state and a
     * different spacing.
     */
    public static final int miuix_appcompat_btn_inline_delete_dark = 2131231542;
    public static final int miuix_appcompat_btn_inline_delete_light = 2131231543;
    public static final int miuix_appcompat_btn_inline_delete_normal_dark = 2131231544;
    public static final int miuix_appcompat_btn_inline_delete_normal_light = 2131231545;
    public static final int miuix_appcompat_btn_inline_delete_pressed_dark = 2131231546;
    public static final int miuix_appcompat_btn_inline_delete_pressed_light = 2131231547;
    /**
     * The inline_detail group takes eight numbers, 2131231548 to 2131231555. The disable pair
     * sorts between dark and light, so detail_light (2131231551) is detail_dark plus 3.
     */
    public static final int miuix_appcompat_btn_inline_detail_dark = 2131231548;
    public static final int miuix_appcompat_btn_inline_detail_disable_dark = 2131231549;
    public static final int miuix_appcompat_btn_inline_detail_disable_light = 2131231550;
    public static final int miuix_appcompat_btn_inline_detail_light = 2131231551;
    public static final int miuix_appcompat_btn_inline_detail_normal_dark = 2131231552;
    public static final int miuix_appcompat_btn_inline_detail_normal_light = 2131231553;
    public static final int miuix_appcompat_btn_inline_detail_pressed_dark = 2131231554;
    public static final int miuix_appcompat_btn_inline_detail_pressed_light = 2131231555;
    /**
     * The inline_expand and inline_shrink groups repeat the eight-field layout of inline_detail,
     * at 2131231556 to 2131231563 and 2131231564 to 2131231571.
     */
    public static final int miuix_appcompat_btn_inline_expand_dark = 2131231556;
    public static final int miuix_appcompat_btn_inline_expand_disable_dark = 2131231557;
    public static final int miuix_appcompat_btn_inline_expand_disable_light = 2131231558;
    public static final int miuix_appcompat_btn_inline_expand_light = 2131231559;
    public static final int miuix_appcompat_btn_inline_expand_normal_dark = 2131231560;
    public static final int miuix_appcompat_btn_inline_expand_normal_light = 2131231561;
    public static final int miuix_appcompat_btn_inline_expand_pressed_dark = 2131231562;
    public static final int miuix_appcompat_btn_inline_expand_pressed_light = 2131231563;
    public static final int miuix_appcompat_btn_inline_shrink_dark = 2131231564;
    public static final int miuix_appcompat_btn_inline_shrink_disable_dark = 2131231565;
    public static final int miuix_appcompat_btn_inline_shrink_disable_light = 2131231566;
    public static final int miuix_appcompat_btn_inline_shrink_light = 2131231567;
    public static final int miuix_appcompat_btn_inline_shrink_normal_dark = 2131231568;
    public static final int miuix_appcompat_btn_inline_shrink_normal_light = 2131231569;
    public static final int miuix_appcompat_btn_inline_shrink_pressed_dark = 2131231570;
    public static final int miuix_appcompat_btn_inline_shrink_pressed_light = 2131231571;
    /**
     * The radio_arrow fields are a trio with no dark/light split: 2131231572 for the plain name,
     * with the _off and _on variants at 2131231573 and 2131231574.
     */
    public static final int miuix_appcompat_btn_radio_arrow = 2131231572;
    public static final int miuix_appcompat_btn_radio_arrow_off = 2131231573;
    public static final int miuix_appcompat_btn_radio_arrow_on = 2131231574;
    public static final int miuix_appcompat_btn_radio_dark = 2131231575;
    public static final int miuix_appcompat_btn_radio_light = 2131231576;
    public static final int miuix_appcompat_btn_radio_off_disabled_dark = 2131231577;
    public static final int miuix_appcompat_btn_radio_off_disabled_light = 2131231578;
    public static final int miuix_appcompat_btn_radio_off_normal_dark = 2131231579;
    public static final int miuix_appcompat_btn_radio_off_normal_light = 2131231580;
    public static final int miuix_appcompat_btn_radio_off_to_on_dark = 2131231581;
    public static final int miuix_appcompat_btn_radio_off_to_on_light = 2131231582;
    /**
     * radio_on_dark is 2131231583 and radio_on_light is 2131231586, three apart, because the
     * on_disabled pair sorts between them. Plain radio_dark and radio_light, by contrast, are
     * adjacent at 2131231575 and 2131231576.
     */
    public static final int miuix_appcompat_btn_radio_on_dark = 2131231583;
    public static final int miuix_appcompat_btn_radio_on_disabled_dark = 2131231584;
    public static final int miuix_appcompat_btn_radio_on_disabled_light = 2131231585;
    public static final int miuix_appcompat_btn_radio_on_light = 2131231586;
    public static final int miuix_appcompat_btn_radio_on_normal_dark = 2131231587;
    public static final int miuix_appcompat_btn_radio_on_normal_light = 2131231588;
    public static final int miuix_appcompat_btn_radio_on_to_off_dark = 2131231589;
    public static final int miuix_appcompat_btn_radio_on_to_off_light = 2131231590;
    /**
     * The context_menu, dialog and divider fields are five _dark/_light pairs, each one apart,
     * over the consecutive numbers 2131231591 to 2131231600.
     */
    public static final int miuix_appcompat_context_menu_separate_item_bg_dark = 2131231591;
    public static final int miuix_appcompat_context_menu_separate_item_bg_light = 2131231592;
    public static final int miuix_appcompat_dialog_bg_dark = 2131231593;
    public static final int miuix_appcompat_dialog_bg_light = 2131231594;
    public static final int miuix_appcompat_dialog_round_bg_dark = 2131231595;
    public static final int miuix_appcompat_dialog_round_bg_light = 2131231596;
    public static final int miuix_appcompat_dialog_title_bg_dark = 2131231597;
    public static final int miuix_appcompat_dialog_title_bg_light = 2131231598;
    public static final int miuix_appcompat_divider_line_dark = 2131231599;
    public static final int miuix_appcompat_divider_line_light = 2131231600;
    /**
     * The dropdown_indicator_down trio (2131231601 to 2131231603) has no dark/light split. The _n
     * and _p names are kept as they stand.
     */
    public static final int miuix_appcompat_dropdown_indicator_down = 2131231601;
    public static final int miuix_appcompat_dropdown_indicator_down_n = 2131231602;
    public static final int miuix_appcompat_dropdown_indicator_down_p = 2131231603;
    public static final int miuix_appcompat_dropdown_listview_bg_dark = 2131231604;
    public static final int miuix_appcompat_dropdown_listview_bg_light = 2131231605;
    /**
     * edit_text_bg_dark is 2131231606 and edit_text_bg_light is 2131231609, three apart, because
     * the two dialog variants sort between them. The clear_btn fields after them pair one apart.
     */
    public static final int miuix_appcompat_edit_text_bg_dark = 2131231606;
    public static final int miuix_appcompat_edit_text_bg_dialog_dark = 2131231607;
    public static final int miuix_appcompat_edit_text_bg_dialog_light = 2131231608;
    public static final int miuix_appcompat_edit_text_bg_light = 2131231609;
    public static final int miuix_appcompat_edit_text_clear_btn_dark = 2131231610;
    public static final int miuix_appcompat_edit_text_clear_btn_light = 2131231611;
    public static final int miuix_appcompat_edit_text_clear_btn_on_dark = 2131231612;
    public static final int miuix_appcompat_edit_text_clear_btn_on_light = 2131231613;
    public static final int miuix_appcompat_edit_text_search_bg_dark = 2131231614;
    public static final int miuix_appcompat_edit_text_search_bg_light = 2131231615;
    public static final int miuix_appcompat_edit_text_search_clear_btn_dark = 2131231616;
    public static final int miuix_appcompat_edit_text_search_clear_btn_light = 2131231617;
    public static final int miuix_appcompat_edit_text_search_clear_btn_on_dark = 2131231618;
    public static final int miuix_appcompat_edit_text_search_clear_btn_on_light = 2131231619;
    /**
     * edit_text_search_dark (2131231620) and edit_text_search_light (2131231621) are adjacent.
     * They sit above the search_bg and search_clear_btn fields (2131231614 to 2131231619) because
     * those longer names sort first.
     */
    public static final int miuix_appcompat_edit_text_search_dark = 2131231620;
    public static final int miuix_appcompat_edit_text_search_light = 2131231621;
    public static final int miuix_appcompat_edit_text_search_normal_dark = 2131231622;
    public static final int miuix_appcompat_edit_text_search_normal_light = 2131231623;
    /**
     * The expander_close and expander_open groups have six fields each, with normal and pressed
     * pairs, over 2131231624 to 2131231635.
     */
    public static final int miuix_appcompat_expander_close_dark = 2131231624;
    public static final int miuix_appcompat_expander_close_light = 2131231625;
    public static final int miuix_appcompat_expander_close_normal_dark = 2131231626;
    public static final int miuix_appcompat_expander_close_normal_light = 2131231627;
    public static final int miuix_appcompat_expander_close_pressed_dark = 2131231628;
    public static final int miuix_appcompat_expander_close_pressed_light = 2131231629;
    public static final int miuix_appcompat_expander_open_dark = 2131231630;
    public static final int miuix_appcompat_expander_open_light = 2131231631;
    public static final int miuix_appcompat_expander_open_normal_dark = 2131231632;
    public static final int miuix_appcompat_expander_open_normal_light = 2131231633;
    public static final int miuix_appcompat_expander_open_pressed_dark = 2131231634;
    public static final int miuix_appcompat_expander_open_pressed_light = 2131231635;
    public static final int miuix_appcompat_fab_empty_holder = 2131231636;
    public static final int miuix_appcompat_filter_sort_hover_bg = 2131231637;
    public static final int miuix_appcompat_filter_sort_tab_view_bg_dark = 2131231638;
    public static final int miuix_appcompat_filter_sort_tab_view_bg_light = 2131231639;
    public static final int miuix_appcompat_filter_sort_tab_view_bg_normal = 2131231640;
    public static final int miuix_appcompat_filter_sort_view_bg_dark = 2131231641;
    public static final int miuix_appcompat_filter_sort_view_bg_light = 2131231642;
    /**
     * The floating split_bg group follows the same spacing as action_bar_split_bg. split_bg_dark
     * is 2131231643, the expanded pair takes 2131231644 and 2131231645, and split_bg_light is
     * 2131231646, three above the dark one.
     */
    public static final int miuix_appcompat_floating_action_bar_split_bg_dark = 2131231643;
    public static final int miuix_appcompat_floating_action_bar_split_bg_expanded_dark = 2131231644;
    public static final int miuix_appcompat_floating_action_bar_split_bg_expanded_light = 2131231645;
    public static final int miuix_appcompat_floating_action_bar_split_bg_light = 2131231646;
    public static final int miuix_appcompat_floating_action_mode_bg_dark = 2131231647;
    public static final int miuix_appcompat_floating_action_mode_bg_light = 2131231648;
    public static final int miuix_appcompat_floating_list_menu_bg_dark = 2131231649;
    public static final int miuix_appcompat_floating_list_menu_bg_light = 2131231650;
    public static final int miuix_appcompat_floating_window_bg_dark = 2131231651;
    public static final int miuix_appcompat_floating_window_bg_light = 2131231652;
    /**
     * The ic_edit_text_search group has four fields, 2131231653 to 2131231656. The plain name has
     * no _light suffix, and the with_padding variant of the plain name sorts after the
     * _dark_with_padding one.
     */
    public static final int miuix_appcompat_ic_edit_text_search = 2131231653;
    public static final int miuix_appcompat_ic_edit_text_search_dark = 2131231654;
    public static final int miuix_appcompat_ic_edit_text_search_dark_with_padding = 2131231655;
    public static final int miuix_appcompat_ic_edit_text_search_with_padding = 2131231656;
    public static final int miuix_appcompat_ic_invisible_dark = 2131231657;
    public static final int miuix_appcompat_ic_invisible_light = 2131231658;
    public static final int miuix_appcompat_ic_message_view_close_error_light = 2131231659;
    public static final int miuix_appcompat_ic_message_view_close_guide_light = 2131231660;
    public static final int miuix_appcompat_ic_message_view_close_warning_light = 2131231661;
    public static final int miuix_appcompat_ic_visibility_selector_dark = 2131231662;
    public static final int miuix_appcompat_ic_visibility_selector_light = 2131231663;
    public static final int miuix_appcompat_ic_visible_dark = 2131231664;
    public static final int miuix_appcompat_ic_visible_light = 2131231665;
    /**
     * The icon_favorite group uses normal and pressed states, so favorite_light is favorite_dark
     * plus 1 (2131231666 and 2131231667). The icon_info, personal, search and settings groups use
     * a disable state, so their _light is _dark plus 3; for info, 2131231672 and 2131231675.
     */
    public static final int miuix_appcompat_icon_favorite_dark = 2131231666;
    public static final int miuix_appcompat_icon_favorite_light = 2131231667;
    public static final int miuix_appcompat_icon_favorite_normal_dark = 2131231668;
    public static final int miuix_appcompat_icon_favorite_normal_light = 2131231669;
    public static final int miuix_appcompat_icon_favorite_pressed_dark = 2131231670;
    public static final int miuix_appcompat_icon_favorite_pressed_light = 2131231671;
    public static final int miuix_appcompat_icon_info_dark = 2131231672;
    public static final int miuix_appcompat_icon_info_disable_dark = 2131231673;
    public static final int miuix_appcompat_icon_info_disable_light = 2131231674;
    public static final int miuix_appcompat_icon_info_light = 2131231675;
    public static final int miuix_appcompat_icon_info_normal_dark = 2131231676;
    public static final int miuix_appcompat_icon_info_normal_light = 2131231677;
    public static final int miuix_appcompat_icon_personal_dark = 2131231678;
    public static final int miuix_appcompat_icon_personal_disable_dark = 2131231679;
    public static final int miuix_appcompat_icon_personal_disable_light = 2131231680;
    public static final int miuix_appcompat_icon_personal_light = 2131231681;
    public static final int miuix_appcompat_icon_personal_normal_dark = 2131231682;
    public static final int miuix_appcompat_icon_personal_normal_light = 2131231683;
    public static final int miuix_appcompat_icon_search_dark = 2131231684;
    public static final int miuix_appcompat_icon_search_disable_dark = 2131231685;
    public static final int miuix_appcompat_icon_search_disable_light = 2131231686;
    public static final int miuix_appcompat_icon_search_light = 2131231687;
    public static final int miuix_appcompat_icon_search_normal_dark = 2131231688;
    public static final int miuix_appcompat_icon_search_normal_light = 2131231689;
    public static final int miuix_appcompat_icon_settings_dark = 2131231690;
    public static final int miuix_appcompat_icon_settings_disable_dark = 2131231691;
    public static final int miuix_appcompat_icon_settings_disable_light = 2131231692;
    public static final int miuix_appcompat_icon_settings_light = 2131231693;
    public static final int miuix_appcompat_icon_settings_normal_dark = 2131231694;
    public static final int miuix_appcompat_icon_settings_normal_light = 2131231695;
    /**
     * immersion_item_bg_dark is 2131231696 and immersion_item_bg_light is 2131231701, five apart,
     * because the first and last pairs sort between them. The middle and single pairs and the
     * window_bg pair follow one apart, up to 2131231707.
     */
    public static final int miuix_appcompat_immersion_item_bg_dark = 2131231696;
    public static final int miuix_appcompat_immersion_item_bg_first_dark = 2131231697;
    public static final int miuix_appcompat_immersion_item_bg_first_light = 2131231698;
    public static final int miuix_appcompat_immersion_item_bg_last_dark = 2131231699;
    public static final int miuix_appcompat_immersion_item_bg_last_light = 2131231700;
    public static final int miuix_appcompat_immersion_item_bg_light = 2131231701;
    public static final int miuix_appcompat_immersion_item_bg_middle_dark = 2131231702;
    public static final int miuix_appcompat_immersion_item_bg_middle_light = 2131231703;
    public static final int miuix_appcompat_immersion_item_bg_single_dark = 2131231704;
    public static final int miuix_appcompat_immersion_item_bg_single_light = 2131231705;
    public static final int miuix_appcompat_immersion_window_bg_dark = 2131231706;
    public static final int miuix_appcompat_immersion_window_bg_light = 2131231707;
    /**
     * list_item_bg_dark is 2131231708 and list_item_bg_light is 2131231721, 13 apart. The twelve
     * dialog and dropdown_popup fields, 2131231709 to 2131231720, sort between the two names.
     */
    public static final int miuix_appcompat_list_item_bg_dark = 2131231708;
    public static final int miuix_appcompat_list_item_bg_dialog_dark = 2131231709;
    public static final int miuix_appcompat_list_item_bg_dialog_light = 2131231710;
    public static final int miuix_appcompat_list_item_bg_dropdown_popup_dark = 2131231711;
    public static final int miuix_appcompat_list_item_bg_dropdown_popup_first_dark = 2131231712;
    public static final int miuix_appcompat_list_item_bg_dropdown_popup_first_light = 2131231713;
    public static final int miuix_appcompat_list_item_bg_dropdown_popup_last_dark = 2131231714;
    public static final int miuix_appcompat_list_item_bg_dropdown_popup_last_light = 2131231715;
    public static final int miuix_appcompat_list_item_bg_dropdown_popup_light = 2131231716;
    public static final int miuix_appcompat_list_item_bg_dropdown_popup_middle_dark = 2131231717;
    public static final int miuix_appcompat_list_item_bg_dropdown_popup_middle_light = 2131231718;
    public static final int miuix_appcompat_list_item_bg_dropdown_popup_single_dark = 2131231719;
    public static final int miuix_appcompat_list_item_bg_dropdown_popup_single_light = 2131231720;
    public static final int miuix_appcompat_list_item_bg_light = 2131231721;
    public static final int miuix_appcompat_list_item_bg_multichoice_dark = 2131231722;
    public static final int miuix_appcompat_list_item_bg_multichoice_light = 2131231723;
    public static final int miuix_appcompat_list_item_bg_normal_dark = 2131231724;
    public static final int miuix_appcompat_list_item_bg_normal_light = 2131231725;
    public static final int miuix_appcompat_list_item_bg_pressed_dark = 2131231726;
    public static final int miuix_appcompat_list_item_bg_pressed_light = 2131231727;
    public static final int miuix_appcompat_list_item_bg_selected_dark = 2131231728;
    public static final int miuix_appcompat_list_item_bg_selected_light = 2131231729;
    public static final int miuix_appcompat_list_menu_bg_dark = 2131231730;
    public static final int miuix_appcompat_list_menu_bg_light = 2131231731;
    public static final int miuix_appcompat_list_menu_item_bg_dark = 2131231732;
    public static final int miuix_appcompat_list_menu_item_bg_light = 2131231733;
    /**
     * The list_popup_ fields fill 18 numbers, 2131231734 to 2131231751. There are four each for
     * first, last, middle and single, and a plain item_bg pair at 2131231738 and 2131231739.
     */
    public static final int miuix_appcompat_list_popup_first_item_bg_normal_dark = 2131231734;
    public static final int miuix_appcompat_list_popup_first_item_bg_normal_light = 2131231735;
    public static final int miuix_appcompat_list_popup_first_item_bg_pressed_dark = 2131231736;
    public static final int miuix_appcompat_list_popup_first_item_bg_pressed_light = 2131231737;
    public static final int miuix_appcompat_list_popup_item_bg_dark = 2131231738;
    public static final int miuix_appcompat_list_popup_item_bg_light = 2131231739;
    public static final int miuix_appcompat_list_popup_last_item_bg_normal_dark = 2131231740;
    public static final int miuix_appcompat_list_popup_last_item_bg_normal_light = 2131231741;
    public static final int miuix_appcompat_list_popup_last_item_bg_pressed_dark = 2131231742;
    public static final int miuix_appcompat_list_popup_last_item_bg_pressed_light = 2131231743;
    public static final int miuix_appcompat_list_popup_middle_item_bg_normal_dark = 2131231744;
    public static final int miuix_appcompat_list_popup_middle_item_bg_normal_light = 2131231745;
    public static final int miuix_appcompat_list_popup_middle_item_bg_pressed_dark = 2131231746;
    public static final int miuix_appcompat_list_popup_middle_item_bg_pressed_light = 2131231747;
    public static final int miuix_appcompat_list_popup_single_item_bg_normal_dark = 2131231748;
    public static final int miuix_appcompat_list_popup_single_item_bg_normal_light = 2131231749;
    public static final int miuix_appcompat_list_popup_single_item_bg_pressed_dark = 2131231750;
    public static final int miuix_appcompat_list_popup_single_item_bg_pressed_light = 2131231751;
    /**
     * The list_small_item_ fields exist only in _light form: nine numbers, 2131231752 to
     * 2131231760, with no _dark counterparts declared.
     */
    public static final int miuix_appcompat_list_small_item_bg_light = 2131231752;
    public static final int miuix_appcompat_list_small_item_first_bg_normal_light = 2131231753;
    public static final int miuix_appcompat_list_small_item_first_bg_pressed_light = 2131231754;
    public static final int miuix_appcompat_list_small_item_last_bg_normal_light = 2131231755;
    public static final int miuix_appcompat_list_small_item_last_bg_pressed_light = 2131231756;
    public static final int miuix_appcompat_list_small_item_middle_bg_normal_light = 2131231757;
    public static final int miuix_appcompat_list_small_item_middle_bg_pressed_light = 2131231758;
    public static final int miuix_appcompat_list_small_item_single_bg_normal_light = 2131231759;
    public static final int miuix_appcompat_list_small_item_single_bg_pressed_light = 2131231760;
    public static final int miuix_appcompat_list_view_item_group_header_bg_dark = 2131231761;
    public static final int miuix_appcompat_list_view_item_group_header_bg_light = 2131231762;
    /**
     * The message_view_bg fields are three kinds (error, guide, warning), each a _dark/_light pair
     * one apart, over 2131231763 to 2131231768.
     */
    public static final int miuix_appcompat_message_view_bg_error_dark = 2131231763;
    public static final int miuix_appcompat_message_view_bg_error_light = 2131231764;
    public static final int miuix_appcompat_message_view_bg_guide_dark = 2131231765;
    public static final int miuix_appcompat_message_view_bg_guide_light = 2131231766;
    public static final int miuix_appcompat_message_view_bg_warning_dark = 2131231767;
    public static final int miuix_appcompat_message_view_bg_warning_light = 2131231768;
    /**
     * In the number_picker_ fields the plain name stands where other groups have _light, and it
     * pairs with a _dark name one above it: bg is 2131231769 and bg_dark is 2131231770. The eight
     * fields end at 2131231776.
     */
    public static final int miuix_appcompat_number_picker_bg = 2131231769;
    public static final int miuix_appcompat_number_picker_bg_dark = 2131231770;
    public static final int miuix_appcompat_number_picker_bg_normal = 2131231771;
    public static final int miuix_appcompat_number_picker_bg_normal_dark = 2131231772;
    public static final int miuix_appcompat_number_picker_big_bg = 2131231773;
    public static final int miuix_appcompat_number_picker_big_bg_dark = 2131231774;
    public static final int miuix_appcompat_number_picker_big_bg_normal = 2131231775;
    public static final int miuix_appcompat_number_picker_big_bg_normal_dark = 2131231776;
    /**
     * The four popup_mask_ fields are consecutive, 2131231777 to 2131231780. Nothing in the class
     * ties the digit in a name to its value, so refer to each by name rather than computing from
     * the digit.
     */
    public static final int miuix_appcompat_popup_mask_1 = 2131231777;
    public static final int miuix_appcompat_popup_mask_2 = 2131231778;
    public static final int miuix_appcompat_popup_mask_3 = 2131231779;
    public static final int miuix_appcompat_popup_mask_4 = 2131231780;
    /**
     * The progressbar_ fields are six _dark/_light pairs, each one apart, which fill the twelve
     * numbers 2131231781 to 2131231792.
     */
    public static final int miuix_appcompat_progressbar_horizontal_bg_dark = 2131231781;
    public static final int miuix_appcompat_progressbar_horizontal_bg_light = 2131231782;
    public static final int miuix_appcompat_progressbar_horizontal_dark = 2131231783;
    public static final int miuix_appcompat_progressbar_horizontal_light = 2131231784;
    public static final int miuix_appcompat_progressbar_horizontal_primary_dark = 2131231785;
    public static final int miuix_appcompat_progressbar_horizontal_primary_light = 2131231786;
    public static final int miuix_appcompat_progressbar_indeterminate_bg_dark = 2131231787;
    public static final int miuix_appcompat_progressbar_indeterminate_bg_light = 2131231788;
    public static final int miuix_appcompat_progressbar_indeterminate_circle_dark = 2131231789;
    public static final int miuix_appcompat_progressbar_indeterminate_circle_light = 2131231790;
    public static final int miuix_appcompat_progressbar_indeterminate_dark = 2131231791;
    public static final int miuix_appcompat_progressbar_indeterminate_light = 2131231792;
    /**
     * The ratingbar_ fields take ten consecutive numbers, 2131231793 to 2131231802, with no
     * dark/light split. The star fields come in off/on pairs for the large, default and small
     * names.
     */
    public static final int miuix_appcompat_ratingbar = 2131231793;
    public static final int miuix_appcompat_ratingbar_indicator = 2131231794;
    public static final int miuix_appcompat_ratingbar_indicator_large = 2131231795;
    public static final int miuix_appcompat_ratingbar_indicator_small = 2131231796;
    public static final int miuix_appcompat_ratingbar_star_large_off = 2131231797;
    public static final int miuix_appcompat_ratingbar_star_large_on = 2131231798;
    public static final int miuix_appcompat_ratingbar_star_off = 2131231799;
    public static final int miuix_appcompat_ratingbar_star_on = 2131231800;
    public static final int miuix_appcompat_ratingbar_star_small_off = 2131231801;
    public static final int miuix_appcompat_ratingbar_star_small_on = 2131231802;
    /**
     * The scrollbar pair and the search_mode_ fields run consecutively from 2131231803 to
     * 2131231811. search_mode_trans_bg, the last, has no dark/light variant.
     */
    public static final int miuix_appcompat_scrollbar_thumb_vertical_dark = 2131231803;
    public static final int miuix_appcompat_scrollbar_thumb_vertical_light = 2131231804;
    public static final int miuix_appcompat_search_mode_bg_dark = 2131231805;
    public static final int miuix_appcompat_search_mode_bg_light = 2131231806;
    public static final int miuix_appcompat_search_mode_edit_text_bg_dark = 2131231807;
    public static final int miuix_appcompat_search_mode_edit_text_bg_light = 2131231808;
    public static final int miuix_appcompat_search_mode_input_bg_dark = 2131231809;
    public static final int miuix_appcompat_search_mode_input_bg_light = 2131231810;
    public static final int miuix_appcompat_search_mode_trans_bg = 2131231811;
    public static final int miuix_appcompat_seekbar_progress_bg_dark = 2131231812;
    public static final int miuix_appcompat_seekbar_progress_bg_light = 2131231813;
    public static final int miuix_appcompat_seekbar_progress_dark = 2131231814;
    public static final int miuix_appcompat_seekbar_progress_light = 2131231815;
    public static final int miuix_appcompat_settings_window_bg_dark = 2131231816;
    public static final int miuix_appcompat_settings_window_bg_light = 2131231817;
    /**
     * The sliding_btn_ fields fill 22 numbers, 2131231818 to 2131231839. The slider_off and
     * slider_on groups each use six fields in the dark, light, normal pair, pressed pair order,
     * and the group ends with two single entries.
     */
    public static final int miuix_appcompat_sliding_btn_bar_off_dark = 2131231818;
    public static final int miuix_appcompat_sliding_btn_bar_off_light = 2131231819;
    public static final int miuix_appcompat_sliding_btn_bar_on_dark = 2131231820;
    public static final int miuix_appcompat_sliding_btn_bar_on_light = 2131231821;
    public static final int miuix_appcompat_sliding_btn_bg_dark = 2131231822;
    public static final int miuix_appcompat_sliding_btn_bg_light = 2131231823;
    public static final int miuix_appcompat_sliding_btn_frame_dark = 2131231824;
    public static final int miuix_appcompat_sliding_btn_frame_light = 2131231825;
    public static final int miuix_appcompat_sliding_btn_slider_off_dark = 2131231826;
    public static final int miuix_appcompat_sliding_btn_slider_off_light = 2131231827;
    public static final int miuix_appcompat_sliding_btn_slider_off_normal_dark = 2131231828;
    public static final int miuix_appcompat_sliding_btn_slider_off_normal_light = 2131231829;
    public static final int miuix_appcompat_sliding_btn_slider_off_pressed_dark = 2131231830;
    public static final int miuix_appcompat_sliding_btn_slider_off_pressed_light = 2131231831;
    public static final int miuix_appcompat_sliding_btn_slider_on_dark = 2131231832;
    public static final int miuix_appcompat_sliding_btn_slider_on_light = 2131231833;
    public static final int miuix_appcompat_sliding_btn_slider_on_normal_dark = 2131231834;
    public static final int miuix_appcompat_sliding_btn_slider_on_normal_light = 2131231835;
    public static final int miuix_appcompat_sliding_btn_slider_on_pressed_dark = 2131231836;
    public static final int miuix_appcompat_sliding_btn_slider_on_pressed_light = 2131231837;
    public static final int miuix_appcompat_sliding_btn_slider_shadow = 2131231838;
    public static final int miuix_appcompat_sliding_btn_slider_stroke_light = 2131231839;
    public static final int miuix_appcompat_spinner_bg = 2131231840;
    public static final int miuix_appcompat_spinner_bg_dark = 2131231841;
    public static final int miuix_appcompat_spinner_popup_item_bg_dark = 2131231842;
    public static final int miuix_appcompat_spinner_popup_item_bg_light = 2131231843;
    /**
     * The text_cursor pair comes first. Each text_select_handle position then has four fields
     * (plain, _dark, _light, _mtrl_alpha), which fill 2131231846 to 2131231857, so left_dark is
     * the plain left value plus 1.
     */
    public static final int miuix_appcompat_text_cursor_dark = 2131231844;
    public static final int miuix_appcompat_text_cursor_light = 2131231845;
    public static final int miuix_appcompat_text_select_handle_left = 2131231846;
    public static final int miuix_appcompat_text_select_handle_left_dark = 2131231847;
    public static final int miuix_appcompat_text_select_handle_left_light = 2131231848;
    public static final int miuix_appcompat_text_select_handle_left_mtrl_alpha = 2131231849;
    public static final int miuix_appcompat_text_select_handle_middle = 2131231850;
    public static final int miuix_appcompat_text_select_handle_middle_dark = 2131231851;
    public static final int miuix_appcompat_text_select_handle_middle_light = 2131231852;
    public static final int miuix_appcompat_text_select_handle_middle_mtrl_alpha = 2131231853;
    public static final int miuix_appcompat_text_select_handle_right = 2131231854;
    public static final int miuix_appcompat_text_select_handle_right_dark = 2131231855;
    public static final int miuix_appcompat_text_select_handle_right_light = 2131231856;
    public static final int miuix_appcompat_text_select_handle_right_mtrl_alpha = 2131231857;
    /**
     * The window_bg_ fields are three pairs (plain, navigation, secondary), each one apart, from
     * 2131231858 to 2131231863. window_content_mask_navigation follows at 2131231864.
     */
    public static final int miuix_appcompat_window_bg_dark = 2131231858;
    public static final int miuix_appcompat_window_bg_light = 2131231859;
    public static final int miuix_appcompat_window_bg_navigation_dark = 2131231860;
    public static final int miuix_appcompat_window_bg_navigation_light = 2131231861;
    public static final int miuix_appcompat_window_bg_secondary_dark = 2131231862;
    public static final int miuix_appcompat_window_bg_secondary_light = 2131231863;
    public static final int miuix_appcompat_window_content_mask_navigation = 2131231864;
    /**
     * The second blank final. The static block assigns it 2131231865, the number between its
     * neighbours 2131231864 and 2131231866. Like the first one, it cannot serve as a switch case
     * label, and reading it from another class initializes DrawableIds first.
     */
    public static final int miuix_appcompat_window_content_mask_oled;
    public static final int miuix_appcompat_window_dialog_bg_dark = 2131231866;
    public static final int miuix_appcompat_window_dialog_bg_light = 2131231867;
    public static final int miuix_appcompat_window_search_mask = 2131231868;
    public static final int miuix_appcompat_window_search_mask_navigation = 2131231869;
    /**
     * The miuix_ic_omit pair, 2131231870 and 2131231871, closes the miuix_ prefix block. The next
     * field, at 2131231966, follows 94 numbers with no field (2131231872 to 2131231965).
     */
    public static final int miuix_ic_omit = 2131231870;
    public static final int miuix_ic_omit_selected = 2131231871;
    /**
     * The miuix_sbl_ fields take nine consecutive numbers, 2131231966 to 2131231974. Four
     * indicator fields pair blue and gray variants, at 2131231969 to 2131231972.
     */
    public static final int miuix_sbl_loading_progress_bg_light = 2131231966;
    public static final int miuix_sbl_loading_progress_circle_light = 2131231967;
    public static final int miuix_sbl_loading_progress_circle_light_svg = 2131231968;
    public static final int miuix_sbl_simple_indicator_locked_body_blue = 2131231969;
    public static final int miuix_sbl_simple_indicator_locked_body_gray = 2131231970;
    public static final int miuix_sbl_simple_indicator_locked_header_blue = 2131231971;
    public static final int miuix_sbl_simple_indicator_locked_header_gray = 2131231972;
    public static final int miuix_sbl_tracking_progress_circle_bg = 2131231973;
    public static final int miuix_sbl_tracking_progress_ellipse_bg = 2131231974;
    /**
     * The stretchable_widget_state pair, 2131231975 and 2131231976, ends the miuix_ fields. Three
     * numbers with no field (2131231977 to 2131231979) come before notification_action_background.
     */
    public static final int miuix_stretchable_widget_state_collapse = 2131231975;
    public static final int miuix_stretchable_widget_state_expand = 2131231976;
    /**
     * The notification_ fields and notify_panel_notification_icon_bg fill the twelve numbers
     * 2131231980 to 2131231991 with no gaps.
     */
    public static final int notification_action_background = 2131231980;
    public static final int notification_bg = 2131231981;
    public static final int notification_bg_low = 2131231982;
    public static final int notification_bg_low_normal = 2131231983;
    public static final int notification_bg_low_pressed = 2131231984;
    public static final int notification_bg_normal = 2131231985;
    public static final int notification_bg_normal_pressed = 2131231986;
    public static final int notification_icon_background = 2131231987;
    public static final int notification_template_icon_bg = 2131231988;
    public static final int notification_template_icon_low_bg = 2131231989;
    public static final int notification_tile_bg = 2131231990;
    public static final int notify_panel_notification_icon_bg = 2131231991;
    /**
     * The tooltip_frame pair is 2131232111 and 2131232112, after the largest gap in the class: 119
     * numbers with no field, from 2131231992 to 2131232110.
     */
    public static final int tooltip_frame_dark = 2131232111;
    public static final int tooltip_frame_light = 2131232112;
    /**
     * The word_photo_bg pair, 2131232141 and 2131232142, follows 28 numbers with no field.
     * 2131232142 is the largest value here and leaves 16251505 below Integer.MAX_VALUE, so adding
     * a few thousand more ids above it stays within int range.
     */
    public static final int word_photo_bg_dark = 2131232141;
    public static final int word_photo_bg_light = 2131232142;

    static {
        // Runs once during class initialization, when this class is first actively used. The
        // literal-initialized fields already hold their values before this block runs. Javac does
        // not check that this number differs from every other field, so uniqueness depends on
        // picking a number no other field uses; 2131231199 is one.
        miuix_appcompat_action_bar_subtitle_bg_land = 2131231199;
        // The second blank-final assignment. If this line were removed or duplicated, javac would
        // reject the class, since a blank static final must be assigned exactly once in a static
        // initializer. The value 2131231865 fills the single number between
        // window_content_mask_navigation and window_dialog_bg_dark.
        miuix_appcompat_window_content_mask_oled = 2131231865;
    }
}
