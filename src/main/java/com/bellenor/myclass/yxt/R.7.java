package com.bellenor.myclass.yxt;

public final class R {

	public static final class dimen {
		/**
		 * 默认边距
		 */
		public static final int activity_horizontal_margin = 2131099648;
		public static final int about_icon_margin_top = 2131099649;
		public static final int about_icon_size = 2131099650;
		public static final int about_image_margin = 2131099651;
		public static final int about_image_padding = 2131099652;
		public static final int about_image_size_small = 2131099653;
		public static final int about_item_margin_top = 2131099654;
		public static final int about_text_margin_top = 2131099655;
		public static final int activity_vertical_margin = 2131099656;
		public static final int alphabet_size = 2131099657;
		public static final int btn_send_msg_height = 2131099658;
		public static final int btn_send_msg_width = 2131099659;

		public static final int circle_imageview_height = 2131099660;
		public static final int common_head_margin = 2131099661;
		public static final int confirm_details_height = 2131099662;
		public static final int contacts_checkbox_width = 2131099663;
		public static final int contacts_phone_margin_left = 2131099664;
		public static final int contacts_setting_button_width = 2131099665;
		public static final int contacts_setting_layout_width = 2131099666;
		public static final int create_account_margin = 2131099667;
		public static final int create_class_success_button_width = 2131099668;
		public static final int create_notice_min_height = 2131099669;
		public static final int date_picker_margin = 2131099670;
		public static final int dialog_set_time_spinner_width = 2131099671;
		public static final int dialog_title_height = 2131099672;
		public static final int dialog_width = 2131099673;

		public static final int divider_height = 2131099674;
		public static final int download_margin_bottom = 2131099675;
		public static final int empty_view_image = 2131099676;
		public static final int empty_view_margin_top = 2131099677;
		public static final int et_input_shape_rect_angle = 2131099678;
		public static final int getui_image_width = 2131099679;
		public static final int group_height = 2131099680;
		public static final int header_footer_left_right_padding = 2131099681;

		public static final int header_footer_top_bottom_padding = 2131099682;
		/**
		 * 图片大小
		 */
		public static final int image_size_20 = 2131099683;
		public static final int indicator_corner_radius = 2131099684;
		public static final int indicator_internal_padding = 2131099685;
		public static final int indicator_right_padding = 2131099686;
		public static final int indicator_right_padding_10 = 2131099687;
		public static final int indicator_right_padding_13 = 2131099688;
		public static final int indicator_right_padding_15 = 2131099689;
		public static final int indicator_right_padding_5 = 2131099690;
		/**
		 * 聊天界面底部弹出按钮高度
		 */
		public static final int layout_chat_btm_height = 2131099691;
		/**
		 * 聊天界面底部发送模块高度
		 */
		public static final int layout_chat_height = 2131099692;
		public static final int layout_height_25dp = 2131099693;
		public static final int layout_height_30_dp = 2131099694;

		public static final int layout_height_35_dp = 2131099695;
		public static final int layout_height_40_dp = 2131099696;
		public static final int layout_height_44_dp = 2131099697;
		public static final int layout_height_45_dp = 2131099698;
		public static final int layout_height_50_dp = 2131099699;
		public static final int layout_height_55_dp = 2131099700;
		public static final int layout_height_65_dp = 2131099701;
		public static final int layout_margin_14_dp = 2131099702;
		public static final int layout_marign_button = 2131099703;
		public static final int layout_marign_len = 2131099704;
		public static final int layout_marign_top = 2131099705;
		public static final int layout_msg_img_len = 2131099706;
		public static final int layout_width_0_dp = 2131099707;
		public static final int layout_width_100_dp = 2131099708;
		public static final int layout_width_25dp = 2131099709;
		public static final int layout_width_30_dp = 2131099710;

		public static final int layout_width_35_dp = 2131099711;
		public static final int layout_width_40_dp = 2131099712;
		public static final int layout_width_45_dp = 2131099713;
		public static final int list_view_margin_top = 2131099714;
		public static final int lv_padding_bottom_10dp = 2131099715;
		public static final int lv_photo_margin_top = 2131099716;
		/** 边距 */
		public static final int margin_12_dp = 2131099717;

		public static final int margin_22_dp = 2131099718;
		public static final int margin_2_dp = 2131099719;
		public static final int margin_35_dp = 2131099720;
		public static final int margin_40_dp = 2131099721;
		public static final int margin_4_dp = 2131099722;
		public static final int margin_8_dp = 2131099723;
		public static final int margin_left_25dp = 2131099724;
		public static final int margin_len_10dp = 2131099725;
		public static final int margin_len_15dp = 2131099726;
		public static final int margin_len_20dp = 2131099727;
		public static final int margin_right_45_dp = 2131099728;
		public static final int modify_account_width = 2131099729;

