package cn.m4399.operate.wrap;

public final class R {
  private R() {}

  public static final class anim {
    private anim() {}

    public static final int ct_account_rotate_anim_iv=0x7f01000c;

    public static final int m4399_ope_banner_enter=0x7f01000d;

    public static final int m4399_ope_banner_exit=0x7f01000e;

    public static final int m4399_ope_dialog_slide_in_bottom=0x7f01000f;

    public static final int m4399_ope_dialog_slide_out_bottom=0x7f010010;

    public static final int m4399_ope_support_slide_in_left=0x7f010011;

    public static final int m4399_ope_support_slide_in_right=0x7f010012;

    public static final int m4399_ope_support_slide_out_left=0x7f010013;

    public static final int m4399_ope_support_slide_out_right=0x7f010014;

    public static final int m4399_rec_loading_anim=0x7f010015;
  }

  public static final class array {
    private array() {}

    public static final int m4399_webview_error_titles=0x7f020000;
  }

  public static final class color {
    private color() {}

    public static final int ct_account_color_label_privacy=0x7f050027;

    public static final int ct_account_other_text_selector=0x7f050028;

    public static final int m4399_color_accent=0x7f050057;

    public static final int m4399_color_accent_dark=0x7f050058;

    public static final int m4399_color_line=0x7f050059;

    public static final int m4399_color_primary=0x7f05005a;

    public static final int m4399_color_primary_dark=0x7f05005b;

    public static final int m4399_color_progress=0x7f05005c;

    public static final int m4399_color_ripple_grey=0x7f05005d;

    public static final int m4399_ope_announcement_dialog_not_tip=0x7f05005e;

    public static final int m4399_ope_announcement_dialog_scroll_bg=0x7f05005f;

    public static final int m4399_ope_bind_code_gray=0x7f050060;

    public static final int m4399_ope_bind_edit_font_color=0x7f050061;

    public static final int m4399_ope_bind_send_bg_pressed=0x7f050062;

    public static final int m4399_ope_bind_send_frame=0x7f050063;

    public static final int m4399_ope_color_333333=0x7f050064;

    public static final int m4399_ope_color_666666=0x7f050065;

    public static final int m4399_ope_color_888888=0x7f050066;

    public static final int m4399_ope_color_999999=0x7f050067;

    public static final int m4399_ope_color_bbbbbb=0x7f050068;

    public static final int m4399_ope_color_cccccc=0x7f050069;

    public static final int m4399_ope_color_e5e5e5=0x7f05006a;

    public static final int m4399_ope_color_eeeeee=0x7f05006b;

    public static final int m4399_ope_color_f1f1f1=0x7f05006c;

    public static final int m4399_ope_color_ff5b45=0x7f05006d;

    public static final int m4399_ope_color_ff6868=0x7f05006e;

    public static final int m4399_ope_color_ffa92d=0x7f05006f;

    public static final int m4399_ope_color_ffffff=0x7f050070;

    public static final int m4399_ope_color_primary=0x7f050071;

    public static final int m4399_ope_color_primary_dark=0x7f050072;

    public static final int m4399_ope_color_yellow=0x7f050073;

    public static final int m4399_ope_coupon_dialog_bg_center=0x7f050074;

    public static final int m4399_ope_coupon_dialog_bg_end=0x7f050075;

    public static final int m4399_ope_coupon_dialog_bg_start=0x7f050076;

    public static final int m4399_ope_coupon_dialog_content_get=0x7f050077;

    public static final int m4399_ope_coupon_dialog_content_get_bg=0x7f050078;

    public static final int m4399_ope_coupon_dialog_money=0x7f050079;

    public static final int m4399_ope_coupon_dialog_title=0x7f05007a;

    public static final int m4399_ope_dialog_left_btn_color=0x7f05007b;

    public static final int m4399_ope_perfect_line=0x7f05007c;

    public static final int m4399_ope_quit_color_fe5136=0x7f05007d;

    public static final int m4399_ope_selector_spannable_click=0x7f05007e;

    public static final int m4399_ope_text_enable_color=0x7f05007f;

    public static final int m4399_ope_verify_sms_code_disable_color=0x7f050080;

    public static final int m4399_pay_coupon_text=0x7f050081;

    public static final int m4399_pay_money_text=0x7f050082;

    public static final int m4399_rec_color_black_333333=0x7f050083;

    public static final int m4399_rec_color_black_f6f6f6=0x7f050084;

    public static final int m4399_rec_color_blue_33bdfc=0x7f050085;

    public static final int m4399_rec_color_dash_line=0x7f050086;

    public static final int m4399_rec_color_disabled=0x7f050087;

    public static final int m4399_rec_color_gray_bbbbbb=0x7f050088;

    public static final int m4399_rec_color_gray_e5e5e5=0x7f050089;

    public static final int m4399_rec_color_green_36c100=0x7f05008a;

    public static final int m4399_rec_color_grey=0x7f05008b;

    public static final int m4399_rec_color_history_record_item_bg=0x7f05008c;

    public static final int m4399_rec_color_orange_ff9515=0x7f05008d;

    public static final int m4399_rec_color_red_ff2c2c=0x7f05008e;

    public static final int m4399_rec_color_white=0x7f05008f;

    public static final int m4399_rec_record_editer_btn_bg_normal=0x7f050090;
  }

  public static final class dimen {
    private dimen() {}

    public static final int ct_activity_title_height=0x7f060052;

    public static final int ct_app_logon_size=0x7f060053;

    public static final int ct_app_logon_y_offset=0x7f060054;

    public static final int m4399_activity_spacing_h=0x7f060091;

    public static final int m4399_activity_spacing_v=0x7f060092;

    public static final int m4399_activity_title_height=0x7f060093;

    public static final int m4399_activity_title_text_size=0x7f060094;

    public static final int m4399_com_base_dialog_half_padding=0x7f060095;

    public static final int m4399_com_base_dialog_padding=0x7f060096;

    public static final int m4399_com_base_dialog_width=0x7f060097;

    public static final int m4399_dialog_action_btn_height=0x7f060098;

    public static final int m4399_dialog_max_content_height=0x7f060099;

    public static final int m4399_dialog_radius=0x7f06009a;

    public static final int m4399_dialog_spacing_h=0x7f06009b;

    public static final int m4399_dialog_spacing_v=0x7f06009c;

    public static final int m4399_dialog_width_medium=0x7f06009d;

    public static final int m4399_dialog_width_normal=0x7f06009e;

    public static final int m4399_font_12=0x7f06009f;

    public static final int m4399_font_14=0x7f0600a0;

    public static final int m4399_font_16=0x7f0600a1;

    public static final int m4399_font_20=0x7f0600a2;

    public static final int m4399_nav_icon_height=0x7f0600a3;

    public static final int m4399_nav_icon_width=0x7f0600a4;

    public static final int m4399_ope_aga_guest_auth_w=0x7f0600a5;

    public static final int m4399_ope_banner_width=0x7f0600a6;

    public static final int m4399_ope_bind_img_width=0x7f0600a7;

    public static final int m4399_ope_bind_input_button_height=0x7f0600a8;

    public static final int m4399_ope_bind_input_margin=0x7f0600a9;

    public static final int m4399_ope_bind_input_margin_left=0x7f0600aa;

    public static final int m4399_ope_bind_label_font_size=0x7f0600ab;

    public static final int m4399_ope_bind_label_margin=0x7f0600ac;

    public static final int m4399_ope_bind_padding_left=0x7f0600ad;

    public static final int m4399_ope_bind_padding_top=0x7f0600ae;

    public static final int m4399_ope_bind_phone_input_margin=0x7f0600af;

    public static final int m4399_ope_bind_title_font_size=0x7f0600b0;

    public static final int m4399_ope_coupon_arrow_width=0x7f0600b1;

    public static final int m4399_ope_coupon_navigation_padding=0x7f0600b2;

    public static final int m4399_ope_coupon_padding=0x7f0600b3;

    public static final int m4399_ope_coupon_select_height=0x7f0600b4;

    public static final int m4399_ope_coupon_select_width=0x7f0600b5;

    public static final int m4399_ope_dialog_common_height=0x7f0600b6;

    public static final int m4399_ope_dialog_common_width=0x7f0600b7;

    public static final int m4399_ope_dialog_radius=0x7f0600b8;

    public static final int m4399_ope_dialog_width_304=0x7f0600b9;

    public static final int m4399_ope_dialog_width_big=0x7f0600ba;

    public static final int m4399_ope_login_banner_width=0x7f0600bb;

    public static final int m4399_ope_maintain_dialog_height=0x7f0600bc;

    public static final int m4399_ope_notice_dialog_content_width=0x7f0600bd;

    public static final int m4399_ope_notice_dialog_scroll_height=0x7f0600be;

    public static final int m4399_ope_page_width=0x7f0600bf;

    public static final int m4399_ope_pay_success_margin=0x7f0600c0;

    public static final int m4399_ope_quick_auth_left_padding=0x7f0600c1;

    public static final int m4399_ope_quick_auth_margin_right=0x7f0600c2;

    public static final int m4399_ope_quit_dialog_width=0x7f0600c3;

    public static final int m4399_ope_quit_item_padding=0x7f0600c4;

    public static final int m4399_ope_quit_title_padding=0x7f0600c5;

    public static final int m4399_ope_share_height=0x7f0600c6;

    public static final int m4399_ope_share_width=0x7f0600c7;

    public static final int m4399_ope_verify_border_line_dimen=0x7f0600c8;

    public static final int m4399_ope_verify_code_btn_height_dimen=0x7f0600c9;

    public static final int m4399_ope_verify_code_btn_width_dimen=0x7f0600ca;

    public static final int m4399_ope_verify_sms_height_dimen=0x7f0600cb;

    public static final int m4399_ope_verify_sms_spacing_h=0x7f0600cc;

    public static final int m4399_radius_btn=0x7f0600cd;

    public static final int m4399_rec_card_width=0x7f0600ce;

    public static final int m4399_rec_dialog_width=0x7f0600cf;

    public static final int m4399_rec_edittext_height=0x7f0600d0;

    public static final int m4399_rec_gridview_hspacing=0x7f0600d1;

    public static final int m4399_rec_gridview_item_height=0x7f0600d2;

    public static final int m4399_rec_gridview_vspacing=0x7f0600d3;

    public static final int m4399_rec_input_tv_size=0x7f0600d4;

    public static final int m4399_rec_label_margin=0x7f0600d5;

    public static final int m4399_rec_paddingLeft=0x7f0600d6;

    public static final int m4399_rec_paddingRight=0x7f0600d7;

    public static final int m4399_rec_page_height=0x7f0600d8;

    public static final int m4399_rec_page_margin=0x7f0600d9;

    public static final int m4399_rec_page_margint_top=0x7f0600da;

    public static final int m4399_rec_page_width=0x7f0600db;

    public static final int m4399_rec_record_header_height=0x7f0600dc;

    public static final int m4399_rec_record_header_text_size=0x7f0600dd;

    public static final int m4399_rec_record_item_height=0x7f0600de;

    public static final int m4399_rec_record_item_text_size=0x7f0600df;

    public static final int m4399_rec_sum_btns_eara_height=0x7f0600e0;

    public static final int m4399_rec_title_height=0x7f0600e1;

    public static final int m4399_spacing_12=0x7f0600e2;

    public static final int m4399_spacing_14=0x7f0600e3;

    public static final int m4399_spacing_16=0x7f0600e4;

    public static final int m4399_spacing_18=0x7f0600e5;

    public static final int m4399_spacing_8=0x7f0600e6;
  }

  public static final class drawable {
    private drawable() {}

    public static final int ct_account_auth_login_btn_selector=0x7f070055;

    public static final int ct_account_auth_privacy_checkbox=0x7f070056;

    public static final int ct_account_auth_privacy_checked=0x7f070057;

    public static final int ct_account_auth_privacy_uncheck=0x7f070058;

    public static final int ct_account_auth_return_normal=0x7f070059;

    public static final int ct_account_auth_return_press=0x7f07005a;

    public static final int ct_account_auth_return_selector=0x7f07005b;

