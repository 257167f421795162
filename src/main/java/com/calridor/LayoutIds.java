/*
 * Gathers fixed int constants, one per layout name, in a single final class that callers only read
 * through its static fields; no method or shared state ties them together. Each field is a static
 * final int with a literal initializer, so Java treats it as a constant variable and copies the
 * number into every class that uses it. A changed value therefore reaches callers only once they
 * are recompiled.
 */
package com.calridor;

/**
 * Final with no instance members, so callers write LayoutIds.name, and each constant can serve as
 * a switch case label.
 */
public final class LayoutIds {
	public static final int about = 2130903040;
	public static final int activity_share = 2130903041;
	public static final int collage_folder_item = 2130903051;
	public static final int collage_gallery = 2130903052;
	public static final int com_facebook_friendpickerfragment = 2130903056;
	public static final int com_facebook_login_activity_layout = 2130903057;
	public static final int com_facebook_picker_activity_circle_row = 2130903058;
	public static final int com_facebook_picker_checkbox = 2130903059;
	public static final int com_facebook_picker_image = 2130903060;
	public static final int com_facebook_picker_list_row = 2130903061;
	public static final int com_facebook_picker_list_section_header = 2130903062;
	public static final int com_facebook_picker_search_box = 2130903063;
	public static final int com_facebook_usersettingsfragment = 2130903069;
	public static final int fragment_login = 2130903087;
	public static final int layout_no_network = 2130903091;
	public static final int layout_normal_actionbar = 2130903092;

	/**
	 * Declaration order does not follow value order: these two lie numerically between
	 * com_facebook_picker_search_box and com_facebook_usersettingsfragment. A constant's place in
	 * the file says nothing about its number.
	 */
	public static final int com_facebook_picker_title_bar = 2130903064;
	public static final int com_facebook_picker_title_bar_stub = 2130903065;

	public static final int com_facebook_placepickerfragment = 2130903066;
	public static final int com_facebook_placepickerfragment_list_row = 2130903067;
	public static final int com_facebook_search_bar_layout = 2130903068;

	public static final int com_mixpanel_android_activity_notification_full = 2130903070;
	public static final int com_mixpanel_android_activity_notification_mini = 2130903071;
	public static final int com_mixpanel_android_activity_survey = 2130903072;
	public static final int com_mixpanel_android_first_choice_answer = 2130903073;
	public static final int com_mixpanel_android_last_choice_answer = 2130903074;
	public static final int com_mixpanel_android_middle_choice_answer = 2130903075;
	public static final int com_mixpanel_android_question_card = 2130903076;

	/* Save Size Layouts */
	public static final int custom_save = 2130903079;
	/**
	 * save_size_options is 2131903099, far from custom_save at 2131903079, even though the two
	 * share one group here.
	 */
	public static final int save_size_options = 2130903099;

	/**
	 * Social share.
	 */
	public static final int social_share = 2130903102;
	public static final int twitter_auth = 2130903107;

	// //////////////////////////////////////////////////////////////////////////////////////////////
	// File browser.
	//
	public static final int layout_filebrowser_header = 2130903089;
	/**
	 * The two file browser layouts, 2131903089 and 2131903090, fall between fragment_login and
	 * layout_no_network in value.
	 */
	public static final int layout_filebrowser_row = 2130903090;
}
