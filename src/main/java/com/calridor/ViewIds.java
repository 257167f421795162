/*
 * Keeps fixed int constants named after views: share buttons, action bar parts, file browser rows,
 * save size controls, and the com_facebook_ and com_mixpanel_ prefixed widgets. Every field is a
 * public static final int with a literal value, so Java inlines it at each use, and reading one
 * does not initialise this class. Block comments only group names for reading. No field depends on
 * another.
 */
package com.calridor;

/**
 * Names such as apply, custom, post, low, medium, high, small, large and about recur in other
 * classes of this package with different numbers. All are plain ints, so passing StringIds.apply
 * where ViewIds.apply is meant still compiles but carries the wrong value.
 */
public final class ViewIds {
	public static final int bottomLayout = 2131361856;
	/**
	 * The com_facebook_ and com_mixpanel_ fields run from 2131361873 to 2131361907. The one gap in
	 * that sequence, 2131361888, belongs to picker_subtitle, declared much lower in the file.
	 */
	public static final int com_facebook_picker_list_view = 2131361873;
	public static final int com_facebook_picker_activity_circle = 2131361874;
	public static final int com_facebook_login_activity_progress_bar = 2131361875;
	public static final int com_facebook_picker_row_activity_circle = 2131361876;
	public static final int com_facebook_picker_checkbox = 2131361877;

	public static final int com_facebook_picker_image = 2131361878;
	public static final int com_facebook_picker_profile_pic_stub = 2131361879;
	public static final int com_facebook_picker_title = 2131361880;
	public static final int com_facebook_picker_checkbox_stub = 2131361881;
	public static final int com_facebook_picker_list_section_header = 2131361882;
	public static final int com_facebook_picker_top_bar = 2131361883;
	public static final int com_facebook_picker_done_button = 2131361884;
	public static final int com_facebook_picker_divider = 2131361885;
	public static final int com_facebook_picker_title_bar_stub = 2131361886;
	public static final int com_facebook_picker_title_bar = 2131361887;
	public static final int com_facebook_search_bar_view = 2131361889;
	public static final int com_facebook_picker_search_text = 2131361890;
	public static final int com_facebook_usersettingsfragment_logo_image = 2131361891;
	public static final int com_facebook_usersettingsfragment_profile_name = 2131361892;
	public static final int com_facebook_usersettingsfragment_login_button = 2131361893;
	public static final int com_mixpanel_android_notification_gradient = 2131361894;
	public static final int com_mixpanel_android_button_exit_wrapper = 2131361895;
	public static final int com_mixpanel_android_notification_bottom_wrapper = 2131361896;
	public static final int com_mixpanel_android_notification_title = 2131361897;
	public static final int com_mixpanel_android_notification_subtext = 2131361898;
	public static final int com_mixpanel_android_notification_button = 2131361899;
	public static final int com_mixpanel_android_notification_image = 2131361900;
	public static final int com_mixpanel_android_activity_survey_id = 2131361901;
	public static final int com_mixpanel_android_button_previous = 2131361902;
	public static final int com_mixpanel_android_progress_text = 2131361903;
	public static final int com_mixpanel_android_button_next = 2131361904;
	public static final int com_mixpanel_android_question_card_holder = 2131361905;
	public static final int com_mixpanel_android_button_exit = 2131361906;
	public static final int com_mixpanel_android_multiple_choice_answer_text = 2131361907;

	public static final int thumbnails = 2131361862;
	public static final int selected_container = 2131361859;

	public static final int selectedImageScrollView = 2131361858;
	/**
	 * From placeholder2 down to about, values step down by one, from 2131361812 to 2131361804. A
	 * new entry inserted here would not follow its neighbours' pattern.
	 */
	public static final int placeholder2 = 2131361812;
	public static final int placeholder1 = 2131361811;
	public static final int share_more_button = 2131361810;
	public static final int share_instagram_button = 2131361809;

	public static final int share_twitter_button = 2131361808;
	public static final int share_facebook_button = 2131361807;
	public static final int share_group = 2131361806;
	public static final int campaign_share_info = 2131361805;
	public static final int about = 2131361804;

	public static final int list = 2131361861;
	public static final int topLayout = 2131361860;
	public static final int go_to_collage = 2131361857;
	public static final int image = 2131361854;
	public static final int text = 2131361855;

	/*
	 * ActionBar elements.
	 */
	public static final int actionbar_container = 2131361950;
	public static final int actionbar_title = 2131361951;
	public static final int actionbar_back = 2131361952;

	/**
	 * No network warning view.
	 */
	public static final int no_network_warning = 2131361940;

	/**
	 * Login web view.
	 */
	public static final int webView_login = 2131361941;

	/**
	 * debug_label, version, stage_label and main_logo occupy 2131361800 to 2131361803, in an order
	 * different from their declaration.
	 */
	public static final int debug_label = 2131361802;
	public static final int version = 2131361803;

	public static final int stage_label = 2131361801;
	public static final int main_logo = 2131361800;

	public static final int picker_subtitle = 2131361888;

	public static final int filebrowser_header = 2131361942;
	public static final int filebrowser_item = 2131361945;

	public static final int warning_textView = 2131361949;
	public static final int waiting_view = 2131361938;

	public static final int apply = 2131361927;
	public static final int cancel = 2131361926;

	/**
	 * save_size, middle, custom, share_title, thumbnail, countDown and post lie between 2131361978
	 * and 2131361985, with 2131361981 unused among them.
	 */
	public static final int save_size = 2131361978;
	public static final int custom = 2131361980;

	public static final int post = 2131361985;

	public static final int share_title = 2131361982;
	public static final int middle = 2131361979;
	public static final int thumbnail = 2131361983;
	public static final int countDown = 2131361984;

	public static final int edit_width = 2131361917;
	public static final int edit_height = 2131361918;
	public static final int quality_options = 2131361922;
	public static final int slider = 2131361920;
	public static final int percentage = 2131361919;
	public static final int label_quality = 2131361921;
	public static final int low = 2131361923;
	public static final int medium = 2131361924;
	public static final int high = 2131361925;
	/**
	 * The save size controls take consecutive values from jpeg (2131361915) through high
	 * (2131361925). cancel and apply, declared above, follow at 2131361926 and 2131361927.
	 */
	public static final int jpeg = 2131361915;
	public static final int png = 2131361916;

	/**
	 * small, normal and large hold the lowest values in the class, 2131361792 to 2131361794,
	 * although they are declared near the end.
	 */
	public static final int small = 2131361792;
	public static final int normal = 2131361793;
	public static final int large = 2131361794;

	/**
	 * webview and webView_login differ only in letter case and hold different values, 2131362008
	 * and 2131361941. Java names are case sensitive, so each must be spelled exactly.
	 */
	public static final int webview = 2131362008;

	// //////////////////////////////////////////////////////////////////////////////////////////////
	// File browser
	//
	public static final int filebrowser_header_button_up = 2131361943;
	public static final int filebrowser_header_folder_name = 2131361944;

	public static final int filebrowser_item_icon = 2131361946;
	public static final int filebrowser_item_name = 2131361947;
	public static final int filebrowser_item_size = 2131361948;
}