		public static final int network_circle_imageview_height = 2131099730;
		public static final int notice_item_margin_top = 2131099731;
		public static final int padding_len_10dp = 2131099732;
		public static final int padding_len_15dp = 2131099733;
		public static final int padding_len_25dp = 2131099734;
		public static final int padding_len_7dp = 2131099735;
		public static final int photo_select_margin = 2131099736;
		public static final int progress_bar_height = 2131099737;
		public static final int relative_layout_height = 2131099738;
		public static final int school_news_item_padding = 2131099739;
		public static final int school_teacher_imageview = 2131099740;
		public static final int school_teacher_imageview_margin_left = 2131099741;
		public static final int school_teacher_imageview_margin_top = 2131099742;
		public static final int school_teacher_rl_height = 2131099743;
		public static final int score_below_20dp = 2131099744;
		public static final int score_item_icon_size = 2131099745;
		public static final int select_kids_item_check_box_height = 2131099746;
		public static final int select_kids_item_check_box_padding = 2131099747;
		public static final int select_kids_item_check_box_width = 2131099748;
		public static final int setting_fun_text_middle_size = 2131099749;
		public static final int setting_image_len = 2131099750;
		public static final int setting_image_width = 2131099751;
		public static final int setting_layout_height = 2131099752;
		public static final int setting_margin_left = 2131099753;
		public static final int setting_margin_right = 2131099754;
		public static final int setting_text_smail_size = 2131099755;
		public static final int small_image_width = 2131099756;
		public static final int sure_mark_padding_right = 2131099757;
		public static final int sx_lv_height = 2131099758;
		/**
		 * 字体大小
		 */
		public static final int text_size_10_sp = 2131099759;
		public static final int text_size_11_sp = 2131099760;
		public static final int text_size_12_sp = 2131099761;
		public static final int text_size_13_sp = 2131099762;
		public static final int text_size_14_sp = 2131099763;
		public static final int text_size_15_sp = 2131099764;
		public static final int text_size_16_sp = 2131099765;

		public static final int text_size_17_sp = 2131099766;

		public static final int text_size_18_sp = 2131099767;
		public static final int text_size_20_sp = 2131099768;
		public static final int text_size_22_sp = 2131099769;
		public static final int text_size_24_sp = 2131099770;

		public static final int text_size_26_sp = 2131099771;
		public static final int text_size_28_sp = 2131099772;
		public static final int text_size_30_sp = 2131099773;
		public static final int text_size_8_sp = 2131099774;
		public static final int text_width_100_dp = 2131099775;
		public static final int toggle_button_height = 2131099776;
		public static final int toggle_button_width = 2131099777;
		public static final int umeng_socialize_pad_window_height = 2131099778;

		public static final int umeng_socialize_pad_window_width = 2131099779;
		public static final int upload_head_rl_width = 2131099780;
		public static final int view_height_1_dp = 2131099781;
		public static final int view_height_half_dp = 2131099782;
	}

	public static final class color {
		public static final int add_cls_item_bg = 2131361792;

		public static final int al_sc_bg = 2131361793;
		public static final int alpha_mh = 2131361794;
		public static final int alpha_transparent = 2131361795;
		public static final int alread_sured = 2131361796;

