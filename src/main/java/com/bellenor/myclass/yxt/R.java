package com.bellenor.myclass.yxt;

public final class R {
	
	
	public static final class styleable{
		/** 
		 * <p>This symbol is the offset where the {@link com.bellenor.myclass.yxt.R.attr#cornerHeight}
		 * attribute's value can be found in the {@link #BubbleImageView} array.
		 */
		public static final int BubbleImageView_cornerHeight = 1;
		/**
		 * <p>This symbol is the offset where the {@link com.bellenor.myclass.yxt.R.attr#cornerPosition}
		 * attribute's value can be found in the {@link #BubbleImageView} array.
		 */
		public static final int BubbleImageView_cornerPosition = 2;
		/**
		 * <p>This symbol is the offset where the {@link com.bellenor.myclass.yxt.R.attr#cornerWidth}
		 * attribute's value can be found in the {@link #BubbleImageView} array.
		 */
		public static final int BubbleImageView_cornerWidth = 0;
		/**
		 * <p>This symbol is the offset where the {@link com.bellenor.myclass.yxt.R.attr#isLeftDirection}
		 * attribute's value can be found in the {@link #BubbleImageView} array.
		 */
		public static final int BubbleImageView_isLeftDirection = 5;
		/*
		 * <p>This symbol is the offset where the {@link com.bellenor.myclass.yxt.R.attr#isRightDirection}
		 * attribute's value can be found in the {@link #BubbleImageView} array.
		 */
		public static final int BubbleImageView_isRightDirection = 6;
		/**
		 * <p>This symbol is the offset where the {@link com.bellenor.myclass.yxt.R.attr#ovalRadiusHeight}
		 * attribute's value can be found in the {@link #BubbleImageView} array.
		 */
		public static final int BubbleImageView_ovalRadiusHeight = 4;
		/**
		 * <p>This symbol is the offset where the {@link com.bellenor.myclass.yxt.R.attr#ovalRadiusWidth}
		 * attribute's value can be found in the {@link #BubbleImageView} array.
		 */
		public static final int BubbleImageView_ovalRadiusWidth = 3;
		
		public static final int CalendarView_cv_dateTextAppearance = 12;
		public static final int CalendarView_cv_dividerHorizontal = 13;
		public static final int CalendarView_cv_firstDayOfWeek = 0;
		public static final int CalendarView_cv_focusedMonthDateColor = 6;
		public static final int CalendarView_cv_maxDate = 3;
		public static final int CalendarView_cv_minDate = 2;
		public static final int CalendarView_cv_selectedDateVerticalBar = 10;
		public static final int CalendarView_cv_selectedWeekBackgroundColor = 5;
		public static final int CalendarView_cv_showWeekNumber = 1;
		public static final int CalendarView_cv_shownWeekCount = 4;
		public static final int CalendarView_cv_unfocusedMonthDateColor = 7;
		public static final int CalendarView_cv_weekDayTextAppearance = 11;
		public static final int CalendarView_cv_weekNumberColor = 8;
		public static final int CalendarView_cv_weekSeparatorLineColor = 9;
		
		public static final int DatePicker_dp_calendarViewShown = 3;
		public static final int DatePicker_dp_endYear = 1;
		public static final int DatePicker_dp_internalLayout = 6;
		public static final int DatePicker_dp_maxDate = 5;
		public static final int DatePicker_dp_minDate = 4;
		public static final int DatePicker_dp_spinnersShown = 2;
		public static final int DatePicker_dp_startYear = 0;
		
		
		public static final int LinearListView_android_entries = 0;
		public static final int LinearListView_dividerThickness = 1;
		
		public static final int ListView_android_divider = 1;
		public static final int ListView_android_dividerHeight = 2;
		public static final int ListView_android_entries = 0;
		public static final int ListView_android_footerDividersEnabled = 4;
		public static final int ListView_android_headerDividersEnabled = 3;
		public static final int ListView_android_overScrollFooter = 6;
		public static final int ListView_android_overScrollHeader = 5;
		
