/*
 * Collects fixed int constants keyed by text names: about-screen and settings labels, share and
 * login messages, error texts, and the com_facebook_ and com_mixpanel_ prefixed entries. Nothing
 * here is computed. Each field is a compile-time constant that callers read as StringIds.name and
 * that the compiler inlines into their bytecode. Blank-line groups are only visual; neither the
 * grouping nor the order of declaration affects any value.
 */
package com.calridor;

/**
 * Several simple names here also exist in ViewIds with other numbers: apply, custom, post, low,
 * medium, high, small and large. Code using both classes must qualify them; with a static import
 * of both, such a name becomes ambiguous at its use and fails to compile.
 */
public final class StringIds {
	/**
	 * Listed out of numeric order: about_get_more_apps (2131165283) is one higher than
	 * about_more_apps on the next line. Position and number differ in many places like this.
	 */
	public static final int about_get_more_apps = 2131165283;
	public static final int about_more_apps = 2131165282;
	public static final int about_more_apps_url = 2131165284;
	public static final int about_calridor_com_url = 2131165286;
	public static final int about_visit_calridor_com = 2131165285;
	public static final int about_legal_privacy_title = 2131165287;

	public static final int add_a_description = 2131165312;
	public static final int apply = 2131165300;

	public static final int border_display_name = 2131165297;
	public static final int borders = 2131165230;
	public static final int btn_pref = 2131165228;

	public static final int choose_size = 2131165256;
	public static final int copy_link = 2131165257;

	/**
	 * The com_facebook_ entries, together with the com_mixpanel_ ones below, hold values from
	 * 2131165184 to 2131165215. Every other constant in this class is 2131165216 or higher.
	 */
	public static final int com_facebook_choose_friends = 2131165206;
	public static final int com_facebook_dialogloginactivity_ok_button = 2131165191;
	public static final int com_facebook_internet_permission_error_message = 2131165210;
	public static final int com_facebook_internet_permission_error_title = 2131165209;
	public static final int com_facebook_loading = 2131165208;
	public static final int com_facebook_loginview_cancel_action = 2131165197;
	public static final int com_facebook_loginview_log_in_button = 2131165193;
	public static final int com_facebook_loginview_log_out_action = 2131165196;
	public static final int com_facebook_loginview_log_out_button = 2131165192;
	public static final int com_facebook_loginview_logged_in_as = 2131165194;
	public static final int com_facebook_loginview_logged_in_using_facebook = 2131165195;
	public static final int com_facebook_logo_content_description = 2131165198;
	public static final int com_facebook_nearby = 2131165207;
	public static final int com_facebook_picker_done_button_text = 2131165205;
	public static final int com_facebook_placepicker_subtitle_catetory_only_format = 2131165203;
	public static final int com_facebook_placepicker_subtitle_format = 2131165202;
	public static final int com_facebook_placepicker_subtitle_were_here_only_format = 2131165204;
	public static final int com_facebook_requesterror_password_changed = 2131165213;
	public static final int com_facebook_requesterror_permissions = 2131165215;
	public static final int com_facebook_requesterror_reconnect = 2131165214;
	public static final int com_facebook_requesterror_relogin = 2131165212;
	public static final int com_facebook_requesterror_web_login = 2131165211;
	public static final int com_facebook_usersettingsfragment_log_in_button = 2131165199;
	public static final int com_facebook_usersettingsfragment_logged_in = 2131165200;
	public static final int com_facebook_usersettingsfragment_not_logged_in = 2131165201;
	/**
	 * The seven com_mixpanel_ fields hold the lowest values in the class, 2131165184 to
	 * 2131165190, even though they are declared after the com_facebook_ run.
	 */
	public static final int com_mixpanel_android_close = 2131165188;
	public static final int com_mixpanel_android_done = 2131165189;
	public static final int com_mixpanel_android_exit = 2131165187;
	public static final int com_mixpanel_android_logo = 2131165186;
	public static final int com_mixpanel_android_next = 2131165184;
	public static final int com_mixpanel_android_notification_image = 2131165190;
	public static final int com_mixpanel_android_previous = 2131165185;

	public static final int configure_share_settings = 2131165315;
	public static final int custom = 2131165249;

	public static final int effect_display_name = 2131165293;
	public static final int effects = 2131165233;
	public static final int effects_not_available = 2131165234;

	public static final int error_invalid_username_password = 2131165241;
	public static final int error_network_not_available = 2131165242;
	public static final int export = 2131165243;

	/**
	 * error (2131165235) is declared after export but is numerically lower than
	 * error_invalid_username_password (2131165241) above it.
	 */
	public static final int error = 2131165235;
	public static final int font_display_name = 2131165295;
	public static final int general_account = 2131165221;
	public static final int general_log_in = 2131165222;
	public static final int general_log_out = 2131165223;
	public static final int general_no_network_connection = 2131165229;
	/**
	 * Size and quality words are scattered. high and large appear here, medium further down, low
	 * near the end and small last. Look a name up rather than relying on neighbouring lines.
	 */
	public static final int high = 2131165299;
	public static final int large = 2131165248;
	public static final int loading = 2131165304;
	public static final int log_out_of = 2131165309;