		public static final int background_tab_pressed = 2131361797;
		public static final int bg_green = 2131361798;
		public static final int bg_red = 2131361799;
		public static final int bg_yellow = 2131361800;
		public static final int black = 2131361801;
		public static final int blue_dividing_line = 2131361802;
		public static final int blur_white = 2131361803;
		public static final int btn_green_color = 2131361804;
		public static final int btn_green_focused_color = 2131361805;
		public static final int btn_green_text_color = 2131361806;
		public static final int btn_normal = 2131361807;
		public static final int btn_pass_clicked_bg = 2131361808;
		public static final int btn_pass_nor_bg = 2131361809;
		public static final int btn_pressed = 2131361810;
		public static final int btn_text_color = 2131361811;
		public static final int btn_unable = 2131361812;
		public static final int casual_blue_color = 2131361813;
		public static final int cb_blue_color = 2131361814;
		public static final int chat_query_bg = 2131361815;
		public static final int check_code_bg_normal = 2131361816;
		public static final int check_code_bg_pressed = 2131361817;
		public static final int check_code_blue = 2131361818;
		public static final int check_code_white = 2131361819;
		public static final int checkcode_blue = 2131361820;
		public static final int cir_al_red_color = 2131361821;
		public static final int cir_blue_color = 2131361822;
		public static final int cir_green_color = 2131361823;
		public static final int cir_org_color = 2131361824;
		public static final int cir_red_color = 2131361825;
		public static final int cir_sms_color = 2131361826;
		public static final int class_admin = 2131361827;
		public static final int class_schedule_line_color = 2131361828;
		public static final int collapse_text_color = 2131361829;
		public static final int confirm_noti_bg = 2131361830;
		public static final int confirm_noti_bg_unabled = 2131361831;
		public static final int contcts_btn_color = 2131361832;
		public static final int contcts_btn_color_pressed = 2131361833;
		public static final int contcts_text_color = 2131361834;
		public static final int content_bg = 2131361835;
		public static final int course_attendance_bg_color = 2131361836;
		public static final int create_class_blue_title = 2131361837;
		public static final int create_class_num = 2131361838;
		public static final int create_class_save = 2131361839;
		public static final int create_join_class = 2131361840;
		public static final int daohang_bg = 2131361841;
		public static final int daohang_divider = 2131361842;
		public static final int daohang_text_color = 2131361843;
		public static final int dark_sky_blue = 2131361844;
		public static final int deal_photo_bg = 2131361845;
		public static final int default_camera_bg = 2131361846;
		public static final int default_photo_bg = 2131361847;
		public static final int default_photo_item_line = 2131361848;
		public static final int dialog_loading_bg = 2131361849;
		public static final int dimgray = 2131361850;
		public static final int dimgrey = 2131361851;
		public static final int et_cursor_color = 2131361852;
		public static final int forget_password_text_color = 2131361853;
		public static final int fun_text_color = 2131361854;
		public static final int gray = 2131361855;
		public static final int gray_title = 2131361856;
		public static final int green_focused_color = 2131361857;
		public static final int grey = 2131361858;
		public static final int half_alpha_white = 2131361859;
		public static final int half_transparent = 2131361860;
		public static final int inner_all_receiver_color = 2131361861;

		public static final int inner_app_receiver_color = 2131361862;
		public static final int inner_sms_receiver_color = 2131361863;
		public static final int invite_gray = 2131361864;
		public static final int invite_gray_focused = 2131361865;
		public static final int item_msg_bg_blue = 2131361866;
		public static final int item_pressed_color = 2131361867;
		public static final int line_color = 2131361868;
		public static final int list_view_color = 2131361869;
		public static final int listview_divider = 2131361870;
		public static final int listview_img_msg_divider = 2131361871;
		public static final int login_text_color = 2131361872;
		public static final int lv_item_head_space_bg = 2131361873;
		public static final int lv_item_notice_info_color = 2131361874;
		public static final int lv_item_notice_receiver_color = 2131361875;

		public static final int lv_item_notice_time_color = 2131361876;
		public static final int main_green = 2131361877;
		public static final int main_green_clicked = 2131361878;
		public static final int message_item_title_color = 2131361879;
		public static final int msg_item_content_color = 2131361880;
		public static final int name_blue = 2131361881;
		public static final int no_sure = 2131361882;
		public static final int notice_confirm = 2131361883;
		public static final int notice_confirm_pressed = 2131361884;
		public static final int notice_content = 2131361885;
		public static final int notice_entry_green_nor = 2131361886;
		public static final int notice_entry_green_press = 2131361887;
		public static final int notice_entry_red_nor = 2131361888;
		public static final int notice_entry_red_press = 2131361889;
		public static final int notice_read_status_text_color = 2131361890;
		public static final int notice_unconfirm = 2131361891;
		public static final int notice_unconfirm_pressed = 2131361892;
		public static final int org_focused_color = 2131361893;
		public static final int photo_select_listview = 2131361894;

		public static final int photo_select_rl = 2131361895;
		public static final int possible_result_points = 2131361896;
		public static final int protocol_text_color = 2131361897;
		public static final int receiver_dash_color = 2131361898;
		public static final int red = 2131361899;

		public static final int result_view = 2131361900;
		public static final int role_select_bg = 2131361901;
		public static final int score_class_avg_color = 2131361902;
		public static final int score_class_high_color = 2131361903;
		public static final int search_bg = 2131361904;
		public static final int select_child_text_color = 2131361905;
		public static final int select_contact_text_color = 2131361906;
		public static final int solid_black = 2131361907;
		public static final int solid_gray = 2131361908;
		public static final int splash_register_btn_bg = 2131361909;
		public static final int splash_register_btn_bg_focus = 2131361910;
		public static final int splash_register_text_color = 2131361911;
		public static final int status_atd = 2131361912;
		public static final int status_bin = 2131361913;
		public static final int status_bq = 2131361914;
		public static final int status_nor = 2131361915;
		public static final int status_other = 2131361916;
		public static final int status_shi = 2131361917;
		public static final int sx_listview_info_bg = 2131361918;
		public static final int take_photo_bg = 2131361919;
		public static final int text_black = 2131361920;
		public static final int text_color_read_all = 2131361921;
		public static final int text_gray = 2131361922;
		public static final int text_green = 2131361923;
		public static final int text_hint_black = 2131361924;
		public static final int text_setting_color = 2131361925;
		public static final int text_time_color = 2131361926;
		public static final int title_background = 2131361927;

