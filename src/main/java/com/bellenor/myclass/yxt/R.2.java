package com.bellenor.myclass.yxt;

/** 应用程序资源类，定义应用程序所使用的资源项 */
public final class R {

	/** 字符串项 */
	public static final class string {
		public static final int sunday = 0x7f0c02a4;
		public static final int sure_join = 0x7f0c02a5;
		public static final int sure_to_commit = 0x7f0c02a6;
		public static final int sximgtextlistview_header_hint_loading = 0x7f0c02a7;
		public static final int sximgtextlistview_header_hint_normal = 0x7f0c02a8;
		public static final int sximgtextlistview_header_hint_ready = 0x7f0c02a9;
		public static final int sxlistview_footer_hint_normal = 0x7f0c02aa;
		public static final int sxlistview_footer_hint_ready = 0x7f0c02ab;
		public static final int sxlistview_header_hint_loading = 0x7f0c02ac;
		public static final int sxlistview_header_hint_normal = 0x7f0c02ad;
		public static final int sxlistview_header_hint_ready = 0x7f0c02ae;
		public static final int sxlistview_header_last_time = 0x7f0c02af;
		public static final int sxlistview_refresh_fail = 0x7f0c02b0;
		public static final int sxlistview_refresh_success = 0x7f0c02b1;
		public static final int system_error = 0x7f0c02b2;
		public static final int tag = 0x7f0c02b3;
		public static final int teacher = 0x7f0c02b4;
		public static final int teacher_member = 0x7f0c02b5;
		public static final int teacher_t = 0x7f0c02b6;
		public static final int the_most_can_choose = 0x7f0c02b7;
		public static final int the_photo = 0x7f0c02b8;
		public static final int thursday = 0x7f0c02b9;
		public static final int time_to_send = 0x7f0c02ba;
		public static final int timing_button = 0x7f0c02bb;
		public static final int timing_delete = 0x7f0c02bc;
		public static final int timing_send_now = 0x7f0c02bd;
		public static final int tip_create_class = 0x7f0c02be;
		public static final int tip_id_number = 0x7f0c02bf;
		public static final int tip_join_class = 0x7f0c02c0;
		public static final int tip_std_number = 0x7f0c02c1;
		public static final int tips_ok = 0x7f0c02c2;
		public static final int today = 0x7f0c02c3;
		public static final int tryAgain = 0x7f0c02c4;
		public static final int tuesday = 0x7f0c02c5;
		public static final int txt_send = 0x7f0c02c6;
		public static final int umeng_example_home_btn_plus = 0x7f0c02c7;
		public static final int umeng_socialize_back = 0x7f0c02c8;
		public static final int umeng_socialize_cancel_btn_str = 0x7f0c02c9;
		public static final int umeng_socialize_comment = 0x7f0c02ca;
		public static final int umeng_socialize_comment_detail = 0x7f0c02cb;
		public static final int umeng_socialize_content_hint = 0x7f0c02cc;
		public static final int umeng_socialize_friends = 0x7f0c02cd;
		public static final int umeng_socialize_img_des = 0x7f0c02ce;
		public static final int umeng_socialize_login = 0x7f0c02cf;
		public static final int umeng_socialize_login_qq = 0x7f0c02d0;
		public static final int umeng_socialize_msg_hor = 0x7f0c02d1;
		public static final int umeng_socialize_msg_min = 0x7f0c02d2;
		public static final int umeng_socialize_msg_sec = 0x7f0c02d3;
		public static final int umeng_socialize_near_At = 0x7f0c02d4;
		public static final int umeng_socialize_network_break_alert = 0x7f0c02d5;
		public static final int umeng_socialize_send = 0x7f0c02d6;
		public static final int umeng_socialize_send_btn_str = 0x7f0c02d7;
		public static final int umeng_socialize_share = 0x7f0c02d8;
		public static final int umeng_socialize_share_content = 0x7f0c02d9;
		public static final int umeng_socialize_text_add_custom_platform = 0x7f0c02da;
		public static final int umeng_socialize_text_authorize = 0x7f0c02db;
		public static final int umeng_socialize_text_choose_account = 0x7f0c02dc;
		public static final int umeng_socialize_text_comment_hint = 0x7f0c02dd;
		public static final int umeng_socialize_text_douban_key = 0x7f0c02de;
		public static final int umeng_socialize_text_friend_list = 0x7f0c02df;
		public static final int umeng_socialize_text_loading_message = 0x7f0c02e0;
		public static final int umeng_socialize_text_login_fail = 0x7f0c02e1;
		public static final int umeng_socialize_text_qq_key = 0x7f0c02e2;
		public static final int umeng_socialize_text_qq_zone_key = 0x7f0c02e3;
		public static final int umeng_socialize_text_renren_key = 0x7f0c02e4;
		public static final int umeng_socialize_text_sina_key = 0x7f0c02e5;
		public static final int umeng_socialize_text_tencent_key = 0x7f0c02e6;
		public static final int umeng_socialize_text_tencent_no_connection = 0x7f0c02e7;
		public static final int umeng_socialize_text_tencent_no_install = 0x7f0c02e8;
		public static final int umeng_socialize_text_tencent_oauth_login_fail = 0x7f0c02e9;
		public static final int umeng_socialize_text_tencent_version_no_match = 0x7f0c02ea;
		public static final int umeng_socialize_text_ucenter = 0x7f0c02eb;
		public static final int umeng_socialize_text_unauthorize = 0x7f0c02ec;
		public static final int umeng_socialize_text_visitor = 0x7f0c02ed;
		public static final int umeng_socialize_text_waitting = 0x7f0c02ee;
		public static final int umeng_socialize_text_waitting_message = 0x7f0c02ef;
		public static final int umeng_socialize_text_waitting_qq = 0x7f0c02f0;
		public static final int umeng_socialize_text_waitting_qzone = 0x7f0c02f1;
		public static final int umeng_socialize_text_waitting_redirect = 0x7f0c02f2;
		public static final int umeng_socialize_text_waitting_share = 0x7f0c02f3;
		public static final int umeng_socialize_text_waitting_weixin = 0x7f0c02f4;
		public static final int umeng_socialize_text_waitting_weixin_circle = 0x7f0c02f5;
		public static final int umeng_socialize_text_waitting_yixin = 0x7f0c02f6;
		public static final int umeng_socialize_text_waitting_yixin_circle = 0x7f0c02f7;
		public static final int umeng_socialize_text_weixin_circle_key = 0x7f0c02f8;
		public static final int umeng_socialize_text_weixin_key = 0x7f0c02f9;
		public static final int umeng_socialize_tip_blacklist = 0x7f0c02fa;
		public static final int umeng_socialize_tip_loginfailed = 0x7f0c02fb;
		public static final int umeng_socialize_ucenter_login_title_guide = 0x7f0c02fc;
		public static final int umeng_socialize_ucenter_login_title_platform = 0x7f0c02fd;
		public static final int un_install_app = 0x7f0c02fe;
		public static final int unable_chat_title = 0x7f0c02ff;
		public static final int unknow_version = 0x7f0c0300;
		public static final int unread = 0x7f0c0301;
		public static final int update = 0x7f0c0302;
		public static final int upload_extra_files = 0x7f0c0303;
		public static final int upload_failed = 0x7f0c0304;
		public static final int upload_head_portrait = 0x7f0c0305;
		public static final int user_dnd_success = 0x7f0c0306;
		public static final int vaccination_goon = 0x7f0c0307;
		public static final int vaccination_record = 0x7f0c0308;
		public static final int valid_code = 0x7f0c0309;
		public static final int version_focus_message = 0x7f0c030a;
		public static final int version_update = 0x7f0c030b;
		public static final int video_detail = 0x7f0c030c;
		public static final int web_page_error = 0x7f0c030d;
		public static final int wednesday = 0x7f0c030e;
		public static final int wel_join = 0x7f0c030f;
		public static final int welcome_you = 0x7f0c0310;
		public static final int yesterday = 0x7f0c0311;
		public static final int your_cls_number = 0x7f0c0312;
		public static final int your_head_portrait = 0x7f0c0313;
		public static final int zan = 0x7f0c0314;
		public static final int zan_cancel = 0x7f0c0315;
	}

	/** 菜单项 */
	public static final class menu {
		/** 主菜单 */
		public static final int main = 0x7f0d0000;
	}

	/** 原始资源项 */
	public static final class raw {
		public static final int beep = 0x7f050000;
		public static final int tbl1 = 0x7f050001;
	}

}
