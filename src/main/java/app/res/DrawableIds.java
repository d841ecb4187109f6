/*
 * Maps drawable names to int identifiers through public static final fields, all sharing the high
 * half 0x7f08 and rising in declaration order. There are two kinds of field, mixed together.
 * Fields with an inline literal are constant variables, and the Java compiler copies their values
 * into any class that reads them. Blank fields get their values from the static initializer when
 * the class is initialized, so readers fetch them from this class at run time. Callers need no
 * setup and no call order: reading a blank field triggers the initializer, while reading an inline
 * one does not.
 */
package app.res;

/**
 * Holds only static state. Every value is written once, either at compile time or during the
 * single run of the static initializer, and nothing here changes after class initialization
 * completes.
 */
public final class DrawableIds {
    /**
     * Blank final whose value 0x7f080006 comes from the static block below. Code elsewhere that
     * reads it compiles to a field access, so editing that assignment takes effect without
     * recompiling those callers. It cannot serve as a switch case label or an annotation element
     * value, because both need a constant expression.
     */
    public static final int abc_ab_share_pack_mtrl_alpha;

    /**
     * The inline literal makes this a compile-time constant. Its value 0x7f080007, which is
     * 2131230727, is written into the bytecode of each class that reads it, so after changing it
     * here those classes must be recompiled or they keep the old number.
     */
    public static final int abc_action_bar_item_background_material  =  0x7f080007 ;

    public static final int abc_btn_borderless_material;

    public static final int abc_btn_check_material;

    public static final int abc_btn_check_material_anim;

    /**
     * This inline constant 0x7f08000b directly follows the blank abc_btn_check_material_anim at
     * 0x7f08000a. Ordering by value interleaves both kinds of field, so a new entry must be
     * checked against both the field list and the static block for a clashing number.
     */
    public static final int abc_btn_check_to_on_mtrl_000  =  0x7f08000b ;

    public static final int abc_btn_check_to_on_mtrl_015  =  0x7f08000c ;

    public static final int abc_btn_colored_material;

    public static final int abc_btn_default_mtrl_shape;

    public static final int abc_btn_radio_material;

    public static final int abc_btn_radio_material_anim;

    public static final int abc_btn_radio_to_on_mtrl_000  =  0x7f080011 ;

    public static final int abc_btn_radio_to_on_mtrl_015  =  0x7f080012 ;

    public static final int abc_btn_switch_to_on_mtrl_00001  =  0x7f080013 ;

    public static final int abc_btn_switch_to_on_mtrl_00012  =  0x7f080014 ;

    public static final int abc_cab_background_internal_bg;

    public static final int abc_cab_background_top_material;

    public static final int abc_cab_background_top_mtrl_alpha;

    public static final int abc_control_background_material  =  0x7f080018 ;

    public static final int abc_dialog_material_background;

    public static final int abc_edit_text_material;

    public static final int abc_ic_ab_back_material;

    public static final int abc_ic_arrow_drop_right_black_24dp  =  0x7f08001c ;

    public static final int abc_ic_clear_material  =  0x7f08001d ;

    public static final int abc_ic_commit_search_api_mtrl_alpha;

    public static final int abc_ic_go_search_api_material  =  0x7f08001f ;

    public static final int abc_ic_menu_copy_mtrl_am_alpha;

    public static final int abc_ic_menu_cut_mtrl_alpha;

    public static final int abc_ic_menu_overflow_material  =  0x7f080022 ;

    public static final int abc_ic_menu_paste_mtrl_am_alpha;

    public static final int abc_ic_menu_selectall_mtrl_alpha;

    public static final int abc_ic_menu_share_mtrl_alpha;

    public static final int abc_ic_search_api_material  =  0x7f080026 ;

    public static final int abc_ic_star_black_16dp  =  0x7f080027 ;

    public static final int abc_ic_star_black_36dp  =  0x7f080028 ;

    public static final int abc_ic_star_black_48dp  =  0x7f080029 ;

    public static final int abc_ic_star_half_black_16dp  =  0x7f08002a ;

    public static final int abc_ic_star_half_black_36dp  =  0x7f08002b ;

    public static final int abc_ic_star_half_black_48dp  =  0x7f08002c ;

    public static final int abc_ic_voice_search_api_material  =  0x7f08002d ;

    public static final int abc_item_background_holo_dark  =  0x7f08002e ;

    public static final int abc_item_background_holo_light  =  0x7f08002f ;

    public static final int abc_list_divider_material  =  0x7f080030 ;

    public static final int abc_list_divider_mtrl_alpha;