		public static final int title_bg = 2131361928;
		public static final int title_bg_clicked = 2131361929;
		public static final int title_right_enabled = 2131361930;
		public static final int title_text_color = 2131361931;
		public static final int transparent = 2131361932;
		public static final int type_head_text_color = 2131361933;
		public static final int umeng_socialize_color_group = 2131361934;
		public static final int umeng_socialize_comments_bg = 2131361935;
		public static final int umeng_socialize_divider = 2131361936;
		public static final int umeng_socialize_edit_bg = 2131361937;
		public static final int umeng_socialize_grid_divider_line = 2131361938;
		public static final int umeng_socialize_list_item_bgcolor = 2131361939;
		public static final int umeng_socialize_list_item_textcolor = 2131361940;
		public static final int umeng_socialize_text_friends_list = 2131361941;
		public static final int umeng_socialize_text_share_content = 2131361942;
		public static final int umeng_socialize_text_time = 2131361943;
		public static final int umeng_socialize_text_title = 2131361944;
		public static final int umeng_socialize_text_ucenter = 2131361945;
		public static final int umeng_socialize_ucenter_bg = 2131361946;
		public static final int user_protocol = 2131361947;
		public static final int viewfinder_mask = 2131361948;
		public static final int white = 2131361949;
	}

	public static final class bool {
		public static final int rc_typing_status = 2131296256;
	}

	public static final class anim {
		public static final int anim_enter = 2130968576;
		public static final int anim_enter_up = 2130968577;
		public static final int anim_exit = 2130968578;
		public static final int anim_exit_down = 2130968579;
		public static final int back_enter = 2130968580;
		public static final int back_exit = 2130968581;
		public static final int btn_fade_out = 2130968582;
		public static final int button_in = 2130968583;
		public static final int button_out = 2130968584;

		public static final int cancel_rc = 2130968585;
		public static final int cancel_rc2 = 2130968586;
		public static final int head_in = 2130968587;
		public static final int head_in_from_center = 2130968588;
		public static final int head_out = 2130968589;
		public static final int head_out_from_center = 2130968590;
		public static final int iv_up = 2130968591;

		public static final int scale_in = 2130968592;
		public static final int scale_out = 2130968593;
		public static final int set_loading_dialog = 2130968594;
		public static final int slide_from_bottom = 2130968595;
		public static final int slide_in_from_bottom = 2130968596;
		public static final int slide_in_from_top = 2130968597;
		public static final int slide_out_bottom = 2130968598;
		public static final int slide_out_to_bottom = 2130968599;
		public static final int slide_out_to_top = 2130968600;
		public static final int slide_top_in = 2130968601;
		public static final int slide_top_out = 2130968602;
		public static final int sxlistview_bottomitem_in = 2130968603;
		public static final int sxlistview_topitem_in = 2130968604;
		public static final int umeng_socialize_fade_in = 2130968605;
		public static final int umeng_socialize_fade_out = 2130968606;
		public static final int umeng_socialize_shareboard_animation_in = 2130968607;
		public static final int umeng_socialize_shareboard_animation_out = 2130968608;
		public static final int umeng_socialize_slide_in_from_bottom = 2130968609;
		public static final int umeng_socialize_slide_out_from_bottom = 2130968610;
	}

	public static final class array {
		public static final int course = 2131230720;
		public static final int emoji_array = 2131230721;
		public static final int grade = 2131230722;
		public static final int pay_status_ary = 2131230723;
		public static final int relation = 2131230724;
		public static final int relation_relations = 2131230725;
		public static final int send_relations = 2131230726;
		public static final int sex_relations = 2131230727;
		public static final int status_colors_ary = 2131230728;
	}