    public static final int ct_account_brand_logo=0x7f07005c;

    public static final int ct_account_default_app_logo=0x7f07005d;

    public static final int ct_account_dialog_cancel_selector=0x7f07005e;

    public static final int ct_account_dialog_confirm_selector=0x7f07005f;

    public static final int ct_account_dialog_conner_bg=0x7f070060;

    public static final int ct_account_login_loading_icon=0x7f070061;

    public static final int ct_account_logo_circle_shade=0x7f070062;

    public static final int ct_account_progressbar_gradient=0x7f070063;

    public static final int m4399_com_base_dialog_separator=0x7f0700fc;

    public static final int m4399_com_base_dialog_white_btn_bg=0x7f0700fd;

    public static final int m4399_com_base_dialog_yellow_btn_bg=0x7f0700fe;

    public static final int m4399_com_base_diaog_right_bg_normal=0x7f0700ff;

    public static final int m4399_com_png_ic_close=0x7f070100;

    public static final int m4399_ope_aga_selector_btn_bg=0x7f070101;

    public static final int m4399_ope_aga_selector_btn_text=0x7f070102;

    public static final int m4399_ope_aga_visitor_auth_tips=0x7f070103;

    public static final int m4399_ope_announcement_rec_ic_select=0x7f070104;

    public static final int m4399_ope_announcement_rec_ic_selected=0x7f070105;

    public static final int m4399_ope_anti_change_account=0x7f070106;

    public static final int m4399_ope_avatar_default=0x7f070107;

    public static final int m4399_ope_ball_pop_delete=0x7f070108;

    public static final int m4399_ope_ball_rubbish=0x7f070109;

    public static final int m4399_ope_ball_rubbish_in=0x7f07010a;

    public static final int m4399_ope_banner_bg=0x7f07010b;

    public static final int m4399_ope_bind_phone_bg=0x7f07010c;

    public static final int m4399_ope_bind_phone_disabled=0x7f07010d;

    public static final int m4399_ope_block_captcha_bar_fail=0x7f07010e;

    public static final int m4399_ope_block_captcha_bar_start=0x7f07010f;

    public static final int m4399_ope_block_captcha_bar_stop=0x7f070110;

    public static final int m4399_ope_block_captcha_bg=0x7f070111;

    public static final int m4399_ope_btn_right_bg_normal=0x7f070112;

    public static final int m4399_ope_captcha_loading_bg=0x7f070113;

    public static final int m4399_ope_captcha_refresh=0x7f070114;

    public static final int m4399_ope_checkbox_selector_not_tip=0x7f070115;

    public static final int m4399_ope_click_catpcha_text_bar_bg=0x7f070116;

    public static final int m4399_ope_click_catpcha_text_bar_fail_bg=0x7f070117;

    public static final int m4399_ope_close=0x7f070118;

    public static final int m4399_ope_common_alert_dialog_bg=0x7f070119;

    public static final int m4399_ope_common_alert_loading=0x7f07011a;

    public static final int m4399_ope_contact_nav=0x7f07011b;

    public static final int m4399_ope_coupon_dash_line_bg=0x7f07011c;

    public static final int m4399_ope_coupon_dialog_selector=0x7f07011d;

    public static final int m4399_ope_coupon_dialog_shape_bg=0x7f07011e;

    public static final int m4399_ope_coupon_dialog_shape_content_bg=0x7f07011f;

    public static final int m4399_ope_coupon_go=0x7f070120;

    public static final int m4399_ope_coupon_ic_refresh=0x7f070121;

    public static final int m4399_ope_coupon_layout_bg=0x7f070122;

    public static final int m4399_ope_coupon_layout_oval=0x7f070123;

    public static final int m4399_ope_coupon_selector=0x7f070124;

    public static final int m4399_ope_coupon_selector_radius=0x7f070125;

    public static final int m4399_ope_coupon_shape_bg_dotted_line=0x7f070126;

    public static final int m4399_ope_coupon_shape_bg_half_circle_bottom=0x7f070127;

    public static final int m4399_ope_coupon_shape_bg_half_circle_top=0x7f070128;

    public static final int m4399_ope_coupon_tip_ic_close=0x7f070129;

    public static final int m4399_ope_customer_service_btn_bg=0x7f07012a;

    public static final int m4399_ope_customer_service_input_bg=0x7f07012b;

    public static final int m4399_ope_dialog_bg=0x7f07012c;

    public static final int m4399_ope_dialog_button_bg_single=0x7f07012d;

    public static final int m4399_ope_dialog_submit_loading=0x7f07012e;

    public static final int m4399_ope_drawable_view_bg_green_bounded=0x7f07012f;

    public static final int m4399_ope_drawable_view_bg_grey_bounded=0x7f070130;

    public static final int m4399_ope_extension_top_nav_return_arrow=0x7f070131;

    public static final int m4399_ope_ic_close=0x7f070132;

    public static final int m4399_ope_ic_close_personal_center_landscape=0x7f070133;

    public static final int m4399_ope_ic_close_personal_center_port=0x7f070134;

    public static final int m4399_ope_img_default=0x7f070135;

    public static final int m4399_ope_input_bg=0x7f070136;

    public static final int m4399_ope_lint_arrow=0x7f070137;

    public static final int m4399_ope_notice_dialog_shape_bg=0x7f070138;

    public static final int m4399_ope_notice_layer_scrollbar_vertical_thumb=0x7f070139;

    public static final int m4399_ope_notice_layer_scrollbar_vertical_track=0x7f07013a;

    public static final int m4399_ope_pay_channel_arrow_right=0x7f07013b;

    public static final int m4399_ope_pay_channel_selector=0x7f07013c;

    public static final int m4399_ope_ping_green=0x7f07013d;

    public static final int m4399_ope_ping_lock=0x7f07013e;

    public static final int m4399_ope_ping_orange=0x7f07013f;

    public static final int m4399_ope_ping_red=0x7f070140;

    public static final int m4399_ope_pop_logo_four_hide=0x7f070141;

    public static final int m4399_ope_pop_logo_four_normal=0x7f070142;

    public static final int m4399_ope_pop_logo_lock=0x7f070143;

    public static final int m4399_ope_pop_logo_one_hide=0x7f070144;

    public static final int m4399_ope_pop_logo_one_normal=0x7f070145;

    public static final int m4399_ope_pop_logo_three_hide=0x7f070146;

    public static final int m4399_ope_pop_logo_three_normal=0x7f070147;

    public static final int m4399_ope_pop_logo_two_hide=0x7f070148;

    public static final int m4399_ope_pop_logo_two_normal=0x7f070149;

    public static final int m4399_ope_quick_auth_check_selector=0x7f07014a;

    public static final int m4399_ope_quick_auth_ic_selected=0x7f07014b;

    public static final int m4399_ope_quick_auth_ic_unselect=0x7f07014c;

    public static final int m4399_ope_quit_dialog_empty_label_bg=0x7f07014d;

    public static final int m4399_ope_quit_dialog_title_bg=0x7f07014e;

    public static final int m4399_ope_quit_gift_label_bg=0x7f07014f;

    public static final int m4399_ope_quit_strategy_label_bg=0x7f070150;

    public static final int m4399_ope_right_btn_bg=0x7f070151;

    public static final int m4399_ope_ripple_borderless_grey=0x7f070152;

    public static final int m4399_ope_ripple_r2_white_outline_grey=0x7f070153;

    public static final int m4399_ope_ripple_r4_green=0x7f070154;

    public static final int m4399_ope_ripple_rectangle_outline=0x7f070155;

    public static final int m4399_ope_ripple_rectangle_white=0x7f070156;

    public static final int m4399_ope_scroll_bar_thumb=0x7f070157;

    public static final int m4399_ope_scroll_bar_track=0x7f070158;

    public static final int m4399_ope_scrollbar_thumb_v=0x7f070159;

    public static final int m4399_ope_scrollbar_track_v=0x7f07015a;

    public static final int m4399_ope_selector_btn_get_coupon=0x7f07015b;

    public static final int m4399_ope_shape_dialog_coupon_nav_bg=0x7f07015c;

    public static final int m4399_ope_shape_dialog_personal_corner_right=0x7f07015d;

    public static final int m4399_ope_shape_dialog_personal_corner_top=0x7f07015e;

    public static final int m4399_ope_shape_dialog_select_coupon_bg=0x7f07015f;

    public static final int m4399_ope_shape_edt_cursor=0x7f070160;

    public static final int m4399_ope_shape_r2_outline_gray=0x7f070161;

    public static final int m4399_ope_shape_r4_gray_outline=0x7f070162;

    public static final int m4399_ope_shape_r4_green=0x7f070163;

    public static final int m4399_ope_shape_r4_green_dark=0x7f070164;

    public static final int m4399_ope_shape_r4_grey=0x7f070165;

    public static final int m4399_ope_shape_r4_white_outline=0x7f070166;

    public static final int m4399_ope_shape_view_bg_green=0x7f070167;

    public static final int m4399_ope_share_add=0x7f070168;

    public static final int m4399_ope_share_gamebox_icon=0x7f070169;

    public static final int m4399_ope_share_label_bg=0x7f07016a;

    public static final int m4399_ope_share_qq_icon=0x7f07016b;

    public static final int m4399_ope_share_weibo_icon=0x7f07016c;

    public static final int m4399_ope_share_weixin=0x7f07016d;

    public static final int m4399_ope_support_dialog_bg=0x7f07016e;

    public static final int m4399_ope_support_dialog_btn_negative_bg=0x7f07016f;

    public static final int m4399_ope_support_dialog_btn_positive_bg=0x7f070170;

    public static final int m4399_ope_support_dialog_btn_single_bg=0x7f070171;

    public static final int m4399_ope_support_ic_close=0x7f070172;

    public static final int m4399_ope_support_ic_left_arrow=0x7f070173;

    public static final int m4399_ope_support_nav_icon_bg=0x7f070174;

    public static final int m4399_ope_support_network_abnormal_large=0x7f070175;

    public static final int m4399_ope_support_network_abnormal_small=0x7f070176;

    public static final int m4399_ope_support_progress_bar_h_drawable=0x7f070177;

    public static final int m4399_ope_support_right_arrow_yellow=0x7f070178;

    public static final int m4399_ope_support_ripple_border_radius_grey=0x7f070179;

    public static final int m4399_ope_support_scroll_bar_bg=0x7f07017a;

    public static final int m4399_ope_support_webview_backward=0x7f07017b;

    public static final int m4399_ope_support_webview_backward_focused=0x7f07017c;

    public static final int m4399_ope_support_webview_backward_normal=0x7f07017d;

    public static final int m4399_ope_support_webview_close=0x7f07017e;

    public static final int m4399_ope_support_webview_close_focused=0x7f07017f;

    public static final int m4399_ope_support_webview_close_normal=0x7f070180;

    public static final int m4399_ope_upd_prg_inside_bg=0x7f070181;

    public static final int m4399_ope_upd_prg_outside_bg=0x7f070182;

    public static final int m4399_ope_upd_scroll_bar_bg=0x7f070183;

    public static final int m4399_ope_usercenter_right_arrow=0x7f070184;

    public static final int m4399_ope_verify_cancel_btn_selector=0x7f070185;

    public static final int m4399_ope_verify_confirm_btn_selector=0x7f070186;

    public static final int m4399_ope_verify_dialog_editor_bg=0x7f070187;

    public static final int m4399_ope_vip_arrow_right=0x7f070188;

    public static final int m4399_ope_vip_button_bg_left=0x7f070189;

    public static final int m4399_ope_vip_button_bg_right=0x7f07018a;

    public static final int m4399_ope_vip_page_bg=0x7f07018b;

    public static final int m4399_pay_card_radio_off_normal=0x7f07018c;

    public static final int m4399_pay_card_radio_off_pressed=0x7f07018d;

    public static final int m4399_pay_card_radio_on_pressed=0x7f07018e;

    public static final int m4399_pay_money_item_bg_normal=0x7f07018f;

    public static final int m4399_pay_money_item_bg_selected=0x7f070190;