		public static final int MCProgressBar_bgColor = 1;
		public static final int MCProgressBar_perColor = 2;
		public static final int MCProgressBar_radiusWidth = 0;
		public static final int MCProgressBar_ringWidth = 3;
		public static final int MCProgressBar_textSize = 4;
		
		public static final int MovieRecorderView_height = 1;
		public static final int MovieRecorderView_is_open_camera = 2;
		public static final int MovieRecorderView_record_max_time = 3;
		public static final int MovieRecorderView_width = 0;
		
		
		public static final int NumberPicker_internalLayout = 8;
		public static final int NumberPicker_internalMaxHeight = 5;
		public static final int NumberPicker_internalMaxWidth = 7;
		public static final int NumberPicker_internalMinHeight = 4;
		public static final int NumberPicker_internalMinWidth = 6;
		public static final int NumberPicker_selectionDivider = 1;
		public static final int NumberPicker_selectionDividerHeight = 2;
		public static final int NumberPicker_selectionDividersDistance = 3;
		public static final int NumberPicker_solidColor = 0;
		public static final int NumberPicker_virtualButtonPressedDrawable = 9;
		
		public static final int PagerSlidingTabStrip_dividerColor = 2;
		public static final int PagerSlidingTabStrip_dividerPadding = 5;
		public static final int PagerSlidingTabStrip_indicatorColor = 0;
		public static final int PagerSlidingTabStrip_indicatorHeight = 3;
		public static final int PagerSlidingTabStrip_scrollOffset = 7;
		public static final int PagerSlidingTabStrip_selectedTabTextColor = 11;
		public static final int PagerSlidingTabStrip_shouldExpand = 9;
		public static final int PagerSlidingTabStrip_tabBackground = 8;
		public static final int PagerSlidingTabStrip_tabPaddingLeftRight = 6;
		public static final int PagerSlidingTabStrip_textAllCaps = 10;
		public static final int PagerSlidingTabStrip_underlineColor = 1;
		public static final int PagerSlidingTabStrip_underlineHeight = 4;
		
		public static final int PullToRefresh_ptrAdapterViewBackground = 16;
		public static final int PullToRefresh_ptrAnimationStyle = 12;
		public static final int PullToRefresh_ptrDrawable = 6;
		public static final int PullToRefresh_ptrDrawableBottom = 18;
		public static final int PullToRefresh_ptrDrawableEnd = 8;
		public static final int PullToRefresh_ptrDrawableStart = 7;
		public static final int PullToRefresh_ptrDrawableTop = 17;
		public static final int PullToRefresh_ptrHeaderBackground = 1;
		public static final int PullToRefresh_ptrHeaderSubTextColor = 3;
		public static final int PullToRefresh_ptrHeaderTextAppearance = 10;
		public static final int PullToRefresh_ptrHeaderTextColor = 2;
		public static final int PullToRefresh_ptrListViewExtrasEnabled = 14;
		public static final int PullToRefresh_ptrMode = 4;
		public static final int PullToRefresh_ptrOverScroll = 9;
		public static final int PullToRefresh_ptrRefreshableViewBackground = 0;
		public static final int PullToRefresh_ptrRotateDrawableWhilePulling = 15;
		public static final int PullToRefresh_ptrScrollingWhileRefreshingEnabled = 13;
		public static final int PullToRefresh_ptrShowIndicator = 5;
		public static final int PullToRefresh_ptrSubHeaderTextAppearance = 11;
		
		public static final int RingNmView_centerText = 5;
		public static final int RingNmView_centerTextColor = 3;
		public static final int RingNmView_innerRingColor = 4;
		public static final int RingNmView_ringColor = 2;
		public static final int RingNmView_ringTextSize = 0;
		public static final int RingNmView_ringThick = 1;
		
		public static final int SXAbsListView_android_cacheColorHint = 5;
		public static final int SXAbsListView_android_choiceMode = 6;
		public static final int SXAbsListView_android_drawSelectorOnTop = 1;
		public static final int SXAbsListView_android_listSelector = 0;
		public static final int SXAbsListView_android_scrollingCache = 3;
		public static final int SXAbsListView_android_smoothScrollbar = 7;
		public static final int SXAbsListView_android_stackFromBottom = 2;
		public static final int SXAbsListView_android_transcriptMode = 4;
		
