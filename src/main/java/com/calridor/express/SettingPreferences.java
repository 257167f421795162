/*
 * Shows the settings screen, loaded from an XML resource and stored in the calridor.express
 * preferences file, and wires listeners for save size, save path, analytics, camera mode, links
 * and the log-out entries. Facebook and Twitter clients are kept in an insertion-ordered map keyed
 * by their log-out preference key. Each activity lifecycle callback is forwarded to every client
 * after the superclass call. A native library is installed on creation. The log-out entries are
 * bound only when sharing is enabled; otherwise their group is removed.
 */
package com.calridor.express;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.widget.Toast;

import com.calridor.errors.ExceptionUtils;
import com.calridor.errors.NativeLibraryException;
import com.calridor.expresshl.R;
import com.calridor.share.ShareService;
import com.calridor.share.ShareUtils;
import com.calridor.share.facebook.FacebookClient;
import com.calridor.share.twitter.TwitterClient;
import com.calridor.utilities.AppSettings;
import com.calridor.utilities.CrashReporter;
import com.calridor.utilities.DeviceUtils;
import com.calridor.utilities.LogUtils;
import com.calridor.widget.FileBrowserPreference;

import java.util.HashMap;
import java.util.LinkedHashMap;

public class SettingPreferences extends PreferenceActivity {
	
	/**
	 * Only its length is used here: valid stored sizes are the indices 0 to 2.
	 */
	private final static String[] SIZE_VALUES = { "small", "medium", "large" };

	/**
	 * Dialog id built by onCreateDialog.
	 */
	final static int FILE_CANNOT_SAVE_DIALOG = 0;
	
	/**
	 * Share service clients keyed by their log out preference
	 */
	private final HashMap<String, ShareService> snsClients = 
			new LinkedHashMap<String, ShareService>();

	/**
	 * Binds the log out preference for the specified service
	 */
	private void bindSnsPreference(String key) {
	    // Precondition: key is present both in snsClients and in the loaded preferences.
	    Preference pref = findPreference(key);
	    final ShareService service = snsClients.get(key);
	    
	    // A logged-out service shows a greyed-out entry with no click listener; a logged-in one
	    // gets a SnsClickListener.
	    if (!service.isLoggedIn()) {
	    	pref.setEnabled(false);
	    } else {
	    	pref.setEnabled(true);
	    	pref.setOnPreferenceClickListener(new SnsClickListener(this, pref, service));
	    }
	}

    FileBrowserPreference savePathPreference;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
    	/**
    	 * Add facebook and twitter clients.
    	 * We loop through snsClients for callbacks
    	 */
        snsClients.put("facebook.logged.out", new FacebookClient(this));
        snsClients.put("twitter.logged.out", new TwitterClient(this));
    	
		// Every client gets onCreate with the same saved state before any preference is built.
		for (ShareService client: snsClients.values()) {
			client.getLifecycle().onCreate(savedInstanceState);
		}
 
        try {
			// On failure the user sees a toast, the error is logged, its stack trace goes to
			// CrashReporter, and finish is requested.
			new NativeLibraryInstaller().install(this);
		} catch (NativeLibraryException e) {
			Toast.makeText(this, R.string.copy_native_library_failed, Toast.LENGTH_LONG).show();
        	LogUtils.info("Copy native library failed: " + e.toString());
    		CrashReporter.report(ExceptionUtils.getStackTraceString(e));
			finish();
		}

        // The file name must be set before the XML is loaded, so those preferences read and write
        // "calridor.express".
        getPreferenceManager().setSharedPreferencesName("calridor.express");
        // Load the preferences from an XML resource
    	addPreferencesFromResource(R.xml.preferences);
    	
    	ListPreference resizePreference = (ListPreference) findPreference("save.size.preference");
    	// The summary shows the label of the chosen entry, not its stored value.
    	resizePreference.setSummary(resizePreference.getEntry());
    	resizePreference.setDialogIcon(R.drawable.icon);
    	// The stored value must parse as an integer index. Example: a stored 5 is out of range, so
    	// it is replaced by 2 (length 3 minus 1), and the summary shows the entry for 2.
    	int value = Integer.parseInt(resizePreference.getValue());
    	if (value < 0 || value >= SIZE_VALUES.length) {
    		String defaultValue = String.valueOf(SIZE_VALUES.length - 1);
    		resizePreference.setValue(defaultValue);
    		CharSequence[] entries = resizePreference.getEntries();
    		int index = resizePreference.findIndexOfValue(defaultValue);
    		CharSequence entry = entries[index];
        	resizePreference.setSummary(entry);
    	}
    	resizePreference.setOnPreferenceChangeListener(new SizePreferenceListener(this));
    
