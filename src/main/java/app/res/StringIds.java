/*
 * Maps string names to int identifiers sharing the high half 0x7f0d. It mixes inline compile-time
 * constants with blank finals that the static block fills in at class initialization.
 */
package app.res;

/**
 * Values are unique and ascend in declaration order. They run from 0x7f0d0000 to 0x7f0d001a and
 * then jump to 0x7f0d0065 and 0x7f0d0066, so they cannot be treated as a dense range.
 */
public final class StringIds {
    public static final int abc_action_bar_home_description  =  0x7f0d0000 ;

    public static final int abc_action_bar_up_description;

    public static final int abc_action_menu_overflow_description  =  0x7f0d0002 ;

    public static final int abc_action_mode_done  =  0x7f0d0003 ;

    public static final int abc_activity_chooser_view_see_all  =  0x7f0d0004 ;

    public static final int abc_activitychooserview_choose_application  =  0x7f0d0005 ;

    public static final int abc_capital_off  =  0x7f0d0006 ;

    public static final int abc_capital_on  =  0x7f0d0007 ;

    /**
     * The ten shortcut-label fields from here through abc_prepend_shortcut_label are all blank.
     * They take the consecutive values 0x7f0d0008 to 0x7f0d0011 from the static block.
     */
    public static final int abc_menu_alt_shortcut_label;

    public static final int abc_menu_ctrl_shortcut_label;

    public static final int abc_menu_delete_shortcut_label;

    public static final int abc_menu_enter_shortcut_label;

    public static final int abc_menu_function_shortcut_label;

    public static final int abc_menu_meta_shortcut_label;

    public static final int abc_menu_shift_shortcut_label;

    public static final int abc_menu_space_shortcut_label;

    public static final int abc_menu_sym_shortcut_label;

    public static final int abc_prepend_shortcut_label;

    public static final int abc_search_hint  =  0x7f0d0012 ;

    public static final int abc_searchview_description_clear  =  0x7f0d0013 ;

    public static final int abc_searchview_description_query  =  0x7f0d0014 ;

    public static final int abc_searchview_description_search;

    public static final int abc_searchview_description_submit  =  0x7f0d0016 ;

    public static final int abc_searchview_description_voice  =  0x7f0d0017 ;

    public static final int abc_shareactionprovider_share_with  =  0x7f0d0018 ;

    public static final int abc_shareactionprovider_share_with_application  =  0x7f0d0019 ;

    public static final int abc_toolbar_collapse_description  =  0x7f0d001a ;

    public static final int search_menu_title  =  0x7f0d0065 ;

    public static final int status_bar_notification_info_overflow  =  0x7f0d0066 ;

    // Assigned here rather than inline so they are not compile-time constants
    static {
        // Each blank final above must be assigned here exactly once. These assignments give
        // abc_action_bar_up_description 0x7f0d0001 and abc_searchview_description_search
        // 0x7f0d0015, which are read at run time, unlike their inline neighbours whose values are
        // compiled into callers.
        abc_action_bar_up_description  =  0x7f0d0001 ;
        abc_menu_alt_shortcut_label  =  0x7f0d0008 ;
        abc_menu_ctrl_shortcut_label  =  0x7f0d0009 ;
        abc_menu_delete_shortcut_label  =  0x7f0d000a ;
        abc_menu_enter_shortcut_label  =  0x7f0d000b ;
        abc_menu_function_shortcut_label  =  0x7f0d000c ;
        abc_menu_meta_shortcut_label  =  0x7f0d000d ;
        abc_menu_shift_shortcut_label  =  0x7f0d000e ;
        abc_menu_space_shortcut_label  =  0x7f0d000f ;
        abc_menu_sym_shortcut_label  =  0x7f0d0010 ;
        abc_prepend_shortcut_label  =  0x7f0d0011 ;
        abc_searchview_description_search  =  0x7f0d0015 ;
    }
}
