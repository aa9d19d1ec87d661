/*
 * Settings screen built from an XML preference resource, whose entry summaries show the values
 * currently stored. onCreate looks up three preferences by key and makes the about entry open the
 * application's about dialog. onResume refreshes the summaries and listens for preference changes,
 * onPause stops listening, and each change refreshes the summaries through updateUi. updateUi
 * depends on the fields set in onCreate, so it must not run before them.
 */
package biz.torrorex.amnews.library.activity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;

import biz.torrorex.amnews.library.DlgAboutApplication;
import biz.torrorex.amnews.library.PrefsUserSettings;
import biz.torrorex.amnews.library.R;

public class UserSettings extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * Kept so the anonymous click listener can pass this activity to the dialog.
     */
    private Activity mThis = this;
    private ListPreference mPrefDayColors;
    private ListPreference mPrefNightColors;
    private Preference mPrefDummyAbout;


    private void updateUi() {
        {
            PrefsUserSettings prefs = new PrefsUserSettings(this);
            // The comparison ignores case, so "#ffffff" also counts as white; every other stored
            // background gets the yellow summary.
            if (prefs.dayBgColor().toUpperCase().equals("#FFFFFF"))
                mPrefDayColors.setSummary(R.string.usersettings_daycolors_white_bg);
            else    // Yellow
                mPrefDayColors.setSummary(R.string.usersettings_daycolors_yellow_bg);
        }

        {
            PrefsUserSettings prefs = new PrefsUserSettings(this);
            // Same rule for night text: only white text matches, and any other value shows the
            // yellow summary.
            if (prefs.nightTxtColor().toUpperCase().equals("#FFFFFF"))
                mPrefNightColors.setSummary(R.string.usersettings_nightcolors_white_txt);
            else    // Yellow
                mPrefNightColors.setSummary(R.string.usersettings_nightcolors_yellow_txt);
        }

        {
            PrefsUserSettings prefs = new PrefsUserSettings(this);
            // This summary follows showAtStartup, a different preference from the
            // showAtThisStartup flag the newspaper screen clears.
            if (prefs.showAtStartup())
                mPrefDummyAbout.setSummary(R.string.usersettings_show_at_startup);
            else
                mPrefDummyAbout.setSummary(R.string.usersettings_dont_show_at_startup);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        addPreferencesFromResource(R.xml.prefs_user_settings);

        PreferenceScreen prefScreen = getPreferenceScreen();
        mPrefDayColors = (ListPreference) prefScreen.findPreference(PrefsUserSettings.KEY_DAYCOLORS);
        mPrefNightColors = (ListPreference) prefScreen.findPreference(PrefsUserSettings.KEY_NIGHTCOLORS);
        mPrefDummyAbout = prefScreen.findPreference(PrefsUserSettings.KEY_DUMMY_ABOUT);

        mPrefDummyAbout.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

            @Override
            public boolean onPreferenceClick(Preference arg0) {
                new DlgAboutApplication(mThis);
                return true;
            }
        });
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Summaries are refreshed before listening starts, so changes made while the screen was
        // paused are shown.
        updateUi();
        getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
    }


    @SuppressWarnings("deprecation")
    @Override
    protected void onPause() {
        // Unregistering here, paired with registering in onResume, means changes are only handled
        // while the screen is in the foreground.
        getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
        super.onPause();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Every key refreshes all three summaries, whichever preference changed.
        updateUi();
    }


}