		public static final int TextAppearanceCompatStyleable_android_textSize = 0;
		
		public static final int WrapView_itemBackground = 0;
		public static final int WrapView_itemMargin = 3;
		public static final int WrapView_paddingHorizontal = 1;
		public static final int WrapView_paddingVertical = 2;
		public static final int WrapView_sideMargin = 4;
		
		
		public static final int[] BubbleImageView = new int[] {
            		2130771971, 2130771972, 2130771973, 2130771974, 2130771975, 2130771976, 2130771977 };
		public static final int[] CalendarView = new int[] {
            		2130771978, 2130771979, 2130771980, 2130771981, 2130771982, 2130771983, 
            		2130771984, 2130771985, 2130771986, 2130771987, 2130771988, 2130771989, 2130771990, 2130771991 };
        public static final int[] DatePicker = new int[] {
            		2130771992, 2130771993, 2130771994, 2130771995, 2130771996, 2130771997, 2130771998 };
        public static final int[] LinearListView = new int[] {
                16842930, 2130771999 };
        public static final int[] ListView = new int[] {
                16842930, 16843049, 16843050, 
                16843310, 16843311, 
                16843458, 16843459 };
        public static final int[] MCProgressBar = new int[] {
            		2130772000, 2130772001, 2130772002, 2130772003, 2130772004 };
		public static final int[] MovieRecorderView = new int[] {
            		2130772005, 2130772006, 2130772007, 2130772008 };
		public static final int[] NumberPicker = new int[] {
            		2130772009, 2130772010, 2130772011, 2130772012, 2130772013, 2130772014, 2130772015, 2130772016, 2130772017, 2130772018 };
		public static final int[] PagerSlidingTabStrip = new int[] {
            		2130772019, 2130772020, 2130772021, 2130772022, 2130772023, 2130772024,
            		2130772025, 2130772026, 2130772027, 2130772028, 2130772029, 2130772030 };
		public static final int[] PullToRefresh = new int[] {
            		2130772031, 2130772032, 2130772033, 2130772034, 2130772035, 2130772036, 2130772037, 2130772038, 
					2130772039, 2130772040, 2130772041, 2130772042, 2130772043, 2130772044, 2130772045, 2130772046, 2130772047, 2130772048, 2130772049 };
        public static final int[] RingNmView = new int[] {
            		2130772050, 2130772051, 2130772052, 2130772053, 2130772054, 2130772055 };
        public static final int[] SXAbsListView = new int[] {
            		16843003, 16843004, 
            		16843005, 16843006, 
            		16843008, 16843009, 
            		16843051, 16843313 };
        public static final int[] TextAppearanceCompatStyleable = new int[] {
                16842901 };
        public static final int[] WrapView = new int[] {
            		2130772056, 2130772057, 2130772058, 2130772059, 2130772060 };
	}
	
	public static final class style {
		public static final int AnimHead = 2131165185;
        public static final int AnimHeadSec = 2131165186;
        public static final int Anim_scale = 2131165187;
        
