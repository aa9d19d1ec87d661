/*
 * Holds the startup-popup flags and the day and night text/background colors, loaded from the
 * default SharedPreferences when the object is built. Stored color pairs are checked against
 * resource string arrays; a pair not found in its list is replaced by a default, and that default
 * is written back. Each pair, a "text;background" string, is then split into two fields. The popup
 * is hidden by storing the app's versionName; showAtStartup compares that stored value to the
 * running versionName, so a different version shows the popup again.
 */
package biz.torrorex.amnews.library;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;

public class PrefsUserSettings {
	private static final String DELIMITER = ";";

    public static final String KEY_HIDE_AT_STARTUP = "hide_at_startup";
    public static final String KEY_SHOW_AT_THIS_STARTUP = "show_at_this_startup";
	public static final String KEY_DAYCOLORS = "daycolors";
	public static final String KEY_NIGHTCOLORS = "nightcolors";
	public static final String KEY_DUMMY_ABOUT = "dummy_about";

	private String mHideAtStartup;
	private boolean mShowAtThisStartup;
	private String mDayTxtColor;
	private String mDayBgColor;
	private String mNightTxtColor;
	private String mNightBgColor;
	
	private SharedPreferences mSharedPreferences;
	private Context mContext;
	
	// Constructor
	public PrefsUserSettings(Context context) {
		mHideAtStartup = "XYZ"; // We make the value something not existing to trigger the startup popup when the user starts the app for the first time
		mShowAtThisStartup = true;
		mDayTxtColor = "#000000";
		mDayBgColor = "#FFFFFF";
		mNightTxtColor = "#FFFFFF";
		mNightBgColor = "#000000";
		
		mContext = context;
		mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);

		String defaultDayColors = mDayTxtColor + DELIMITER + mDayBgColor;
		// The night default text color differs from the field's initial value: with nothing
		// stored, nightColors is "#BDB76B;#000000", so mNightTxtColor becomes "#BDB76B". The
		// "#FFFFFF" set earlier survives only if the split below does not give two parts.
		String defaultNightColors = "#BDB76B" + DELIMITER + mNightBgColor;
		
		mHideAtStartup = mSharedPreferences.getString(KEY_HIDE_AT_STARTUP, mHideAtStartup);
		mShowAtThisStartup = mSharedPreferences.getBoolean(KEY_SHOW_AT_THIS_STARTUP, mShowAtThisStartup);
		String dayColors = mSharedPreferences.getString(KEY_DAYCOLORS, defaultDayColors);
		String nightColors = mSharedPreferences.getString(KEY_NIGHTCOLORS, defaultNightColors);

		// Sanity check the colors, set to default if invalid
		// day
		boolean bFoundColor = false;
		// A match must be exact, case included. If the stored pair is in no entry, or the array is
		// empty, the default is used and persisted. The default itself is not checked against the
		// array.
		String[] arrColors = context.getResources().getStringArray(R.array.usersettings_daycolors_values);
		for (int i = 0; i < arrColors.length; ++i) {
			if (dayColors.equals(arrColors[i])) {
				bFoundColor = true;
				break;
			}
		}
		if (!bFoundColor) {
			dayColors = defaultDayColors;
			SharedPreferences.Editor editor = mSharedPreferences.edit();
			editor.putString(KEY_DAYCOLORS, defaultDayColors);
			editor.commit();
		}

		// night
		bFoundColor = false;
		arrColors = context.getResources().getStringArray(R.array.usersettings_nightcolors_values);
		for (int i = 0; i < arrColors.length; ++i) {
			if (nightColors.equals(arrColors[i])) {
				bFoundColor = true;
				break;
			}
		}
		if (!bFoundColor) {
			nightColors = defaultNightColors;
			SharedPreferences.Editor editor = mSharedPreferences.edit();
			editor.putString(KEY_NIGHTCOLORS, defaultNightColors);
			editor.commit();
		}		
		
		// Split color string in day
		String [] day = dayColors.split(DELIMITER);
		// "#000000;#FFFFFF" splits into two parts; any other count of parts leaves the colors set
		// at the start of the constructor in place.
		if (day.length == 2) {
			mDayTxtColor = day[0];
			mDayBgColor = day[1];
		}
		
		// Split color string in night
		String [] night = nightColors.split(DELIMITER);
		if (night.length == 2) {
			mNightTxtColor = night[0];
			mNightBgColor = night[1];
		}
	}
	
	//**
	// Getters
	//**
	
	public boolean showAtStartup() {
		final String version;
		// The popup stays shown if the package lookup fails, as well as when the stored value
		// differs from the running versionName.
		boolean bShow = true;
		
        try {
			PackageInfo pkgInfo = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
			version = pkgInfo.versionName;
			if (version.equals(mHideAtStartup)) {
				bShow = false;
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
        
        return bShow;
	}

	public boolean showAtThisStartup() { return mShowAtThisStartup; }
	
	/**
	 * Rebuilds the pair in the same form the arrays use, for example "#000000;#FFFFFF".
	 */
	public String dayColors() { return mDayTxtColor + DELIMITER + mDayBgColor; }
	public String nightColors() { return mNightTxtColor + DELIMITER + mNightBgColor; }

	public String dayTxtColor() { return mDayTxtColor; }
	public String dayBgColor() { return mDayBgColor; }
	public String nightTxtColor() { return mNightTxtColor; }
	public String nightBgColor() { return mNightBgColor; }
	
	//**
	// Setters
	//**
	
	public void setShowAtStartup(boolean doShow) {
		// Asking to show stores the first-run placeholder, so it will not equal the running
		// versionName. Asking to hide stores the running versionName, or the placeholder if the
		// lookup fails, which leaves the popup shown.
		String version = "XYZ";
		if (!doShow) {
	        try {
				PackageInfo pkgInfo = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
				version = pkgInfo.versionName;
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		}
		mHideAtStartup = version;
		SharedPreferences.Editor editor = mSharedPreferences.edit();
		editor.putString(KEY_HIDE_AT_STARTUP, version);
		editor.commit();
	}
	
	/**
	 * Stored separately from the version-based flag; showAtStartup does not read it.
	 */
	public void setShowAtThisStartup(boolean doShow) {
		mShowAtThisStartup = doShow;
		SharedPreferences.Editor editor = mSharedPreferences.edit();
		editor.putBoolean(KEY_SHOW_AT_THIS_STARTUP, doShow);		
		editor.commit();
	}
}