    public static final int m4399_progress_alert_drawable=0x7f070191;

    public static final int m4399_progress_dialog_drawable=0x7f070192;

    public static final int m4399_rec_bottom_why=0x7f070193;

    public static final int m4399_rec_channel_label_bg=0x7f070194;

    public static final int m4399_rec_channel_label_gray_bg=0x7f070195;

    public static final int m4399_rec_channel_label_green_bg=0x7f070196;

    public static final int m4399_rec_coupon_chosed=0x7f070197;

    public static final int m4399_rec_coupon_goto_tips=0x7f070198;

    public static final int m4399_rec_coupon_goto_tips_normal=0x7f070199;

    public static final int m4399_rec_coupon_goto_tips_pressed=0x7f07019a;

    public static final int m4399_rec_coupon_right_arrow=0x7f07019b;

    public static final int m4399_rec_coupon_unchosed=0x7f07019c;

    public static final int m4399_rec_coupon_update=0x7f07019d;

    public static final int m4399_rec_dia_separator=0x7f07019e;

    public static final int m4399_rec_help_333=0x7f07019f;

    public static final int m4399_rec_multcard_drawable=0x7f0701a0;

    public static final int m4399_rec_no_coupon=0x7f0701a1;

    public static final int m4399_rec_no_record_indicator=0x7f0701a2;

    public static final int m4399_rec_order_failure=0x7f0701a3;

    public static final int m4399_rec_order_submit=0x7f0701a4;

    public static final int m4399_rec_order_success=0x7f0701a5;

    public static final int m4399_rec_record_body_gray_bg=0x7f0701a6;

    public static final int m4399_rec_record_editer_btn_bg=0x7f0701a7;

    public static final int m4399_rec_record_header_bg=0x7f0701a8;

    public static final int m4399_rec_sum_btn_bg=0x7f0701a9;

    public static final int m4399_rec_white_btn_bg=0x7f0701aa;

    public static final int m4399_rec_white_btn_normal=0x7f0701ab;

    public static final int m4399_rec_white_btn_pressed=0x7f0701ac;

    public static final int m4399_rec_yellow_btn_selected=0x7f0701ad;

    public static final int mobile_account_default_app_logo=0x7f07020e;

    public static final int unicom_account_brand_logo=0x7f0702a9;

    public static final int unicom_account_default_app_logo=0x7f0702aa;
  }

  public static final class id {
    private id() {}

    public static final int alert_cancel=0x7f08001c;

    public static final int alert_loading=0x7f08001d;

    public static final int alert_sure=0x7f08001e;

    public static final int alert_sure_tv=0x7f08001f;

    public static final int alert_title=0x7f080020;

    public static final int area_order_header=0x7f080023;

    public static final int ask_title=0x7f080024;

    public static final int assist_center_bind_id_card=0x7f080025;

    public static final int base_dialog_default_content=0x7f080027;

    public static final int base_dialog_default_title=0x7f080028;

    public static final int base_dialog_dismissable_title=0x7f080029;

    public static final int base_dialog_left_btn=0x7f08002a;

    public static final int base_dialog_ll_btns_container=0x7f08002b;

    public static final int base_dialog_main_content=0x7f08002c;

    public static final int base_dialog_right_btn=0x7f08002d;

    public static final int base_dialog_separator=0x7f08002e;

    public static final int base_dialog_title_erea=0x7f08002f;

    public static final int block_captcha_layout=0x7f080031;

    public static final int btn_cancel=0x7f080034;

    public static final int btn_dialog_left=0x7f080035;

    public static final int btn_dialog_right=0x7f080036;

    public static final int btn_paste=0x7f080037;

    public static final int card_img=0x7f08003b;

    public static final int card_item=0x7f08003c;

    public static final int card_tv=0x7f08003d;

    public static final int card_type_gridview=0x7f08003e;

    public static final int center_line=0x7f080041;

    public static final int channel_lv=0x7f080043;

    public static final int click_captcha_bar=0x7f080046;

    public static final int click_captcha_layout=0x7f080047;

    public static final int click_captcha_loading_view=0x7f080048;

    public static final int click_captcha_view=0x7f080049;

    public static final int client_phone=0x7f08004a;

    public static final int content=0x7f08004f;

    public static final int coupon_update=0x7f080051;

    public static final int coupon_update_img=0x7f080052;

    public static final int coupon_view=0x7f080053;

    public static final int ct_account_app_logo=0x7f080054;

    public static final int ct_account_brand_view=0x7f080055;

    public static final int ct_account_dialog_cancel=0x7f080056;

    public static final int ct_account_dialog_confirm=0x7f080057;

    public static final int ct_account_dialog_layout=0x7f080058;

    public static final int ct_account_dialog_privacy=0x7f080059;

    public static final int ct_account_insensitive_phone=0x7f08005a;

    public static final int ct_account_login_btn=0x7f08005b;

    public static final int ct_account_login_loading=0x7f08005c;

    public static final int ct_account_login_text=0x7f08005d;

    public static final int ct_account_nav_return=0x7f08005e;

    public static final int ct_account_other_login_way=0x7f08005f;

    public static final int ct_account_progressbar_gradient=0x7f080060;

    public static final int ct_account_webview=0x7f080061;

    public static final int ct_account_webview_return=0x7f080062;

    public static final int ct_auth_privacy_checkbox=0x7f080063;

    public static final int ct_auth_privacy_text=0x7f080064;

    public static final int dialog_content=0x7f08006a;

    public static final int dialog_title_container=0x7f08006b;

    public static final int frag_content=0x7f080076;

    public static final int go_help=0x7f080077;

    public static final int go_pay_view=0x7f080078;

    public static final int goto_pay=0x7f080079;

    public static final int id_code=0x7f080080;

    public static final int id_edittext=0x7f080081;

    public static final int id_message=0x7f080082;

    public static final int iv_dialog_title_logo=0x7f08008a;

    public static final int iv_dismiss=0x7f08008b;

    public static final int left_time_text=0x7f0801b1;

    public static final int left_tv=0x7f0801b2;

    public static final int left_view=0x7f0801b3;

    public static final int ll_coupon_container=0x7f0801ba;

    public static final int ll_record_container=0x7f0801bc;

    public static final int lv=0x7f0801bd;

    public static final int lv_order_list=0x7f0801bf;

    public static final int m4399_component_stub_msg_view=0x7f0801c0;

    public static final int m4399_component_tv_message=0x7f0801c1;

    public static final int m4399_fragment_container=0x7f0801c2;

    public static final int m4399_id_divider=0x7f0801c3;

    public static final int m4399_id_iv_cpb=0x7f0801c4;

    public static final int m4399_id_stub_negative_container=0x7f0801c5;

    public static final int m4399_id_stub_positive_container=0x7f0801c6;

    public static final int m4399_id_stub_vertical_divider=0x7f0801c7;

    public static final int m4399_id_tv_dialog_title=0x7f0801c8;

    public static final int m4399_id_tv_negative=0x7f0801c9;

    public static final int m4399_id_tv_positive=0x7f0801ca;

    public static final int m4399_id_tv_progress_message=0x7f0801cb;

    public static final int m4399_item_view_container=0x7f0801cc;

    public static final int m4399_native_webview=0x7f0801cd;

    public static final int m4399_nav_close=0x7f0801ce;

    public static final int m4399_nav_return=0x7f0801cf;

    public static final int m4399_nav_title=0x7f0801d0;

    public static final int m4399_nav_tools_container=0x7f0801d1;

    public static final int m4399_navigation_bar=0x7f0801d2;

    public static final int m4399_ope_id_atv_content=0x7f0801d3;

    public static final int m4399_ope_id_atv_title=0x7f0801d4;

    public static final int m4399_ope_id_banner_action_negative=0x7f0801d5;

    public static final int m4399_ope_id_banner_action_positive=0x7f0801d6;

    public static final int m4399_ope_id_banner_content=0x7f0801d7;

    public static final int m4399_ope_id_base_dialog_iv_close=0x7f0801d8;

    public static final int m4399_ope_id_base_dialog_tv_title=0x7f0801d9;

    public static final int m4399_ope_id_bpb_msg_code=0x7f0801da;

    public static final int m4399_ope_id_btn_get=0x7f0801db;

    public static final int m4399_ope_id_btn_get_coupon=0x7f0801dc;

    public static final int m4399_ope_id_cb_select_not_tip=0x7f0801dd;

    public static final int m4399_ope_id_divider_h=0x7f0801de;

    public static final int m4399_ope_id_edt_identify=0x7f0801df;

    public static final int m4399_ope_id_edt_input_code=0x7f0801e0;

    public static final int m4399_ope_id_edt_name=0x7f0801e1;

    public static final int m4399_ope_id_edt_phone=0x7f0801e2;

    public static final int m4399_ope_id_edt_question=0x7f0801e3;

    public static final int m4399_ope_id_edt_sms_code=0x7f0801e4;

    public static final int m4399_ope_id_edt_verify_code=0x7f0801e5;

    public static final int m4399_ope_id_fl_channel=0x7f0801e6;

    public static final int m4399_ope_id_fl_coupon=0x7f0801e7;

    public static final int m4399_ope_id_img_avatar=0x7f0801e8;

    public static final int m4399_ope_id_img_select=0x7f0801e9;

    public static final int m4399_ope_id_img_un_use=0x7f0801ea;

    public static final int m4399_ope_id_img_verify_code=0x7f0801eb;

    public static final int m4399_ope_id_iv_arrow=0x7f0801ec;

    public static final int m4399_ope_id_iv_back=0x7f0801ed;

    public static final int m4399_ope_id_iv_channel=0x7f0801ee;

    public static final int m4399_ope_id_iv_close=0x7f0801ef;

    public static final int m4399_ope_id_iv_empty=0x7f0801f0;

    public static final int m4399_ope_id_iv_left_corner=0x7f0801f1;

    public static final int m4399_ope_id_iv_pay_channel=0x7f0801f2;

    public static final int m4399_ope_id_iv_service=0x7f0801f3;

    public static final int m4399_ope_id_iv_top_corner=0x7f0801f4;

    public static final int m4399_ope_id_iv_update=0x7f0801f5;

    public static final int m4399_ope_id_iv_use=0x7f0801f6;

    public static final int m4399_ope_id_iv_warn_tip=0x7f0801f7;

    public static final int m4399_ope_id_ll=0x7f0801f8;

    public static final int m4399_ope_id_ll_account=0x7f0801f9;

    public static final int m4399_ope_id_ll_bind_phone=0x7f0801fa;

    public static final int m4399_ope_id_ll_center_pwd=0x7f0801fb;

    public static final int m4399_ope_id_ll_container=0x7f0801fc;

    public static final int m4399_ope_id_ll_content=0x7f0801fd;

    public static final int m4399_ope_id_ll_coupon=0x7f0801fe;

    public static final int m4399_ope_id_ll_detail=0x7f0801ff;

    public static final int m4399_ope_id_ll_empty=0x7f080200;

    public static final int m4399_ope_id_ll_empty_get_coupon=0x7f080201;

    public static final int m4399_ope_id_ll_get_code=0x7f080202;

    public static final int m4399_ope_id_ll_link=0x7f080203;

    public static final int m4399_ope_id_ll_logout_account=0x7f080204;

    public static final int m4399_ope_id_ll_money=0x7f080205;

    public static final int m4399_ope_id_ll_parent=0x7f080206;

    public static final int m4399_ope_id_ll_quit=0x7f080207;

    public static final int m4399_ope_id_ll_tip=0x7f080208;

    public static final int m4399_ope_id_ll_use=0x7f080209;

    public static final int m4399_ope_id_ll_vip_info=0x7f08020a;

    public static final int m4399_ope_id_ll_warn_tip=0x7f08020b;

    public static final int m4399_ope_id_lv=0x7f08020c;

    public static final int m4399_ope_id_nav=0x7f08020d;

    public static final int m4399_ope_id_niv_pay_channel=0x7f08020e;

    public static final int m4399_ope_id_pb_loading=0x7f08020f;

    public static final int m4399_ope_id_rl_item=0x7f080210;