        public static final int AnimationActivity = 2131165188;
        public static final int AppBaseTheme = 2131165184;
        public static final int AppTheme = 2131165189;
        public static final int AppTheme_FullScreen = 2131165190;
        public static final int CB_Add_Pic_Dialog = 2131165191;
        public static final int Chat_Setting_themes = 2131165192;
        public static final int Create_Notice_themes = 2131165193;
        public static final int Dialog = 2131165194;
        public static final int ImageScale = 2131165195;
        public static final int ImageScaleSec = 2131165196;
        public static final int MCShareAnimation = 2131165197;
        public static final int MCTheme_Dialog = 2131165198;
        public static final int MicroMess_Theme = 2131165199;
        public static final int Modify_Notice_themes = 2131165200;
        public static final int MyDialogBellowToUp = 2131165201;
        public static final int NPWidget = 2131165202;
        public static final int NPWidget_Holo_Light_NumberPicker = 2131165203;
        public static final int NPWidget_Holo_NumberPicker = 2131165204;
        public static final int NPWidget_NumberPicker = 2131165205;
        public static final int Self_define_date_picker = 2131165206;
        public static final int Self_define_holo_date_picker = 2131165207;
        public static final int TextAppearance_Holo_CalendarViewWeekDayView = 2131165208;
        public static final int TextAppearance_Holo_Light_CalendarViewWeekDayView = 2131165209;
        public static final int TextAppearance_Small_CalendarViewWeekDayView = 2131165210;
        public static final int Theme_Dialog_Alert = 2131165211;
        public static final int Theme_UMDefault = 2131165212;
        public static final int Theme_UMDialog = 2131165213;
        public static final int Widget = 2131165214;
        public static final int Widget_CalendarView = 2131165215;
        public static final int Widget_DatePicker = 2131165216;
        public static final int Widget_Holo_CalendarView = 2131165217;
        public static final int Widget_Holo_DatePicker = 2131165218;
        public static final int Widget_Holo_Light_CalendarView = 2131165219;
        public static final int Widget_Holo_Light_DatePicker = 2131165220;
        public static final int dialog = 2131165221;
        public static final int dialog_bottom = 2131165222;
        public static final int dialog_bottom_animation = 2131165223;
        public static final int electronic_dialog_Dialog = 2131165224;
        public static final int loading_dialog = 2131165225;
        public static final int umeng_socialize_action_bar_item_im = 2131165226;
        public static final int umeng_socialize_action_bar_item_tv = 2131165227;
        public static final int umeng_socialize_action_bar_itemlayout = 2131165228;
        public static final int umeng_socialize_dialog_anim_fade = 2131165229;
        public static final int umeng_socialize_dialog_animations = 2131165230;
        public static final int umeng_socialize_divider = 2131165231;
        public static final int umeng_socialize_edit_padding = 2131165232;
        public static final int umeng_socialize_list_item = 2131165233;
        public static final int umeng_socialize_popup_dialog = 2131165234;
        public static final int umeng_socialize_popup_dialog_anim = 2131165235;
        public static final int umeng_socialize_shareboard_animation = 2131165236;
	}
	
	
	public static final class string {
		public static final int account = 2131492864;
        public static final int account_manager = 2131492865;
        public static final int account_my = 2131492866;
        public static final int action_add = 2131492867;
        public static final int add_child_birthday = 2131492868;
        public static final int add_child_name = 2131492869;
        public static final int add_child_sex = 2131492870;
        public static final int add_child_std_number = 2131492871;
        public static final int add_class_checked = 2131492872;
        public static final int add_new_child = 2131492873;
        public static final int add_select_headportrait = 2131492874;
        public static final int add_select_relation = 2131492875;
        public static final int album = 2131492876;
        public static final int album_detail = 2131492877;
        public static final int all_pic_types = 2131492878;
        public static final int all_video_types = 2131492879;
        public static final int app_check_version_fail = 2131492880;
        public static final int app_colon = 2131492881;
        public static final int app_div = 2131492882;
        public static final int app_downurl_error = 2131492883;
        public static final int app_exception = 2131492884;
        public static final int app_get_configuration_error = 2131492885;
        public static final int app_name = 2131492886;
        public static final int app_receive = 2131492887;
        public static final int apply_feedback = 2131492888;
        public static final int apply_msg = 2131492889;
        public static final int apply_msg1 = 2131492890;
        public static final int apply_relate_school_reason = 2131492891;
        public static final int apply_relation = 2131492892;
        public static final int apply_relation_title = 2131492893;
        public static final int assign_adminstrator = 2131492894;
        public static final int attendance_management = 2131492895;
        public static final int begin_use = 2131492896;
        public static final int bind_vaccination = 2131492897;
        public static final int birthday_hint = 2131492898;
        public static final int btn_cancel = 2131492899;
        public static final int btn_complete = 2131492900;
        public static final int btn_delete_notice = 2131492901;
        public static final int btn_done = 2131492902;
        public static final int btn_edit_notice = 2131492903;
        public static final int btn_fortget_password = 2131492904;
        public static final int btn_login = 2131492905;
        public static final int btn_next_step = 2131492906;
        public static final int btn_pass = 2131492907;
        public static final int btn_register = 2131492908;
        public static final int btn_start = 2131492909;
        public static final int btn_sure = 2131492910;
        public static final int bulletin_detail = 2131492911;
        public static final int cancel = 2131492912;
        public static final int cancel_apply = 2131492913;
        public static final int cancel_relevance = 2131492914;
        public static final int changing_admin = 2131492915;
        public static final int chat_et_input_hint = 2131492916;
        public static final int chat_period_setting = 2131492917;
        public static final int chat_pics = 2131492918;
        public static final int chat_private_info = 2131492919;
        public static final int chat_query = 2131492920;
        public static final int chat_query_content = 2131492921;
        public static final int chat_setting_close_hint = 2131492922;
        public static final int chat_setting_open_hint = 2131492923;
        public static final int chat_setting_period = 2131492924;
        public static final int chat_setting_time_hint = 2131492925;
        public static final int chat_setting_week_hint = 2131492926;
        public static final int chat_settings = 2131492927;
        public static final int check_protocol = 2131492928;
        public static final int checking_valid_code = 2131492929;
        public static final int child_name = 2131492930;
        public static final int children = 2131492931;
        public static final int chose_class_first = 2131492932;
        public static final int chose_grade_first = 2131492933;
        public static final int class_admin = 2131492934;
        public static final int class_album = 2131492935;
        public static final int class_album_delete = 2131492936;
        public static final int class_album_empty_msg = 2131492937;
        public static final int class_album_info = 2131492938;
        public static final int class_album_publish = 2131492939;
        public static final int class_info = 2131492940;
        public static final int class_my_setting = 2131492941;
        public static final int class_publish_content_hint = 2131492942;
        public static final int class_relate_school = 2131492943;
        public static final int class_relate_school_msg = 2131492944;
        public static final int class_schedule = 2131492945;
        public static final int class_setting = 2131492946;
        public static final int class_teacher = 2131492947;
        public static final int classroom_account = 2131492948;
        public static final int clear = 2131492949;
        public static final int clear_cache = 2131492950;
        public static final int clear_cache_now = 2131492951;
        public static final int clear_cache_scuess = 2131492952;
        public static final int clear_chat_records = 2131492953;
        public static final int clear_notice = 2131492954;
        public static final int clear_notice_now = 2131492955;
        public static final int click_more = 2131492956;
        public static final int closeing_class = 2131492957;
        public static final int cls = 2131492958;
        public static final int cls_add = 2131492959;
        public static final int cls_add_new_child = 2131492960;
        public static final int cls_add_sure = 2131492961;
        public static final int cls_class_code = 2131492962;
        public static final int cls_class_relations = 2131492963;
        public static final int cls_course = 2131492964;
        public static final int cls_create = 2131492965;
        public static final int cls_create_tip_1 = 2131492966;
        public static final int cls_create_tip_2 = 2131492967;
        public static final int cls_entry = 2131492968;
        public static final int cls_exit_fail = 2131492969;
        public static final int cls_exit_succ = 2131492970;
        public static final int cls_grade_relations = 2131492971;
        public static final int cls_input_child = 2131492972;
        public static final int cls_input_class_number = 2131492973;
        public static final int cls_input_cls = 2131492974;
        public static final int cls_input_cls_number = 2131492975;
        public static final int cls_input_course = 2131492976;
        public static final int cls_input_email = 2131492977;
        public static final int cls_input_id_number = 2131492978;
        public static final int cls_input_name = 2131492979;
        public static final int cls_input_nickname = 2131492980;
        public static final int cls_input_number = 2131492981;
        public static final int cls_input_relation = 2131492982;
        public static final int cls_input_student_name = 2131492983;
        public static final int cls_input_title = 2131492984;
        public static final int cls_join_no_class = 2131492985;
        public static final int cls_modify_child = 2131492986;
        public static final int cls_modify_class = 2131492987;
        public static final int cls_modify_course = 2131492988;
        public static final int cls_modify_grade = 2131492989;
        public static final int cls_new_guide = 2131492990;
        public static final int cls_pass = 2131492991;
        public static final int cls_query_phone_form_contact = 2131492992;
        public static final int cls_relation_relations = 2131492993;
        public static final int cls_retry_touch = 2131492994;
        public static final int cls_select_child = 2131492995;
        public static final int cls_select_child_header_info = 2131492996;
        public static final int cls_select_child_tail_info = 2131492997;
        public static final int cls_select_class = 2131492998;
        public static final int cls_select_course = 2131492999;
        public static final int cls_select_grade = 2131493000;
        public static final int cls_sex_relations = 2131493001;
        public static final int cls_spinner_class = 2131493002;
        public static final int cls_spinner_grade = 2131493003;
        public static final int cls_spinner_relation = 2131493004;
        public static final int cls_spinner_sex = 2131493005;
        public static final int cls_submit_btn = 2131493006;
        public static final int cls_tst_child = 2131493007;
        public static final int cls_tst_name = 2131493008;
        public static final int cls_tst_nickname = 2131493009;
        public static final int cls_tst_number = 2131493010;
        public static final int cls_tst_relations = 2131493011;
        public static final int company_info = 2131493012;
        public static final int confirm_add_new = 2131493013;
        public static final int confirm_select = 2131493014;
        public static final int contact_school = 2131493015;
        public static final int copyright = 2131493016;
        public static final int create_account = 2131493017;
        public static final int create_class = 2131493018;
        public static final int create_class_success = 2131493019;
        public static final int create_cls = 2131493020;
        public static final int create_common_class = 2131493021;
        public static final int create_common_contact = 2131493022;
        public static final int create_electronic_bulletin = 2131493023;
        public static final int create_electronic_bulletining = 2131493024;
        public static final int creating_class = 2131493025;
        public static final int current_version_is_new = 2131493026;
        public static final int date_picker_decrement_day_button = 2131493027;
        public static final int date_picker_decrement_month_button = 2131493028;
        public static final int date_picker_decrement_year_button = 2131493029;
        public static final int date_picker_dialog_title = 2131493030;
        public static final int date_picker_increment_day_button = 2131493031;
        public static final int date_picker_increment_month_button = 2131493032;
        public static final int date_picker_increment_year_button = 2131493033;
        public static final int date_time_done = 2131493034;
        public static final int date_time_set = 2131493035;
        public static final int default_limit = 2131493036;
        public static final int delete_bulletin = 2131493037;
        public static final int delete_bulletin_message = 2131493038;
        public static final int delete_draft_confirm = 2131493039;
        public static final int delete_picture_confirm = 2131493040;
        public static final int delete_picture_title = 2131493041;
        public static final int deleting = 2131493042;
        public static final int deleting_bulletin = 2131493043;
        public static final int dialog_confirm_change = 2131493044;
        public static final int dialog_confirm_delete = 2131493045;
        public static final int dialog_confirm_logout = 2131493046;
        public static final int dialog_confirm_phone = 2131493047;
        public static final int dialog_confirm_sms = 2131493048;
        public static final int dialog_delete_notice_msg = 2131493049;
        public static final int dialog_delete_rb_bulletin_msg = 2131493050;
        public static final int dialog_delete_rb_class_mark_msg = 2131493051;
        public static final int dialog_delete_rb_school_video = 2131493052;
        public static final int do_not_dis = 2131493053;
        public static final int dowanloading = 2131493054;
        public static final int downloadDone = 2131493055;
        public static final int download_already = 2131493056;
        public static final int download_begin = 2131493057;
        public static final int download_failed = 2131493058;
        public static final int download_url_empty = 2131493059;
        public static final int downloadfail = 2131493060;
        public static final int draft_text = 2131493061;
        public static final int education_bureau_error = 2131493062;
        public static final int elective = 2131493063;
        public static final int electronic_bulletin = 2131493064;
        public static final int empty_class_list = 2131493065;
        public static final int empty_contacts = 2131493066;
        public static final int empty_create_join_class = 2131493067;
        public static final int empty_elective = 2131493068;
        public static final int empty_electronic_bulletin = 2131493069;
        public static final int empty_exam_published_record = 2131493070;
        public static final int empty_exam_record = 2131493071;
        public static final int empty_group = 2131493072;
	}
	
	
}
