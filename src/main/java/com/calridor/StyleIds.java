/*
 * Defines fixed int constants for style and theme names, which Java inlines at each reference as
 * compile-time constants; nothing here is computed or changed at run time.
 */
package com.calridor;

public final class StyleIds {
	public static final int CollageTileFont = 2131296264;

	// Share activity themes
	public static final int Theme_ShareActivity_HandSet = 2131296266;
	public static final int Theme_ShareActivity_Tablet = 2131296267;

	// Facebook login view styles.
	public static final int com_facebook_loginview_default_style = 2131296258;
	public static final int com_facebook_loginview_silver_style = 2131296259;

	// Mixpanel theme.
	public static final int com_mixpanel_android_SurveyActivityAnimation = 2131296256;
	public static final int com_mixpanel_android_SurveyActivityTheme = 2131296257;

	// Custom button themes.
	public static final int common_toggle_button = 2131296260;

	/**
	 * These three values simply continue from common_toggle_button in sequence, 2131296261 to
	 * 2131296263, whatever group they appear under.
	 */
	public static final int common_edit_text = 2131296261;
	public static final int save_size_dialog = 2131296262;
	public static final int save_size_button = 2131296263;

	public static final int about_text = 2131296265;
}