    public static final int m4399_ope_id_rl_navigation=0x7f080211;

    public static final int m4399_ope_id_rl_parent=0x7f080212;

    public static final int m4399_ope_id_scroll_tip_text=0x7f080213;

    public static final int m4399_ope_id_switch_account=0x7f080214;

    public static final int m4399_ope_id_tv_account=0x7f080215;

    public static final int m4399_ope_id_tv_account_login=0x7f080216;

    public static final int m4399_ope_id_tv_agreement=0x7f080217;

    public static final int m4399_ope_id_tv_channel=0x7f080218;

    public static final int m4399_ope_id_tv_channel_supplement=0x7f080219;

    public static final int m4399_ope_id_tv_commit=0x7f08021a;

    public static final int m4399_ope_id_tv_condition=0x7f08021b;

    public static final int m4399_ope_id_tv_content=0x7f08021c;

    public static final int m4399_ope_id_tv_coupon_condition=0x7f08021d;

    public static final int m4399_ope_id_tv_coupon_quota=0x7f08021e;

    public static final int m4399_ope_id_tv_coupon_unit=0x7f08021f;

    public static final int m4399_ope_id_tv_destroy=0x7f080220;

    public static final int m4399_ope_id_tv_detail=0x7f080221;

    public static final int m4399_ope_id_tv_empty=0x7f080222;

    public static final int m4399_ope_id_tv_foreign=0x7f080223;

    public static final int m4399_ope_id_tv_identify=0x7f080224;

    public static final int m4399_ope_id_tv_label=0x7f080225;

    public static final int m4399_ope_id_tv_latest_label=0x7f080226;

    public static final int m4399_ope_id_tv_limit=0x7f080227;

    public static final int m4399_ope_id_tv_link=0x7f080228;

    public static final int m4399_ope_id_tv_login=0x7f080229;

    public static final int m4399_ope_id_tv_message=0x7f08022a;

    public static final int m4399_ope_id_tv_money=0x7f08022b;

    public static final int m4399_ope_id_tv_name=0x7f08022c;

    public static final int m4399_ope_id_tv_never_disturb=0x7f08022d;

    public static final int m4399_ope_id_tv_nick=0x7f08022e;

    public static final int m4399_ope_id_tv_other_login=0x7f08022f;

    public static final int m4399_ope_id_tv_pay_channel=0x7f080230;

    public static final int m4399_ope_id_tv_period=0x7f080231;

    public static final int m4399_ope_id_tv_quit_content=0x7f080232;

    public static final int m4399_ope_id_tv_quit_ic=0x7f080233;

    public static final int m4399_ope_id_tv_quota=0x7f080234;

    public static final int m4399_ope_id_tv_send=0x7f080235;

    public static final int m4399_ope_id_tv_sub_content=0x7f080236;

    public static final int m4399_ope_id_tv_tip=0x7f080237;

    public static final int m4399_ope_id_tv_title=0x7f080238;

    public static final int m4399_ope_id_tv_title_content=0x7f080239;

    public static final int m4399_ope_id_tv_to_game=0x7f08023a;

    public static final int m4399_ope_id_tv_un_use=0x7f08023b;

    public static final int m4399_ope_id_tv_validity=0x7f08023c;

    public static final int m4399_ope_id_tv_version=0x7f08023d;

    public static final int m4399_ope_id_tv_vip_nick_name=0x7f08023e;

    public static final int m4399_ope_id_tv_warn_tip_first_count=0x7f08023f;

    public static final int m4399_ope_id_tv_warn_tip_other_count=0x7f080240;

    public static final int m4399_ope_id_user_arrow=0x7f080241;

    public static final int m4399_ope_id_user_center_setting=0x7f080242;

    public static final int m4399_ope_id_user_setting_prompt=0x7f080243;

    public static final int m4399_ope_id_vcv_verify_code=0x7f080244;

    public static final int m4399_ope_id_view_dash_line=0x7f080245;

    public static final int m4399_ope_id_view_line=0x7f080246;

    public static final int m4399_ope_id_vip_birthday_container=0x7f080247;

    public static final int m4399_ope_id_vip_item_cleaner=0x7f080248;

    public static final int m4399_ope_id_vip_item_editor=0x7f080249;

    public static final int m4399_ope_id_vip_item_name=0x7f08024a;

    public static final int m4399_ope_id_vip_phone_no_container=0x7f08024b;

    public static final int m4399_ope_id_vip_qq_account_container=0x7f08024c;

    public static final int m4399_ope_id_vip_real_name_container=0x7f08024d;

    public static final int m4399_ope_ll_question=0x7f08024e;

    public static final int m4399_ope_share_gv_channel=0x7f08024f;

    public static final int m4399_ope_share_item_iv=0x7f080250;

    public static final int m4399_ope_share_item_tv=0x7f080251;

    public static final int m4399_ope_share_item_tv_label=0x7f080252;

    public static final int m4399_ope_share_iv_close=0x7f080253;

    public static final int m4399_ope_share_iv_pic=0x7f080254;

    public static final int m4399_ope_share_tv_tip=0x7f080255;

    public static final int m4399_ope_share_tv_title=0x7f080256;

    public static final int m4399_ope_share_view_channel_mask=0x7f080257;

    public static final int m4399_ope_share_view_line=0x7f080258;

    public static final int m4399_ope_sms_verify_confirm_btn=0x7f080259;

    public static final int m4399_ope_sms_verify_dialog_cancel_btn=0x7f08025a;

    public static final int m4399_ope_sms_verify_dialog_confirm_btn=0x7f08025b;

    public static final int m4399_ope_sms_verify_dialog_confirm_loading=0x7f08025c;

    public static final int m4399_ope_sms_verify_dialog_editor=0x7f08025d;

    public static final int m4399_ope_sms_verify_loading_view=0x7f08025e;

    public static final int m4399_ope_sms_verify_pic_view=0x7f08025f;

    public static final int m4399_ope_upd_ll_container_info=0x7f080260;

    public static final int m4399_ope_upd_ll_container_progress=0x7f080261;

    public static final int m4399_ope_upd_progress=0x7f080262;

    public static final int m4399_ope_upd_tv_completed_size=0x7f080263;

    public static final int m4399_ope_upd_tv_message=0x7f080264;

    public static final int m4399_ope_upd_tv_speed=0x7f080265;

    public static final int m4399_ope_upd_tv_state=0x7f080266;

    public static final int m4399_ope_upd_tv_time=0x7f080267;

    public static final int m4399_ope_verify_sms_code_label=0x7f080268;

    public static final int m4399_operate_nav_right=0x7f080269;

    public static final int m4399_smooth_progress_bar=0x7f08026a;

    public static final int m4399_sms_verify_code_btn=0x7f08026b;

    public static final int m4399_sms_verify_down_timer_text=0x7f08026c;

    public static final int m4399_sms_verify_phone_number=0x7f08026d;

    public static final int m4399_sms_verify_sms_code=0x7f08026e;

    public static final int m4399_webview_error_view_container=0x7f080270;

    public static final int m4399_webview_error_view_header=0x7f080271;

    public static final int m4399_webview_parent=0x7f080272;

    public static final int m4399_webview_stub_error_view=0x7f080273;

    public static final int m4399_webview_stub_inside_nav=0x7f080274;

    public static final int m4399_webview_stub_outside_nav=0x7f080275;

    public static final int mainView=0x7f08029a;

    public static final int main_coupon_icon=0x7f08029b;

    public static final int money_area=0x7f0802e1;

    public static final int nav=0x7f0802e3;

    public static final int navigation_back=0x7f0802e4;

    public static final int navigation_left=0x7f0802e5;

    public static final int origin_money=0x7f0802ec;

    public static final int passwd=0x7f0802ee;

    public static final int pay_eorder=0x7f0802ef;

    public static final int pay_result=0x7f0802f0;

    public static final int pay_result_img=0x7f0802f1;

    public static final int pay_result_order_num=0x7f0802f2;

    public static final int pay_result_product=0x7f0802f3;

    public static final int pay_result_short=0x7f0802f4;

    public static final int pay_result_warm=0x7f0802f5;

    public static final int pay_webview=0x7f0802f6;

    public static final int product_name=0x7f0802f9;

    public static final int rec_account=0x7f0802ff;

    public static final int rec_customer_qq=0x7f080300;

    public static final int rmd_gridview=0x7f080304;

    public static final int rmd_item=0x7f080305;

    public static final int role_info=0x7f080306;

    public static final int scrollView1=0x7f08030c;

    public static final int sdk_help_img=0x7f08030d;

    public static final int sdk_title_right=0x7f08030e;

    public static final int sdk_title_right_tv=0x7f08030f;

    public static final int seek_captcha_bar=0x7f08031a;

    public static final int seek_captcha_loading_view=0x7f08031b;

    public static final int seek_captcha_refresh=0x7f08031c;

    public static final int seek_captcha_refresh_countdown=0x7f08031d;

    public static final int seek_captcha_refresh_progress=0x7f08031e;

    public static final int seek_captcha_title=0x7f08031f;

    public static final int seek_captcha_view=0x7f080320;

    public static final int serial=0x7f080322;

    public static final int sum=0x7f080330;

    public static final int tel_number=0x7f080335;

    public static final int title=0x7f08033c;

    public static final int tv_coupon_url=0x7f080431;

    public static final int tv_dialog_msg=0x7f080432;

    public static final int tv_dialog_title=0x7f080433;

    public static final int tv_no_record=0x7f080436;

    public static final int tv_record_pmoney=0x7f08043a;

    public static final int tv_record_porder=0x7f08043b;

    public static final int tv_record_pstate=0x7f08043c;

    public static final int tv_record_ptime=0x7f08043d;

    public static final int tv_title=0x7f08043e;

    public static final int unit=0x7f080440;

    public static final int verify_content=0x7f080444;

    public static final int warm_tip=0x7f080446;
  }

  public static final class integer {
    private integer() {}

    public static final int m4399_duration_page_anim=0x7f090004;

    public static final int m4399_rec_record_row_porder_weight=0x7f090005;

    public static final int m4399_rec_record_row_pstate_weight=0x7f090006;

    public static final int m4399_rec_record_row_ptime_weight=0x7f090007;

    public static final int m4399_rec_rmd_gridview_column_num=0x7f090008;
  }

  public static final class layout {
    private layout() {}

    public static final int ct_account_auth_activity=0x7f0a001e;

    public static final int ct_account_privacy_dialog=0x7f0a001f;

    public static final int ct_account_privacy_webview_activity=0x7f0a0020;

    public static final int m4399_com_base_dialog=0x7f0a007b;

    public static final int m4399_com_base_dialog_default_sections=0x7f0a007c;

    public static final int m4399_ope_activation_dialog=0x7f0a007d;

    public static final int m4399_ope_aga_dialog=0x7f0a007e;

    public static final int m4399_ope_aga_pay_dialog=0x7f0a007f;

    public static final int m4399_ope_aga_visitor_dialog=0x7f0a0080;

    public static final int m4399_ope_auth_dialog=0x7f0a0081;

    public static final int m4399_ope_banner_anti_bubble=0x7f0a0082;

    public static final int m4399_ope_banner_coupon=0x7f0a0083;

    public static final int m4399_ope_banner_login_greeting=0x7f0a0084;

    public static final int m4399_ope_banner_share_screenshot=0x7f0a0085;

    public static final int m4399_ope_bind_phone_dialog=0x7f0a0086;

    public static final int m4399_ope_common_alert_dialog=0x7f0a0087;

    public static final int m4399_ope_common_dialog_foot=0x7f0a0088;

    public static final int m4399_ope_coupon_main_dialog=0x7f0a0089;

    public static final int m4399_ope_coupon_nav_tools_single_iv=0x7f0a008a;

    public static final int m4399_ope_coupon_select_item=0x7f0a008b;

    public static final int m4399_ope_customer_service_fragment=0x7f0a008c;

    public static final int m4399_ope_dialog_common=0x7f0a008d;

    public static final int m4399_ope_dialog_coupon_select=0x7f0a008e;