        savePathPreference = (FileBrowserPreference) findPreference("save.path.preference");
        // The save path entry may be absent from the XML, so it is checked for null here and in
        // onResume.
        if (savePathPreference != null) {
	        savePathPreference.setDialogIcon(R.drawable.icon);
	        savePathPreference.setOnPreferenceChangeListener(new SavePathListener(this));
        }

        CheckBoxPreference checkPreference = (CheckBoxPreference) findPreference("is.analytics.switch.on");
        checkPreference.setOnPreferenceChangeListener(new AnalyticsSwitchListener(this));

        checkPreference = (CheckBoxPreference) findPreference("app.cameramode");
        // Without a camera the option stays visible but cannot be chosen.
        if (!DeviceUtils.hasCamera()) {
        	checkPreference.setSelectable(false);
        }
        checkPreference.setOnPreferenceChangeListener(new CameraModeListener(this));

        Preference pref = findPreference("about.more.apps");
        pref.setOnPreferenceClickListener(new MoreAppsClickListener(this));
        
        pref = findPreference("about.visit.calridor.com");
        pref.setOnPreferenceClickListener(new VisitSiteClickListener(this));
        
        pref = findPreference("about.preference");
        pref.setOnPreferenceClickListener(new AboutClickListener(this));
        
        // log_out_of is a format string filled with the service name.
        if (ShareUtils.isSnsEnabled(this)) {
			final String logOutFormat = getString(R.string.log_out_of);
	        
			/** bind facebook log out */
	        bindSnsPreference("facebook.logged.out");
	        Preference facebookPref = findPreference("facebook.logged.out");
	        facebookPref.setTitle(String.format(logOutFormat, "Facebook"));

	        /** bind twitter log out */
	        bindSnsPreference("twitter.logged.out");
	        Preference twitterPref = findPreference("twitter.logged.out");
	        twitterPref.setTitle(String.format(logOutFormat, "Twitter"));
        }
        else {
        	// With sharing disabled, the whole sns.logged.out entry is removed from the screen.
        	this.getPreferenceScreen().removePreference(
        			this.findPreference("sns.logged.out"));
        }
    }
    
    @Override
    protected Dialog onCreateDialog(int id) {
    	Dialog dialog;
    	switch (id) {
    	// The dismiss listener is attached to the built dialog; any other id gives null.
    	case FILE_CANNOT_SAVE_DIALOG:
    		dialog = (new AlertDialog.Builder(this))
    		.setMessage(R.string.file_can_not_write)
    		.setPositiveButton(android.R.string.ok, null)
    		.create();
    		dialog.setOnDismissListener(new DialogDismissListener(this));    		
    		break; 
    	default:
    		dialog = null;
    	}
    	
    	return dialog;
    }

    @Override
    protected void onStart() {
    	super.onStart();
    }
    
	/** (non-Javadoc)
	 * @see android.preference.PreferenceActivity#onResume()
	 */
	@Override
	protected void onResume() {
		super.onResume();
		
		for (ShareService client: snsClients.values()) {
			client.getLifecycle().onResume();
		}
		
		// Read on each resume, so the entry's editable state follows the current setting.
		boolean savePathEditable = AppSettings.isSavePathEditable();
		
		if (savePathPreference != null) {
			savePathPreference.setEditable(savePathEditable);
		}
	};
	
	@Override
	protected void onPause() {
		super.onPause();
		
		for (ShareService client: snsClients.values()) {
			client.getLifecycle().onPause();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		
		for (ShareService client: snsClients.values()) {
			client.getLifecycle().onStop();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		for (ShareService client: snsClients.values()) {
			client.getLifecycle().onActivityResult(requestCode, resultCode, data);
		}
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		
		for (ShareService client: snsClients.values()) {
			client.getLifecycle().onSaveInstanceState(outState);
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		for (ShareService client: snsClients.values()) {
			client.getLifecycle().onDestroy();
		}
	}
}