	public static final class attr {
		public static final int calendarViewStyle = 2130771968;
		public static final int datePickerStyle = 2130771969;
		public static final int numberPickerStyle = 2130771970;
		public static final int cornerWidth = 2130771971;
		public static final int cornerHeight = 2130771972;
		public static final int cornerPosition = 2130771973;
		public static final int isLeftDirection = 2130771976;
		public static final int isRightDirection = 2130771977;
		public static final int cv_firstDayOfWeek = 2130771978;
		public static final int cv_showWeekNumber = 2130771979;
		public static final int cv_minDate = 2130771980;
		public static final int cv_maxDate = 2130771981;
		public static final int cv_shownWeekCount = 2130771982;
		public static final int cv_selectedWeekBackgroundColor = 2130771983;
		public static final int cv_focusedMonthDateColor = 2130771984;
		public static final int cv_unfocusedMonthDateColor = 2130771985;
		public static final int cv_weekNumberColor = 2130771986;
		public static final int cv_weekSeparatorLineColor = 2130771987;
		public static final int cv_selectedDateVerticalBar = 2130771988;
		public static final int cv_weekDayTextAppearance = 2130771989;
		public static final int cv_dateTextAppearance = 2130771990;
		public static final int cv_dividerHorizontal = 2130771991;
		public static final int ovalRadiusWidth = 2130771974;
		public static final int ovalRadiusHeight = 2130771975;
		public static final int dp_startYear = 2130771992;
		public static final int dp_endYear = 2130771993;
		public static final int dp_spinnersShown = 2130771994;
		public static final int dp_calendarViewShown = 2130771995;
		public static final int dp_minDate = 2130771996;
		public static final int dp_maxDate = 2130771997;
		public static final int dp_internalLayout = 2130771998;
		public static final int radiusWidth = 2130772000;
		public static final int bgColor = 2130772001;
		public static final int perColor = 2130772002;
		public static final int ringWidth = 2130772003;
		public static final int width = 2130772005;
		public static final int height = 2130772006;
		public static final int is_open_camera = 2130772007;
		public static final int record_max_time = 2130772008;
		public static final int solidColor = 2130772009;
		public static final int selectionDivider = 2130772010;
		public static final int selectionDividerHeight = 2130772011;
		public static final int selectionDividersDistance = 2130772012;
		public static final int internalMinHeight = 2130772013;
		public static final int internalMaxHeight = 2130772014;
		public static final int internalMaxWidth = 2130772016;
		public static final int internalMinWidth = 2130772015;
		public static final int internalLayout = 2130772017;
		public static final int virtualButtonPressedDrawable = 2130772018;
		public static final int tabBackground = 2130772027;
		public static final int scrollOffset = 2130772026;
		public static final int shouldExpand = 2130772028;
		public static final int textAllCaps = 2130772029;
		public static final int selectedTabTextColor = 2130772030;
		public static final int tabPaddingLeftRight = 2130772025;
		public static final int dividerPadding = 2130772024;
		public static final int indicatorHeight = 2130772022;
		public static final int underlineHeight = 2130772023;
		public static final int underlineColor = 2130772020;
		public static final int dividerColor = 2130772021;
		public static final int indicatorColor = 2130772019;
		public static final int dividerThickness = 2130771999;
		public static final int ptrRefreshableViewBackground = 2130772031;
		public static final int ptrHeaderBackground = 2130772032;
		public static final int ptrHeaderTextColor = 2130772033;
		public static final int ptrHeaderSubTextColor = 2130772034;
		public static final int ptrMode = 2130772035;
		public static final int ptrShowIndicator = 2130772036;
		public static final int ptrDrawable = 2130772037;
		public static final int ptrDrawableStart = 2130772038;
		public static final int ptrDrawableEnd = 2130772039;
		public static final int ptrOverScroll = 2130772040;
		public static final int ptrHeaderTextAppearance = 2130772041;
		public static final int ptrSubHeaderTextAppearance = 2130772042;
		public static final int ptrAnimationStyle = 2130772043;
		public static final int ptrScrollingWhileRefreshingEnabled = 2130772044;
		public static final int ptrListViewExtrasEnabled = 2130772045;
		public static final int ptrRotateDrawableWhilePulling = 2130772046;
		public static final int ptrAdapterViewBackground = 2130772047;
		public static final int ptrDrawableTop = 2130772048;
		public static final int ptrDrawableBottom = 2130772049;
		public static final int textSize = 2130772004;
		public static final int ringColor = 2130772052;
		public static final int ringTextSize = 2130772050;
		public static final int ringThick = 2130772051;
		public static final int innerRingColor = 2130772054;
		public static final int centerTextColor = 2130772053;
		public static final int centerText = 2130772055;
		public static final int itemBackground = 2130772056;
		public static final int paddingHorizontal = 2130772057;
		public static final int paddingVertical = 2130772058;
		public static final int itemMargin = 2130772059;
		public static final int sideMargin = 2130772060;
	}

}