    public static final int m4399_ope_dialog_coupon_select_header=0x7f0a008f;

    public static final int m4399_ope_extension_nav_tools_iv_text=0x7f0a0090;

    public static final int m4399_ope_extension_nav_tools_single_text=0x7f0a0091;

    public static final int m4399_ope_fragment_pay_success=0x7f0a0092;

    public static final int m4399_ope_maintain_dialog=0x7f0a0093;

    public static final int m4399_ope_notice_main_dialog=0x7f0a0094;

    public static final int m4399_ope_pay_channel_item=0x7f0a0095;

    public static final int m4399_ope_quick_auth=0x7f0a0096;

    public static final int m4399_ope_quick_auth_item=0x7f0a0097;

    public static final int m4399_ope_quit_dialog=0x7f0a0098;

    public static final int m4399_ope_quit_item=0x7f0a0099;

    public static final int m4399_ope_select_navigation_bar=0x7f0a009a;

    public static final int m4399_ope_share_channel_item=0x7f0a009b;

    public static final int m4399_ope_share_dialog=0x7f0a009c;

    public static final int m4399_ope_support_activity=0x7f0a009d;

    public static final int m4399_ope_support_dialog_btn_negative=0x7f0a009e;

    public static final int m4399_ope_support_dialog_btn_positive=0x7f0a009f;

    public static final int m4399_ope_support_dialog_confirm_layout=0x7f0a00a0;

    public static final int m4399_ope_support_dialog_confirm_message=0x7f0a00a1;

    public static final int m4399_ope_support_dialog_couple_actions=0x7f0a00a2;

    public static final int m4399_ope_support_dialog_progress_layout=0x7f0a00a3;

    public static final int m4399_ope_support_divider_h=0x7f0a00a4;

    public static final int m4399_ope_support_divider_v=0x7f0a00a5;

    public static final int m4399_ope_support_fragment_html=0x7f0a00a6;

    public static final int m4399_ope_support_nav_bar_layout=0x7f0a00a7;

    public static final int m4399_ope_support_nav_tools_single_text=0x7f0a00a8;

    public static final int m4399_ope_support_progress_bar_h=0x7f0a00a9;

    public static final int m4399_ope_support_webview_layout=0x7f0a00aa;

    public static final int m4399_ope_support_webview_layout_abnormal=0x7f0a00ab;

    public static final int m4399_ope_support_webview_nav_inside=0x7f0a00ac;

    public static final int m4399_ope_support_webview_nav_outside=0x7f0a00ad;

    public static final int m4399_ope_sync_user_dialog=0x7f0a00ae;

    public static final int m4399_ope_uc_general_html=0x7f0a00af;

    public static final int m4399_ope_uc_general_html_dialog=0x7f0a00b0;

    public static final int m4399_ope_uc_main_html_dialog=0x7f0a00b1;

    public static final int m4399_ope_uc_setting_dialog=0x7f0a00b2;

    public static final int m4399_ope_uc_setting_item=0x7f0a00b3;

    public static final int m4399_ope_uc_vip_info_dialog=0x7f0a00b4;

    public static final int m4399_ope_uc_vip_info_item=0x7f0a00b5;

    public static final int m4399_ope_upgrade_dialog=0x7f0a00b6;

    public static final int m4399_ope_verify_block_fragment=0x7f0a00b7;

    public static final int m4399_ope_verify_block_layout=0x7f0a00b8;

    public static final int m4399_ope_verify_click_fragment=0x7f0a00b9;

    public static final int m4399_ope_verify_click_layout=0x7f0a00ba;

    public static final int m4399_ope_verify_code_loading=0x7f0a00bb;

    public static final int m4399_ope_verify_sms_dialog=0x7f0a00bc;

    public static final int m4399_ope_verify_sms_fragment=0x7f0a00bd;

    public static final int m4399_rec_account_info=0x7f0a00be;

    public static final int m4399_rec_channel_item=0x7f0a00bf;

    public static final int m4399_rec_channel_select_fragment=0x7f0a00c0;

    public static final int m4399_rec_common_bottom_help=0x7f0a00c1;

    public static final int m4399_rec_dialog_ask_phone=0x7f0a00c2;

    public static final int m4399_rec_dialog_request_verify=0x7f0a00c3;

    public static final int m4399_rec_help_contact=0x7f0a00c4;

    public static final int m4399_rec_help_item=0x7f0a00c5;

    public static final int m4399_rec_help_layout=0x7f0a00c6;

    public static final int m4399_rec_item_card=0x7f0a00c7;

    public static final int m4399_rec_item_record_header=0x7f0a00c8;

    public static final int m4399_rec_item_record_row=0x7f0a00c9;

    public static final int m4399_rec_item_rmd=0x7f0a00ca;

    public static final int m4399_rec_money_product=0x7f0a00cb;

    public static final int m4399_rec_page_duanxin_timer=0x7f0a00cc;

    public static final int m4399_rec_page_history_record=0x7f0a00cd;

    public static final int m4399_rec_page_main=0x7f0a00ce;

    public static final int m4399_rec_page_pay_activity=0x7f0a00cf;

    public static final int m4399_rec_page_pay_result=0x7f0a00d0;

    public static final int m4399_rec_page_pay_result_top=0x7f0a00d1;

    public static final int m4399_rec_page_pay_web=0x7f0a00d2;

    public static final int m4399_rec_page_sup_multi_card=0x7f0a00d3;

    public static final int m4399_rec_page_sup_single_card_miss=0x7f0a00d4;

    public static final int m4399_rec_sec_coupon=0x7f0a00d5;

    public static final int m4399_rec_sec_main_page_title=0x7f0a00d6;

    public static final int m4399_rec_sec_order_role_area=0x7f0a00d7;

    public static final int m4399_rec_sec_record_editor=0x7f0a00d8;

    public static final int m4399_rec_sec_scard_serial_psword_area=0x7f0a00d9;

    public static final int m4399_rec_sec_single_btn_area=0x7f0a00da;
  }

  public static final class raw {
    private raw() {}

    public static final int m4399_rec_paytype=0x7f0c0001;
  }

  public static final class string {
    private string() {}

    public static final int al_formatter_privacy_prompt=0x7f0d0027;

    public static final int al_two_formatter_privacy_prompt=0x7f0d0028;

    public static final int ct_account_action_confirm=0x7f0d002a;

    public static final int ct_account_action_return=0x7f0d002b;

    public static final int ct_account_auth_custom_privacy_text=0x7f0d002c;

    public static final int ct_account_auth_privacy_text=0x7f0d002d;

    public static final int ct_account_brand_text=0x7f0d002e;

    public static final int ct_account_default_app_name=0x7f0d002f;

    public static final int ct_account_error_not_pre_login=0x7f0d0030;

    public static final int ct_account_fmt_link_privacy_span=0x7f0d0031;

    public static final int ct_account_label_desensitise_phone_no_default=0x7f0d0032;

    public static final int ct_account_label_login_one_tap=0x7f0d0033;

    public static final int ct_account_label_other_channel=0x7f0d0034;

    public static final int ct_account_title_login_activity=0x7f0d0035;

    public static final int ct_account_title_privacy_activity=0x7f0d0036;

    public static final int m4399_action_cancel=0x7f0d006d;

    public static final int m4399_action_close=0x7f0d006e;

    public static final int m4399_action_confirm=0x7f0d006f;

    public static final int m4399_action_done=0x7f0d0070;

    public static final int m4399_action_goon=0x7f0d0071;

    public static final int m4399_action_retry=0x7f0d0072;

    public static final int m4399_action_return=0x7f0d0073;

    public static final int m4399_download_error_head=0x7f0d0074;

    public static final int m4399_download_error_io=0x7f0d0075;

    public static final int m4399_download_error_md5=0x7f0d0076;

    public static final int m4399_download_message_download_dir=0x7f0d0077;

    public static final int m4399_download_success_already=0x7f0d0078;

    public static final int m4399_download_toast_install_already=0x7f0d0079;

    public static final int m4399_download_toast_open_file=0x7f0d007a;

    public static final int m4399_download_toast_pending=0x7f0d007b;

    public static final int m4399_download_toast_running=0x7f0d007c;

    public static final int m4399_download_toast_success=0x7f0d007d;

    public static final int m4399_error_broken_state=0x7f0d007e;

    public static final int m4399_login_error_config_miss=0x7f0d007f;

    public static final int m4399_login_error_invalid_negotiation=0x7f0d0080;

    public static final int m4399_login_error_no_login_listener=0x7f0d0081;

    public static final int m4399_login_error_normal=0x7f0d0082;

    public static final int m4399_login_error_not_inited=0x7f0d0083;

    public static final int m4399_login_error_object_dead=0x7f0d0084;

    public static final int m4399_login_error_over_limit=0x7f0d0085;

    public static final int m4399_login_privacy_protocol_4399=0x7f0d0086;

    public static final int m4399_login_privacy_protocol_mobile=0x7f0d0087;

    public static final int m4399_login_privacy_protocol_telecom=0x7f0d0088;

    public static final int m4399_login_privacy_protocol_unicom=0x7f0d0089;

    public static final int m4399_login_sp_mobile=0x7f0d008a;

    public static final int m4399_login_sp_telecom=0x7f0d008b;

    public static final int m4399_login_sp_unicom=0x7f0d008c;

    public static final int m4399_login_volley_auth_failure_error=0x7f0d008d;

    public static final int m4399_login_volley_client_error=0x7f0d008e;

    public static final int m4399_login_volley_network_error=0x7f0d008f;

    public static final int m4399_login_volley_no_connection_error=0x7f0d0090;

    public static final int m4399_login_volley_parse_error=0x7f0d0091;

    public static final int m4399_login_volley_server_error=0x7f0d0092;

    public static final int m4399_login_volley_timeout_error=0x7f0d0093;

    public static final int m4399_network_error_auth_failure=0x7f0d0094;

    public static final int m4399_network_error_client=0x7f0d0095;

    public static final int m4399_network_error_network=0x7f0d0096;

    public static final int m4399_network_error_no_connection=0x7f0d0097;

    public static final int m4399_network_error_normal=0x7f0d0098;

    public static final int m4399_network_error_parse=0x7f0d0099;

    public static final int m4399_network_error_server=0x7f0d009a;

    public static final int m4399_network_error_timeout=0x7f0d009b;

    public static final int m4399_ope_account_abnormal=0x7f0d009c;

    public static final int m4399_ope_account_activation_activate_success=0x7f0d009d;

    public static final int m4399_ope_account_activation_get=0x7f0d009e;

    public static final int m4399_ope_account_activation_hint=0x7f0d009f;

    public static final int m4399_ope_account_activation_no_null=0x7f0d00a0;

    public static final int m4399_ope_account_activation_title=0x7f0d00a1;

    public static final int m4399_ope_account_coupon_dialog_condition=0x7f0d00a2;

    public static final int m4399_ope_account_coupon_dialog_get=0x7f0d00a3;

    public static final int m4399_ope_account_coupon_dialog_get_success=0x7f0d00a4;

    public static final int m4399_ope_account_coupon_dialog_money=0x7f0d00a5;

    public static final int m4399_ope_account_coupon_dialog_title=0x7f0d00a6;

    public static final int m4399_ope_account_coupon_dialog_validity=0x7f0d00a7;

    public static final int m4399_ope_account_coupon_dialog_yuan=0x7f0d00a8;

    public static final int m4399_ope_account_coupon_expire_time=0x7f0d00a9;

    public static final int m4399_ope_account_coupon_pay_success_can_use=0x7f0d00aa;

    public static final int m4399_ope_account_intercept_dialog_action=0x7f0d00ab;

    public static final int m4399_ope_account_intercept_dialog_content=0x7f0d00ac;

    public static final int m4399_ope_account_intercept_dialog_title=0x7f0d00ad;

    public static final int m4399_ope_account_login=0x7f0d00ae;

    public static final int m4399_ope_account_login_success=0x7f0d00af;

    public static final int m4399_ope_account_login_user_cancelled=0x7f0d00b0;

    public static final int m4399_ope_account_no_login=0x7f0d00b1;