    public static final int abc_list_focused_holo  =  0x7f080032 ;

    public static final int abc_list_longpressed_holo  =  0x7f080033 ;

    public static final int abc_list_pressed_holo_dark  =  0x7f080034 ;

    public static final int abc_list_pressed_holo_light  =  0x7f080035 ;

    public static final int abc_list_selector_background_transition_holo_dark  =  0x7f080036 ;

    public static final int abc_list_selector_background_transition_holo_light  =  0x7f080037 ;

    public static final int abc_list_selector_disabled_holo_dark  =  0x7f080038 ;

    public static final int abc_list_selector_disabled_holo_light  =  0x7f080039 ;

    public static final int abc_list_selector_holo_dark  =  0x7f08003a ;

    public static final int abc_list_selector_holo_light  =  0x7f08003b ;

    /**
     * Blank fields come in runs. This one through abc_ratingbar_small_material take 0x7f08003c to
     * 0x7f080040 in order, all set in the static block.
     */
    public static final int abc_menu_hardkey_panel_mtrl_mult;

    public static final int abc_popup_background_mtrl_mult;

    public static final int abc_ratingbar_indicator_material;

    public static final int abc_ratingbar_material;

    public static final int abc_ratingbar_small_material;

    public static final int abc_scrubber_control_off_mtrl_alpha  =  0x7f080041 ;

    public static final int abc_scrubber_control_to_pressed_mtrl_000  =  0x7f080042 ;

    public static final int abc_scrubber_control_to_pressed_mtrl_005  =  0x7f080043 ;

    public static final int abc_scrubber_primary_mtrl_alpha  =  0x7f080044 ;

    public static final int abc_scrubber_track_mtrl_alpha  =  0x7f080045 ;

    public static final int abc_seekbar_thumb_material;

    public static final int abc_seekbar_tick_mark_material;

    public static final int abc_seekbar_track_material;

    public static final int abc_spinner_mtrl_am_alpha;

    public static final int abc_spinner_textfield_background_material;

    public static final int abc_switch_thumb_material;

    public static final int abc_switch_track_mtrl_alpha;

    public static final int abc_tab_indicator_material;

    public static final int abc_tab_indicator_mtrl_alpha  =  0x7f08004e ;

    public static final int abc_text_cursor_material;

    public static final int abc_text_select_handle_left_mtrl_dark;

    public static final int abc_text_select_handle_left_mtrl_light;

    public static final int abc_text_select_handle_middle_mtrl_dark;

    public static final int abc_text_select_handle_middle_mtrl_light;

    public static final int abc_text_select_handle_right_mtrl_dark;

    public static final int abc_text_select_handle_right_mtrl_light;

    public static final int abc_textfield_activated_mtrl_alpha;

    public static final int abc_textfield_default_mtrl_alpha;

    public static final int abc_textfield_search_activated_mtrl_alpha;

    public static final int abc_textfield_search_default_mtrl_alpha;

    public static final int abc_textfield_search_material;

    /**
     * The low half jumps from 0x005b here to 0x0066 on the next field. An array indexed by value
     * minus 0x7f080000 would therefore have unused slots.
     */
    public static final int abc_vector_test  =  0x7f08005b ;

    public static final int btn_checkbox_checked_mtrl  =  0x7f080066 ;

    public static final int btn_checkbox_checked_to_unchecked_mtrl_animation  =  0x7f080067 ;

    public static final int btn_checkbox_unchecked_mtrl  =  0x7f080068 ;

    public static final int btn_checkbox_unchecked_to_checked_mtrl_animation  =  0x7f080069 ;

    public static final int btn_radio_off_mtrl  =  0x7f08006a ;

    public static final int btn_radio_off_to_on_mtrl_animation  =  0x7f08006b ;

    public static final int btn_radio_on_mtrl  =  0x7f08006c ;

    public static final int btn_radio_on_to_off_mtrl_animation  =  0x7f08006d ;

    /**
     * Every field from here to the end is an inline constant, so the range 0x7f0800b7 to
     * 0x7f0800d2 is fixed in the bytecode of every class that reads these names.
     */
    public static final int notification_action_background  =  0x7f0800b7 ;

    public static final int notification_bg  =  0x7f0800b8 ;

    public static final int notification_bg_low  =  0x7f0800b9 ;

    public static final int notification_bg_low_normal  =  0x7f0800ba ;

    public static final int notification_bg_low_pressed  =  0x7f0800bb ;

    public static final int notification_bg_normal  =  0x7f0800bc ;

    public static final int notification_bg_normal_pressed  =  0x7f0800bd ;