	public static final int login_accountsetting = 2131165227;
	public static final int login_feed = 2131165225;
	public static final int login_login = 2131165224;
	public static final int login_tips = 2131165226;

	public static final int medium = 2131165247;

	public static final int network_not_available = 2131165244;

	public static final int no_camera_app = 2131165251;
	public static final int not_photo_app = 2131165252;

	public static final int none = 2131165290;
	public static final int open = 2131165253;
	public static final int open_error = 2131165254;
	public static final int original = 2131165250;
	public static final int overlay_display_name = 2131165294;

	public static final int overlays = 2131165255;
	public static final int post = 2131165310;
	public static final int posting = 2131165311;

	public static final int quality = 2131165301;
	/**
	 * save_success and save_warning share a run with the save_ fields declared lower down, which
	 * are listed there.
	 */
	public static final int save_success = 2131165260;
	public static final int save_warning = 2131165263;
	public static final int sd_card_not_found = 2131165307;
	public static final int sdcard_not_available = 2131165264;
	public static final int sticker_display_name = 2131165296;
	public static final int tips_connecting_stage_server = 2131165306;

	/**
	 * setting and the setting_ fields fill every value from 2131165265 to 2131165281, including
	 * setting_save_path_unavailable_summary declared much lower. setting_save_path_dialog_title,
	 * at 2131165291, lies outside that run.
	 */
	public static final int setting = 2131165265;
	public static final int setting_about_title = 2131165281;
	public static final int setting_camera_mode = 2131165276;
	public static final int setting_camera_start_off = 2131165278;

	public static final int setting_camera_start_on = 2131165277;
	public static final int setting_camera_title = 2131165275;
	public static final int setting_data_collection = 2131165272;
	public static final int setting_data_collection_summary = 2131165274;
	public static final int setting_data_collection_title = 2131165273;

	public static final int setting_feed_wifi_only = 2131165280;
	public static final int setting_network = 2131165279;
	public static final int setting_save = 2131165266;
	public static final int setting_save_path_dialog_title = 2131165291;
	public static final int setting_save_path_summary = 2131165270;
	public static final int setting_save_path_title = 2131165269;
	public static final int setting_save_size_summary = 2131165268;
	public static final int setting_save_size_title = 2131165267;
	public static final int signin_failed_message = 2131165324;
	public static final int social_network_settings = 2131165308;
	/**
	 * The software_agreement_ and software_eula fields are consecutive, 2131165217 to 2131165220,
	 * just after version_number at 2131165216.
	 */
	public static final int software_agreement_accept = 2131165218;
	public static final int software_agreement_reject = 2131165219;
	public static final int software_agreement_title = 2131165217;

	public static final int software_eula = 2131165220;
	public static final int successfully_posted_on = 2131165316;
	public static final int low = 2131165298;

	public static final int version_number = 2131165216;

	/**
	 * This block mixes unrelated names with no numeric order: tip_network_not_available is
	 * 2131165245, while copy_native_library_failed is 2131165321.
	 */
	public static final int tips_debug_mode_on = 2131165305;
	public static final int tip_network_not_available = 2131165245;
	public static final int failed_to_post_on = 2131165317;
	public static final int tip_update_facebook = 2131165320;
	public static final int check_network_connection_or_choose_smaller_size = 2131165319;
	public static final int check_network_connection = 2131165318;
	public static final int authentication_succeeded = 2131165313;
	public static final int authentication_failed = 2131165314;
	public static final int copy_native_library_failed = 2131165321;
	public static final int share_client_facebook_name = 2131165322;
	public static final int share_client_twitter_name = 2131165323;

	/**
	 * Declared apart from the other setting_save_path_ fields, yet its value 2131165271 sits
	 * between setting_save_path_summary (2131165270) and setting_data_collection (2131165272).
	 */
	public static final int setting_save_path_unavailable_summary = 2131165271;

	public static final int file_can_not_write = 2131165292;
	public static final int label_cancel = 2131165303;

	/**
	 * error_message through error_out_of_memory take consecutive values 2131165236 to 2131165240.
	 * They sit right after error (2131165235) and before error_invalid_username_password
	 * (2131165241).
	 */
	public static final int error_message = 2131165236;
	public static final int error_mkdir = 2131165237;
	public static final int error_create_file = 2131165238;
	public static final int error_save_image = 2131165239;
	public static final int error_out_of_memory = 2131165240;

	public static final int download_error = 2131165231;
	public static final int download_invalid = 2131165232;
	public static final int sharing_subject = 2131165288;
	public static final int sharing_text = 2131165289;

	/**
	 * Together with save_success and save_warning above, these save_ fields cover 2131165258 to
	 * 2131165263, one value each: save_failed 258, save_message 259, save_success 260,
	 * save_error_unknown 261, save_title 262, save_warning 263.
	 */
	public static final int save_title = 2131165262;
	public static final int save_message = 2131165259;
	public static final int save_failed = 2131165258;
	public static final int save_error_unknown = 2131165261;

	public static final int valid_between = 2131165302;

	/**
	 * small is declared last, yet at 2131165246 it is numerically lowest among small, medium and
	 * large.
	 */
	public static final int small = 2131165246;
}