    public static final int m4399_ope_account_notice_dialog_content=0x7f0d00b2;

    public static final int m4399_ope_account_notice_dialog_not_tip=0x7f0d00b3;

    public static final int m4399_ope_account_notice_dialog_title=0x7f0d00b4;

    public static final int m4399_ope_account_quick_auth_before_login_text=0x7f0d00b5;

    public static final int m4399_ope_account_quick_auth_choice_tip=0x7f0d00b6;

    public static final int m4399_ope_account_quick_auth_login_text=0x7f0d00b7;

    public static final int m4399_ope_account_switch=0x7f0d00b8;

    public static final int m4399_ope_account_sync_user_tip=0x7f0d00b9;

    public static final int m4399_ope_account_url_error=0x7f0d00ba;

    public static final int m4399_ope_action_pay_success_get_coupon_success=0x7f0d00bb;

    public static final int m4399_ope_auth_copy_success=0x7f0d00bc;

    public static final int m4399_ope_auth_error_token=0x7f0d00bd;

    public static final int m4399_ope_auth_name_warn=0x7f0d00be;

    public static final int m4399_ope_auth_name_write_click=0x7f0d00bf;

    public static final int m4399_ope_bind_id_card_last=0x7f0d00c0;

    public static final int m4399_ope_bind_id_card_limit=0x7f0d00c1;

    public static final int m4399_ope_bind_id_card_max=0x7f0d00c2;

    public static final int m4399_ope_bind_id_real_name_limit=0x7f0d00c3;

    public static final int m4399_ope_bind_id_real_name_max=0x7f0d00c4;

    public static final int m4399_ope_bind_id_series=0x7f0d00c5;

    public static final int m4399_ope_bind_id_series_error=0x7f0d00c6;

    public static final int m4399_ope_bind_id_series_hint=0x7f0d00c7;

    public static final int m4399_ope_bind_name_hint=0x7f0d00c8;

    public static final int m4399_ope_bind_name_placeholder=0x7f0d00c9;

    public static final int m4399_ope_bind_phone_cancel_bind=0x7f0d00ca;

    public static final int m4399_ope_bind_phone_check_state_failure=0x7f0d00cb;

    public static final int m4399_ope_bind_phone_failure=0x7f0d00cc;

    public static final int m4399_ope_bind_phone_has_bound=0x7f0d00cd;

    public static final int m4399_ope_bind_phone_no_null_code=0x7f0d00ce;

    public static final int m4399_ope_bind_phone_no_set_bound=0x7f0d00cf;

    public static final int m4399_ope_bind_phone_no_set_unbound=0x7f0d00d0;

    public static final int m4399_ope_bind_phone_number=0x7f0d00d1;

    public static final int m4399_ope_bind_phone_number_hint=0x7f0d00d2;

    public static final int m4399_ope_bind_phone_positive=0x7f0d00d3;

    public static final int m4399_ope_bind_phone_sms_code=0x7f0d00d4;

    public static final int m4399_ope_bind_phone_sms_code_hint=0x7f0d00d5;

    public static final int m4399_ope_bind_phone_sms_code_no_null=0x7f0d00d6;

    public static final int m4399_ope_bind_phone_sms_msg_has_sent=0x7f0d00d7;

    public static final int m4399_ope_bind_phone_sms_send=0x7f0d00d8;

    public static final int m4399_ope_bind_phone_state_no_set_bind=0x7f0d00d9;

    public static final int m4399_ope_bind_phone_state_no_set_unbind=0x7f0d00da;

    public static final int m4399_ope_bind_phone_state_set_bound=0x7f0d00db;

    public static final int m4399_ope_bind_phone_state_set_unbind=0x7f0d00dc;

    public static final int m4399_ope_bind_phone_success=0x7f0d00dd;

    public static final int m4399_ope_bind_phone_test_code=0x7f0d00de;

    public static final int m4399_ope_bind_phone_test_code_hint=0x7f0d00df;

    public static final int m4399_ope_bind_phone_title=0x7f0d00e0;

    public static final int m4399_ope_bind_phone_wrong_format=0x7f0d00e1;

    public static final int m4399_ope_bind_phone_wrong_length=0x7f0d00e2;

    public static final int m4399_ope_close=0x7f0d00e3;

    public static final int m4399_ope_close_count=0x7f0d00e4;

    public static final int m4399_ope_common_problems=0x7f0d00e5;

    public static final int m4399_ope_confirm=0x7f0d00e6;

    public static final int m4399_ope_content_description=0x7f0d00e7;

    public static final int m4399_ope_continue=0x7f0d00e8;

    public static final int m4399_ope_copy_qq_success=0x7f0d00e9;

    public static final int m4399_ope_coupon_empty=0x7f0d00ea;

    public static final int m4399_ope_coupon_get_coupon=0x7f0d00eb;

    public static final int m4399_ope_coupon_network_abnormal=0x7f0d00ec;

    public static final int m4399_ope_coupon_network_failure=0x7f0d00ed;

    public static final int m4399_ope_coupon_receive=0x7f0d00ee;

    public static final int m4399_ope_coupon_title=0x7f0d00ef;

    public static final int m4399_ope_coupon_un_use_now=0x7f0d00f0;

    public static final int m4399_ope_coupon_yuan=0x7f0d00f1;

    public static final int m4399_ope_customer_54_return_title=0x7f0d00f2;

    public static final int m4399_ope_fab_click_look=0x7f0d00f3;

    public static final int m4399_ope_fab_clock_prompt=0x7f0d00f4;

    public static final int m4399_ope_fab_clock_prompt_content=0x7f0d00f5;

    public static final int m4399_ope_fab_close_area_content=0x7f0d00f6;

    public static final int m4399_ope_fab_close_area_content_in=0x7f0d00f7;

    public static final int m4399_ope_fab_close_prompt=0x7f0d00f8;

    public static final int m4399_ope_fab_close_prompt_content=0x7f0d00f9;

    public static final int m4399_ope_fab_delay_coupon_receive=0x7f0d00fa;

    public static final int m4399_ope_fab_delay_prompt=0x7f0d00fb;

    public static final int m4399_ope_fab_lock_touch_prompt=0x7f0d00fc;

    public static final int m4399_ope_fab_msg_prompt=0x7f0d00fd;

    public static final int m4399_ope_fab_next=0x7f0d00fe;

    public static final int m4399_ope_fab_unlock_prompt=0x7f0d00ff;

    public static final int m4399_ope_game_box_coupon_tip=0x7f0d0100;

    public static final int m4399_ope_game_box_down_msg_ask=0x7f0d0101;

    public static final int m4399_ope_game_box_empty_description=0x7f0d0102;

    public static final int m4399_ope_game_box_game_circle=0x7f0d0103;

    public static final int m4399_ope_game_box_game_circle_msg=0x7f0d0104;

    public static final int m4399_ope_game_box_gift=0x7f0d0105;

    public static final int m4399_ope_game_box_gift_bag_msg=0x7f0d0106;

    public static final int m4399_ope_game_box_no_gift=0x7f0d0107;

    public static final int m4399_ope_game_box_quit_title=0x7f0d0108;

    public static final int m4399_ope_game_box_start_error=0x7f0d0109;

    public static final int m4399_ope_game_box_strategy=0x7f0d010a;

    public static final int m4399_ope_game_box_tip=0x7f0d010b;

    public static final int m4399_ope_game_box_user_raiders_msg=0x7f0d010c;

    public static final int m4399_ope_game_box_website_msg=0x7f0d010d;

    public static final int m4399_ope_index_customer_service_input_hint=0x7f0d010e;

    public static final int m4399_ope_index_customer_service_web_title=0x7f0d010f;

    public static final int m4399_ope_index_ping_fluent=0x7f0d0110;

    public static final int m4399_ope_index_ping_no_value=0x7f0d0111;

    public static final int m4399_ope_index_ping_normal=0x7f0d0112;

    public static final int m4399_ope_index_ping_un_smooth=0x7f0d0113;

    public static final int m4399_ope_index_switch_account_msg=0x7f0d0114;

    public static final int m4399_ope_init_config_error=0x7f0d0115;

    public static final int m4399_ope_init_failure_dialog_title=0x7f0d0116;

    public static final int m4399_ope_init_kickoff_fmt=0x7f0d0117;

    public static final int m4399_ope_init_main_dialog_title=0x7f0d0118;

    public static final int m4399_ope_init_prompt_sdk_name=0x7f0d0119;

    public static final int m4399_ope_loading=0x7f0d011a;

    public static final int m4399_ope_main_empty_no_inited=0x7f0d011b;

    public static final int m4399_ope_main_empty_title=0x7f0d011c;

    public static final int m4399_ope_main_game_have_no_forum=0x7f0d011d;

    public static final int m4399_ope_message_coupon_period=0x7f0d011e;

    public static final int m4399_ope_message_coupon_range=0x7f0d011f;

    public static final int m4399_ope_message_pay_success_condition=0x7f0d0120;

    public static final int m4399_ope_message_pay_success_get_coupon_success=0x7f0d0121;

    public static final int m4399_ope_message_pay_success_period=0x7f0d0122;

    public static final int m4399_ope_pay_channel_other=0x7f0d0123;

    public static final int m4399_ope_pay_failed_fetch_token=0x7f0d0124;

    public static final int m4399_ope_pay_failed_init_error=0x7f0d0125;

    public static final int m4399_ope_pay_failed_je_error=0x7f0d0126;

    public static final int m4399_ope_pay_failed_mark_char_error=0x7f0d0127;

    public static final int m4399_ope_pay_failed_mark_length_error=0x7f0d0128;

    public static final int m4399_ope_pay_failed_unknown_error=0x7f0d0129;

    public static final int m4399_ope_provider_checking_error_not_inited=0x7f0d012a;

    public static final int m4399_ope_provider_login_already_login=0x7f0d012b;

    public static final int m4399_ope_provider_login_failed_error_known=0x7f0d012c;

    public static final int m4399_ope_provider_login_failed_one_key=0x7f0d012d;

    public static final int m4399_ope_provider_logout_failed=0x7f0d012e;

    public static final int m4399_ope_provider_logout_success=0x7f0d012f;

    public static final int m4399_ope_provider_no_network=0x7f0d0130;

    public static final int m4399_ope_provider_process_killed=0x7f0d0131;

    public static final int m4399_ope_provider_remain_time_check_detail=0x7f0d0132;

    public static final int m4399_ope_provider_sdk_login_failed_unable_access_oauth2=0x7f0d0133;

    public static final int m4399_ope_quick_auth_agreement=0x7f0d0134;

    public static final int m4399_ope_quick_auth_and=0x7f0d0135;

    public static final int m4399_ope_quick_auth_other_phone=0x7f0d0136;

    public static final int m4399_ope_quick_auth_title=0x7f0d0137;

    public static final int m4399_ope_quit_circle_description=0x7f0d0138;

    public static final int m4399_ope_quit_empty_open_description=0x7f0d0139;

    public static final int m4399_ope_quit_game=0x7f0d013a;

    public static final int m4399_ope_quit_gift_description=0x7f0d013b;

    public static final int m4399_ope_quit_stay_at_game=0x7f0d013c;

    public static final int m4399_ope_quit_strategy_description=0x7f0d013d;

    public static final int m4399_ope_recharge_cancel=0x7f0d013e;

    public static final int m4399_ope_requesting_recharge=0x7f0d013f;

    public static final int m4399_ope_retry=0x7f0d0140;

    public static final int m4399_ope_sdk_unknown_circumstance=0x7f0d0141;

    public static final int m4399_ope_sdk_update_success=0x7f0d0142;

    public static final int m4399_ope_setting_checking=0x7f0d0143;

    public static final int m4399_ope_setting_click_perfect=0x7f0d0144;

    public static final int m4399_ope_setting_click_upd=0x7f0d0145;

    public static final int m4399_ope_setting_has_checked=0x7f0d0146;

    public static final int m4399_ope_setting_id_bind=0x7f0d0147;

    public static final int m4399_ope_share_WeiBo=0x7f0d0148;