    public static final int notification_icon_background  =  0x7f0800be ;

    public static final int notification_template_icon_bg  =  0x7f0800bf ;

    public static final int notification_template_icon_low_bg  =  0x7f0800c0 ;

    public static final int notification_tile_bg  =  0x7f0800c1 ;

    public static final int notify_panel_notification_icon_bg  =  0x7f0800c2 ;

    public static final int tooltip_frame_dark  =  0x7f0800d1 ;

    public static final int tooltip_frame_light  =  0x7f0800d2 ;

    // Assigned here rather than inline so they are not compile-time constants
    static {
        // Each blank final declared above must be assigned exactly once in this block. Leaving one
        // out, or assigning it twice, is a compile error, so adding or removing a blank field
        // means editing both places. The block runs once, when the class is first initialized. For
        // example, reading DrawableIds.abc_ab_share_pack_mtrl_alpha from another class first runs
        // this block and then yields 0x7f080006, which is 2131230726.
        abc_ab_share_pack_mtrl_alpha  =  0x7f080006 ;
        abc_btn_borderless_material  =  0x7f080008 ;
        abc_btn_check_material  =  0x7f080009 ;
        abc_btn_check_material_anim  =  0x7f08000a ;
        abc_btn_colored_material  =  0x7f08000d ;
        abc_btn_default_mtrl_shape  =  0x7f08000e ;
        abc_btn_radio_material  =  0x7f08000f ;
        abc_btn_radio_material_anim  =  0x7f080010 ;
        abc_cab_background_internal_bg  =  0x7f080015 ;
        abc_cab_background_top_material  =  0x7f080016 ;
        abc_cab_background_top_mtrl_alpha  =  0x7f080017 ;
        abc_dialog_material_background  =  0x7f080019 ;
        abc_edit_text_material  =  0x7f08001a ;
        abc_ic_ab_back_material  =  0x7f08001b ;
        abc_ic_commit_search_api_mtrl_alpha  =  0x7f08001e ;
        abc_ic_menu_copy_mtrl_am_alpha  =  0x7f080020 ;
        abc_ic_menu_cut_mtrl_alpha  =  0x7f080021 ;
        abc_ic_menu_paste_mtrl_am_alpha  =  0x7f080023 ;
        abc_ic_menu_selectall_mtrl_alpha  =  0x7f080024 ;
        abc_ic_menu_share_mtrl_alpha  =  0x7f080025 ;
        abc_list_divider_mtrl_alpha  =  0x7f080031 ;
        abc_menu_hardkey_panel_mtrl_mult  =  0x7f08003c ;
        abc_popup_background_mtrl_mult  =  0x7f08003d ;
        abc_ratingbar_indicator_material  =  0x7f08003e ;
        abc_ratingbar_material  =  0x7f08003f ;
        abc_ratingbar_small_material  =  0x7f080040 ;
        abc_seekbar_thumb_material  =  0x7f080046 ;
        abc_seekbar_tick_mark_material  =  0x7f080047 ;
        abc_seekbar_track_material  =  0x7f080048 ;
        abc_spinner_mtrl_am_alpha  =  0x7f080049 ;
        abc_spinner_textfield_background_material  =  0x7f08004a ;
        abc_switch_thumb_material  =  0x7f08004b ;
        abc_switch_track_mtrl_alpha  =  0x7f08004c ;
        abc_tab_indicator_material  =  0x7f08004d ;
        abc_text_cursor_material  =  0x7f08004f ;
        abc_text_select_handle_left_mtrl_dark  =  0x7f080050 ;
        abc_text_select_handle_left_mtrl_light  =  0x7f080051 ;
        abc_text_select_handle_middle_mtrl_dark  =  0x7f080052 ;
        abc_text_select_handle_middle_mtrl_light  =  0x7f080053 ;
        abc_text_select_handle_right_mtrl_dark  =  0x7f080054 ;
        abc_text_select_handle_right_mtrl_light  =  0x7f080055 ;
        abc_textfield_activated_mtrl_alpha  =  0x7f080056 ;
        abc_textfield_default_mtrl_alpha  =  0x7f080057 ;
        abc_textfield_search_activated_mtrl_alpha  =  0x7f080058 ;
        abc_textfield_search_default_mtrl_alpha  =  0x7f080059 ;
        // Last assignment. Its value 0x7f08005a sits just below the inline abc_vector_test at
        // 0x7f08005b, which keeps the merged sequence strictly ascending with no value shared by
        // two names.
        abc_textfield_search_material  =  0x7f08005a ;
    }
}