    public static final int m4399_ope_share_channel_label=0x7f0d0149;

    public static final int m4399_ope_share_choose_worn=0x7f0d014a;

    public static final int m4399_ope_share_click=0x7f0d014b;

    public static final int m4399_ope_share_failure=0x7f0d014c;

    public static final int m4399_ope_share_game_store=0x7f0d014d;

    public static final int m4399_ope_share_has_already_screenshot=0x7f0d014e;

    public static final int m4399_ope_share_install_WeiBo=0x7f0d014f;

    public static final int m4399_ope_share_install_qq_worn=0x7f0d0150;

    public static final int m4399_ope_share_install_wechat_worn=0x7f0d0151;

    public static final int m4399_ope_share_no_warn_anymore=0x7f0d0152;

    public static final int m4399_ope_share_qq=0x7f0d0153;

    public static final int m4399_ope_share_screenshot_share=0x7f0d0154;

    public static final int m4399_ope_share_wechat=0x7f0d0155;

    public static final int m4399_ope_ssl_error=0x7f0d0156;

    public static final int m4399_ope_ssl_error_code=0x7f0d0157;

    public static final int m4399_ope_uc_action_bind_phone=0x7f0d0158;

    public static final int m4399_ope_uc_action_bind_phone_sub_title=0x7f0d0159;

    public static final int m4399_ope_uc_action_bind_phone_success=0x7f0d015a;

    public static final int m4399_ope_uc_action_change_pwd=0x7f0d015b;

    public static final int m4399_ope_uc_action_logout=0x7f0d015c;

    public static final int m4399_ope_uc_change_pwd_warning_msg=0x7f0d015d;

    public static final int m4399_ope_uc_information_center=0x7f0d015e;

    public static final int m4399_ope_uc_logout_warning_msg=0x7f0d015f;

    public static final int m4399_ope_uc_title=0x7f0d0160;

    public static final int m4399_ope_uc_tool_return_game=0x7f0d0161;

    public static final int m4399_ope_upd_action_download=0x7f0d0162;

    public static final int m4399_ope_upd_action_next_time=0x7f0d0163;

    public static final int m4399_ope_upd_check_error=0x7f0d0164;

    public static final int m4399_ope_upd_check_error_customized_disabled=0x7f0d0165;

    public static final int m4399_ope_upd_check_source_error=0x7f0d0166;

    public static final int m4399_ope_upd_check_state=0x7f0d0167;

    public static final int m4399_ope_upd_error_file_access=0x7f0d0168;

    public static final int m4399_ope_upd_error_launch_apk_installer=0x7f0d0169;

    public static final int m4399_ope_upd_error_merge_io=0x7f0d016a;

    public static final int m4399_ope_upd_error_merge_xdelta3=0x7f0d016b;

    public static final int m4399_ope_upd_error_no_file=0x7f0d016c;

    public static final int m4399_ope_upd_fmt_apk_size=0x7f0d016d;

    public static final int m4399_ope_upd_fmt_apk_size_downloaded=0x7f0d016e;

    public static final int m4399_ope_upd_fmt_downloaded=0x7f0d016f;

    public static final int m4399_ope_upd_fmt_patch_size=0x7f0d0170;

    public static final int m4399_ope_upd_force_hint=0x7f0d0171;

    public static final int m4399_ope_upd_install_now=0x7f0d0172;

    public static final int m4399_ope_upd_install_state_preparing=0x7f0d0173;

    public static final int m4399_ope_upd_install_title=0x7f0d0174;

    public static final int m4399_ope_upd_now=0x7f0d0175;

    public static final int m4399_ope_upd_retry_exceed=0x7f0d0176;

    public static final int m4399_ope_upd_state_merge=0x7f0d0177;

    public static final int m4399_ope_upd_time=0x7f0d0178;

    public static final int m4399_ope_upd_title=0x7f0d0179;

    public static final int m4399_ope_update_result_check_error=0x7f0d017a;

    public static final int m4399_ope_update_result_download_error=0x7f0d017b;

    public static final int m4399_ope_update_result_download_success=0x7f0d017c;

    public static final int m4399_ope_update_result_no_update=0x7f0d017d;

    public static final int m4399_ope_update_result_update_now=0x7f0d017e;

    public static final int m4399_ope_update_result_user_canclled=0x7f0d017f;

    public static final int m4399_ope_verify_back=0x7f0d0180;

    public static final int m4399_ope_verify_cancelled=0x7f0d0181;

    public static final int m4399_ope_verify_captcha_loading=0x7f0d0182;

    public static final int m4399_ope_verify_click_captcha_text=0x7f0d0183;

    public static final int m4399_ope_verify_dialog_title=0x7f0d0184;

    public static final int m4399_ope_verify_failed=0x7f0d0185;

    public static final int m4399_ope_verify_loading_fail_text=0x7f0d0186;

    public static final int m4399_ope_verify_loading_text=0x7f0d0187;

    public static final int m4399_ope_verify_network_err_text=0x7f0d0188;

    public static final int m4399_ope_verify_seek_tip=0x7f0d0189;

    public static final int m4399_ope_verify_sms_cancel_text=0x7f0d018a;

    public static final int m4399_ope_verify_sms_code_err_text=0x7f0d018b;

    public static final int m4399_ope_verify_sms_code_hint=0x7f0d018c;

    public static final int m4399_ope_verify_sms_confirm_text=0x7f0d018d;

    public static final int m4399_ope_verify_sms_down_timer_text=0x7f0d018e;

    public static final int m4399_ope_verify_sms_fragment_title=0x7f0d018f;

    public static final int m4399_ope_verify_sms_get_code_text=0x7f0d0190;

    public static final int m4399_ope_verify_sms_phone_number_err_text=0x7f0d0191;

    public static final int m4399_ope_verify_sms_phone_number_hint=0x7f0d0192;

    public static final int m4399_ope_verify_sms_phone_number_text=0x7f0d0193;

    public static final int m4399_ope_verify_sms_send=0x7f0d0194;

    public static final int m4399_ope_verify_sms_sms_code_text=0x7f0d0195;

    public static final int m4399_ope_verify_success=0x7f0d0196;

    public static final int m4399_ope_vip_discard_submit=0x7f0d0197;

    public static final int m4399_ope_vip_fmt_display_nick=0x7f0d0198;

    public static final int m4399_ope_vip_info_birthday=0x7f0d0199;

    public static final int m4399_ope_vip_info_birthday_hint=0x7f0d019a;

    public static final int m4399_ope_vip_info_birthday_length_wrong=0x7f0d019b;

    public static final int m4399_ope_vip_info_dialog=0x7f0d019c;

    public static final int m4399_ope_vip_info_name=0x7f0d019d;

    public static final int m4399_ope_vip_info_name_hint=0x7f0d019e;

    public static final int m4399_ope_vip_info_nickname=0x7f0d019f;

    public static final int m4399_ope_vip_info_nothing_to_submit=0x7f0d01a0;

    public static final int m4399_ope_vip_info_phone=0x7f0d01a1;

    public static final int m4399_ope_vip_info_phone_hint=0x7f0d01a2;

    public static final int m4399_ope_vip_info_phone_length_wrong=0x7f0d01a3;

    public static final int m4399_ope_vip_info_prompt=0x7f0d01a4;

    public static final int m4399_ope_vip_info_qq=0x7f0d01a5;

    public static final int m4399_ope_vip_info_qq_hint=0x7f0d01a6;

    public static final int m4399_ope_vip_info_qq_length_wrong=0x7f0d01a7;

    public static final int m4399_ope_vip_info_submit=0x7f0d01a8;

    public static final int m4399_ope_vip_info_submit_fail=0x7f0d01a9;

    public static final int m4399_ope_vip_info_submit_success=0x7f0d01aa;

    public static final int m4399_ope_vip_info_title=0x7f0d01ab;

    public static final int m4399_ope_vip_info_version=0x7f0d01ac;

    public static final int m4399_ope_vip_qq_wrong=0x7f0d01ad;

    public static final int m4399_ope_warning=0x7f0d01ae;

    public static final int m4399_ope_warning_coupon_game_range=0x7f0d01af;

    public static final int m4399_ope_warning_coupon_money_range=0x7f0d01b0;

    public static final int m4399_rec_amount_exceed=0x7f0d01b1;

    public static final int m4399_rec_amount_illegal=0x7f0d01b2;

    public static final int m4399_rec_amount_payment=0x7f0d01b3;

    public static final int m4399_rec_call_cancel=0x7f0d01b4;

    public static final int m4399_rec_call_ok=0x7f0d01b5;

    public static final int m4399_rec_call_phone_tips=0x7f0d01b6;

    public static final int m4399_rec_cancel=0x7f0d01b7;

    public static final int m4399_rec_card_delay_tips=0x7f0d01b8;

    public static final int m4399_rec_card_denomination=0x7f0d01b9;

    public static final int m4399_rec_card_error_tips=0x7f0d01ba;

    public static final int m4399_rec_card_warm_tip=0x7f0d01bb;

    public static final int m4399_rec_choose_channel_title=0x7f0d01bc;

    public static final int m4399_rec_client_QQ=0x7f0d01bd;

    public static final int m4399_rec_client_title=0x7f0d01be;

    public static final int m4399_rec_confirm_pay=0x7f0d01bf;

    public static final int m4399_rec_coupon_choose=0x7f0d01c0;

    public static final int m4399_rec_coupon_choose_change=0x7f0d01c1;

    public static final int m4399_rec_coupon_consuming_message=0x7f0d01c2;

    public static final int m4399_rec_coupon_no_amount=0x7f0d01c3;

    public static final int m4399_rec_coupon_number=0x7f0d01c4;

    public static final int m4399_rec_coupon_space=0x7f0d01c5;

    public static final int m4399_rec_coupon_unsupport=0x7f0d01c6;

    public static final int m4399_rec_dianxin=0x7f0d01c7;

    public static final int m4399_rec_dianxin_recharge=0x7f0d01c8;

    public static final int m4399_rec_dianxin_recharge_content=0x7f0d01c9;

    public static final int m4399_rec_duanxin_timer=0x7f0d01ca;

    public static final int m4399_rec_duanxin_timer_prefix=0x7f0d01cb;

    public static final int m4399_rec_empty_serial_passwd=0x7f0d01cc;

    public static final int m4399_rec_error_order=0x7f0d01cd;

    public static final int m4399_rec_error_psword=0x7f0d01ce;

    public static final int m4399_rec_error_serial=0x7f0d01cf;

    public static final int m4399_rec_exchanging_youbi=0x7f0d01d0;

    public static final int m4399_rec_fetching_youbi_balance=0x7f0d01d1;

    public static final int m4399_rec_help_title=0x7f0d01d2;

    public static final int m4399_rec_history_order_hint=0x7f0d01d3;

    public static final int m4399_rec_hotline=0x7f0d01d4;

    public static final int m4399_rec_hotline_qq=0x7f0d01d5;

    public static final int m4399_rec_id_dialog_title=0x7f0d01d6;

    public static final int m4399_rec_id_fail_no_network=0x7f0d01d7;

    public static final int m4399_rec_id_message=0x7f0d01d8;

    public static final int m4399_rec_id_refresh_no_network=0x7f0d01d9;

    public static final int m4399_rec_in_maintained=0x7f0d01da;

    public static final int m4399_rec_input_card_psword=0x7f0d01db;

    public static final int m4399_rec_input_card_serial=0x7f0d01dc;

    public static final int m4399_rec_inquiry_refresh=0x7f0d01dd;

    public static final int m4399_rec_ins_dianxinka_title=0x7f0d01de;

    public static final int m4399_rec_ins_junka_title=0x7f0d01df;

    public static final int m4399_rec_ins_liantongka_title=0x7f0d01e0;

    public static final int m4399_rec_ins_link_dianxinka=0x7f0d01e1;

    public static final int m4399_rec_ins_link_junka=0x7f0d01e2;

    public static final int m4399_rec_ins_link_liantongka=0x7f0d01e3;

    public static final int m4399_rec_ins_link_wx=0x7f0d01e4;

    public static final int m4399_rec_ins_link_wx_title=0x7f0d01e5;

    public static final int m4399_rec_ins_link_yidongka=0x7f0d01e6;

    public static final int m4399_rec_ins_link_yikatong=0x7f0d01e7;

    public static final int m4399_rec_ins_suffix=0x7f0d01e8;

    public static final int m4399_rec_ins_yidongka_title=0x7f0d01e9;

    public static final int m4399_rec_ins_yikatong_title=0x7f0d01ea;

    public static final int m4399_rec_junka=0x7f0d01eb;

    public static final int m4399_rec_junka_recharge=0x7f0d01ec;

    public static final int m4399_rec_junka_recharge_content=0x7f0d01ed;

    public static final int m4399_rec_junkacz=0x7f0d01ee;

    public static final int m4399_rec_launching_wxapp=0x7f0d01ef;

    public static final int m4399_rec_liantong=0x7f0d01f0;

    public static final int m4399_rec_liantong_recharge=0x7f0d01f1;

    public static final int m4399_rec_liantong_recharge_content=0x7f0d01f2;

    public static final int m4399_rec_main_title=0x7f0d01f3;

    public static final int m4399_rec_mobilecardcz=0x7f0d01f4;

    public static final int m4399_rec_mt_channel=0x7f0d01f5;

    public static final int m4399_rec_mt_title=0x7f0d01f6;

    public static final int m4399_rec_my_order=0x7f0d01f7;

    public static final int m4399_rec_next_step=0x7f0d01f8;

    public static final int m4399_rec_no_record=0x7f0d01f9;

    public static final int m4399_rec_ok=0x7f0d01fa;

    public static final int m4399_rec_on_fetching_config=0x7f0d01fb;

    public static final int m4399_rec_on_opening_web=0x7f0d01fc;

    public static final int m4399_rec_on_parsing_result=0x7f0d01fd;

    public static final int m4399_rec_on_processing=0x7f0d01fe;

    public static final int m4399_rec_on_recharging=0x7f0d01ff;

    public static final int m4399_rec_one_card_pass=0x7f0d0200;

    public static final int m4399_rec_one_card_pass_content=0x7f0d0201;

    public static final int m4399_rec_origin_money=0x7f0d0202;

    public static final int m4399_rec_pay_channel_unavailable=0x7f0d0203;

    public static final int m4399_rec_pay_failed_tips=0x7f0d0204;

    public static final int m4399_rec_pay_wait=0x7f0d0205;

    public static final int m4399_rec_pay_web_cancel=0x7f0d0206;

    public static final int m4399_rec_pay_web_message=0x7f0d0207;

    public static final int m4399_rec_pay_web_ok=0x7f0d0208;

    public static final int m4399_rec_pay_web_promot=0x7f0d0209;

    public static final int m4399_rec_phone_operator=0x7f0d020a;

    public static final int m4399_rec_product_name=0x7f0d020b;

    public static final int m4399_rec_qq_wallet=0x7f0d020c;

    public static final int m4399_rec_qq_wallet_not_support=0x7f0d020d;

    public static final int m4399_rec_rec_jdpay=0x7f0d020e;

    public static final int m4399_rec_rec_pay_onprocess=0x7f0d020f;

    public static final int m4399_rec_rec_wycz=0x7f0d0210;

    public static final int m4399_rec_recharge=0x7f0d0211;

    public static final int m4399_rec_recharge_account=0x7f0d0212;

    public static final int m4399_rec_recharge_card_num=0x7f0d0213;

    public static final int m4399_rec_recharge_card_pwd=0x7f0d0214;

    public static final int m4399_rec_recharge_way=0x7f0d0215;

    public static final int m4399_rec_recharge_way_choose=0x7f0d0216;

    public static final int m4399_rec_record_editor_cancel=0x7f0d0217;

    public static final int m4399_rec_record_editor_operation_result=0x7f0d0218;

    public static final int m4399_rec_record_editor_paste=0x7f0d0219;

    public static final int m4399_rec_record_pmoney=0x7f0d021a;

    public static final int m4399_rec_record_pmoney_unit=0x7f0d021b;

    public static final int m4399_rec_record_porder=0x7f0d021c;

    public static final int m4399_rec_record_pstate=0x7f0d021d;

    public static final int m4399_rec_record_ptime=0x7f0d021e;

    public static final int m4399_rec_refresh_pay_state_failed=0x7f0d021f;

    public static final int m4399_rec_refresh_pay_state_processing=0x7f0d0220;

    public static final int m4399_rec_refresh_pay_state_success=0x7f0d0221;

    public static final int m4399_rec_remaind_money_after=0x7f0d0222;

    public static final int m4399_rec_remaind_money_pre=0x7f0d0223;

    public static final int m4399_rec_result_access_rec_config_error=0x7f0d0224;

    public static final int m4399_rec_result_error_data=0x7f0d0225;

    public static final int m4399_rec_result_error_load_wap=0x7f0d0226;

    public static final int m4399_rec_result_faile_fetch_online_date=0x7f0d0227;

    public static final int m4399_rec_result_failed_exchange_youbi=0x7f0d0228;

    public static final int m4399_rec_result_failed_pay=0x7f0d0229;

    public static final int m4399_rec_result_failed_pay_online=0x7f0d022a;

    public static final int m4399_rec_result_failed_unknown=0x7f0d022b;

    public static final int m4399_rec_result_inquriying_result=0x7f0d022c;

    public static final int m4399_rec_result_leave_wap=0x7f0d022d;

    public static final int m4399_rec_result_mark_repeat=0x7f0d022e;

    public static final int m4399_rec_result_mark_repeat_warmtips=0x7f0d022f;

    public static final int m4399_rec_result_miss_result=0x7f0d0230;

    public static final int m4399_rec_result_no_network=0x7f0d0231;

    public static final int m4399_rec_result_no_response_result=0x7f0d0232;

    public static final int m4399_rec_result_on_process=0x7f0d0233;

    public static final int m4399_rec_result_order_error=0x7f0d0234;

    public static final int m4399_rec_result_order_num=0x7f0d0235;

    public static final int m4399_rec_result_order_submitted_tips=0x7f0d0236;

    public static final int m4399_rec_result_product_name=0x7f0d0237;

    public static final int m4399_rec_result_recharge_cancel=0x7f0d0238;

    public static final int m4399_rec_result_server_communication_error=0x7f0d0239;

    public static final int m4399_rec_result_success=0x7f0d023a;

    public static final int m4399_rec_result_system_abnormal=0x7f0d023b;

    public static final int m4399_rec_result_user_canclled=0x7f0d023c;

    public static final int m4399_rec_sms_hint_prefix=0x7f0d023d;

    public static final int m4399_rec_time_formatter_after_today=0x7f0d023e;

    public static final int m4399_rec_time_formatter_before_yestorday=0x7f0d023f;

    public static final int m4399_rec_time_formatter_today=0x7f0d0240;

    public static final int m4399_rec_time_formatter_yestoday=0x7f0d0241;

    public static final int m4399_rec_too_frequent_pay=0x7f0d0242;

    public static final int m4399_rec_transform_coupon=0x7f0d0243;

    public static final int m4399_rec_unit_youbi=0x7f0d0244;

    public static final int m4399_rec_unit_yuan=0x7f0d0245;

    public static final int m4399_rec_unsupport_coupon=0x7f0d0246;

    public static final int m4399_rec_unsupport_money_recharge=0x7f0d0247;

    public static final int m4399_rec_wx=0x7f0d0248;

    public static final int m4399_rec_wx_install_tips=0x7f0d0249;

    public static final int m4399_rec_wx_pay_failed_miss_protocol=0x7f0d024a;

    public static final int m4399_rec_wx_paytype_short_name=0x7f0d024b;

    public static final int m4399_rec_yidong_recharge=0x7f0d024c;

    public static final int m4399_rec_yidong_recharge_content=0x7f0d024d;

    public static final int m4399_rec_yidongka=0x7f0d024e;

    public static final int m4399_rec_yikatong=0x7f0d024f;

    public static final int m4399_rec_yikatongcz=0x7f0d0250;

    public static final int m4399_rec_youbi_exchange=0x7f0d0251;

    public static final int m4399_rec_youbi_not_sufficient=0x7f0d0252;

    public static final int m4399_rec_youbi_recahrge=0x7f0d0253;

    public static final int m4399_rec_youbi_recahrge_content=0x7f0d0254;

    public static final int m4399_rec_zhifubaozc=0x7f0d0255;

    public static final int m4399_webview_check_network=0x7f0d0256;

    public static final int m4399_webview_retry_request=0x7f0d0257;

    public static final int m4399_webview_show_file_chooser_failed=0x7f0d0258;

    public static final int m4399_webview_ssl_error_message=0x7f0d0259;

    public static final int m4399_webview_ssl_error_title=0x7f0d025a;

    public static final int m439_rec_hotline_prefix=0x7f0d029e;

    public static final int unicom_label_service_provider=0x7f0d0331;

    public static final int unicom_link_privacy_name=0x7f0d0332;

    public static final int unicom_message_80200=0x7f0d0333;

    public static final int unicom_message_80201=0x7f0d0334;
  }

  public static final class style {
    private style() {}

    public static final int CtAuthDialog=0x7f0e00a2;

    public static final int m4399=0x7f0e016d;

    public static final int m4399AnimBanner=0x7f0e0180;

    public static final int m4399BaseDialogBtnStyle=0x7f0e0181;

    public static final int m4399BindPhoneEditStyle=0x7f0e0182;

    public static final int m4399ConfirmTheme=0x7f0e0183;

    public static final int m4399GameInfoTextStyle=0x7f0e0184;

    public static final int m4399HistoryRecordHeaderStyle=0x7f0e0185;

    public static final int m4399HistoryRecordItemStyle=0x7f0e0186;

    public static final int m4399PerfectLine=0x7f0e0187;

    public static final int m4399RecInputAreaStyle=0x7f0e0188;

    public static final int m4399RecLabelTv=0x7f0e0189;

    public static final int m4399RecPageStyle=0x7f0e018a;

    public static final int m4399RecRmdGridviewStyle=0x7f0e018b;

    public static final int m4399RecordEditorBtnStyle=0x7f0e018c;

    public static final int m4399TranslucentFullscreenActivityTheme=0x7f0e018d;

    public static final int m4399TransparentDialogStyle=0x7f0e018e;

    public static final int m4399_Anim_Slide=0x7f0e016e;

    public static final int m4399_Dialog_Content=0x7f0e016f;

    public static final int m4399_Dialog_Title=0x7f0e0170;

    public static final int m4399_Nav_Icon=0x7f0e0171;

    public static final int m4399_Operate_Anim_UserCenterDialog=0x7f0e0172;

    public static final int m4399_Operate_Anti_NameAuth_Edit=0x7f0e0173;

    public static final int m4399_Operate_Orientation_Adaptive=0x7f0e0174;

    public static final int m4399_Operate_Theme_Dialog_Content_Translucent=0x7f0e0175;

    public static final int m4399_Operate_Theme_Dialog_Fullscreen=0x7f0e0176;

    public static final int m4399_Operate_Theme_Dialog_Translucent=0x7f0e0177;

    public static final int m4399_Operate_UserCenterDialog_Icon=0x7f0e0178;

    public static final int m4399_Operate_UserCenterDialog_Theme=0x7f0e0179;

    public static final int m4399_Style_Edit_Base=0x7f0e018f;

    public static final int m4399_Text_H1=0x7f0e017a;

    public static final int m4399_Text_H2=0x7f0e017b;

    public static final int m4399_Text_H3=0x7f0e017c;

    public static final int m4399_Text_Prompt=0x7f0e017d;

    public static final int m4399_Theme_Dialog_Base=0x7f0e017e;

    public static final int m4399_UserCenter_Entry=0x7f0e017f;

    public static final int m4399_sms_verify_editor=0x7f0e0190;
  }

  public static final class xml {
    private xml() {}

    public static final int m4399_network_policy=0x7f100004;

    public static final int m4399_ope_file_paths=0x7f100005;
  }
}
